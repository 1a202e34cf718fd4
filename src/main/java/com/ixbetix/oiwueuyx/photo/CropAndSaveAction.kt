/*
 * Cuts the region marked by the frame overlay out of the crop view's image, saves it as a new PNG
 * and points the current pager page at that file. The page index is read from the ViewPager2 each
 * time it is needed. The crop panel is closed through showCorp(false) whether or not the save
 * succeeds.
 */
package com.ixbetix.oiwueuyx.photo

import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import androidx.viewpager2.widget.ViewPager2
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ToastUtils
import com.scanner.app.util.FileStorage
import com.torrorex.ads.saveBitmap

internal class CropAndSaveAction(private val activity: PhotoScanActivity) : () -> Unit {
    override fun invoke() {
        //获取裁剪的边界坐标
        val rect = activity.findViewById<FrameOverlayView>(R.id.vts_clteig_rlpdqk).getFrameRect()
        //按照指定的边界裁剪图片
        val bitmap = activity.findViewById<CropView>(R.id.zcj_tgckkdl_quwtj_xpwbjv).crop(rect)
        // The file name is the current time in milliseconds, so each crop gets its own file and
        // earlier images stay on disk.
        val cropFile = FileStorage.getSaveFile(activity, System.currentTimeMillis().toString() + ".png")
        // If the save fails, the pages keep their old paths and the user is told.
        if (saveBitmap(bitmap, cropFile)) {
            bitmap.recycle()
            // marketPhotos is optional, but photos must be set; both lists take the same path at
            // the same page index.
            if (activity.marketPhotos != null) {
                activity.marketPhotos!!.paths!![activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem] = cropFile.absolutePath
            }
            activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem] = cropFile.absolutePath
            activity.mAdapter!!.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem)
        } else {
            bitmap.recycle()
            ToastUtils.showShort("裁剪失败")
        }
        activity.showCorp(false)
    }
}
