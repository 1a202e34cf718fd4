/*
 * Rotates the image on the current pager page of copyPhotos and saves the result as a new PNG
 * named by the current time in milliseconds. After a successful save, that page's path is swapped
 * for the new file. The angle from readPictureDegree is applied through rotateBitmap when it is
 * non-zero, and the result then goes to rotaingImageView with -90.
 */
package com.ixbetix.oiwueuyx.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.cq.magnifyi.unsmooth.R
import com.scanner.app.util.FileStorage
import com.torrorex.ads.readPictureDegree
import com.torrorex.ads.rotateBitmap
import com.torrorex.ads.rotaingImageView
import com.torrorex.ads.saveBitmap

internal class RotateCopyPhotoAction(private val activity: PhotoScanActivity) : () -> Unit {
    override fun invoke() {
        // Nothing happens when copyPhotos is null or empty.
        if (activity.copyPhotos != null && activity.copyPhotos!!.paths!!.size > 0) {
            val options = BitmapFactory.Options()
            var bmp = BitmapFactory.decodeFile(activity.copyPhotos!!.paths!![activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem], options)
            val rot = readPictureDegree(activity.copyPhotos!!.paths!![activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem])
            if (rot != 0) {
                bmp = rotateBitmap(bmp, rot)
            }
            // If bmp is null at this point, bmps stays null and no file is written.
            var bmps: Bitmap? = null
            if (bmp != null) {
                bmps = rotaingImageView(-90, bmp)
            }
            if (bmps != null) {
                val cropFile = FileStorage.getSaveFile(activity, System.currentTimeMillis().toString() + ".png")
                if (saveBitmap(bmps, cropFile)) {
                    bmps.recycle()
                    activity.copyPhotos!!.paths!![activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem] = cropFile.absolutePath
                    // If the save fails, the path is left unchanged and no message is shown. A
                    // successful save refreshes the whole adapter.
                    activity.mAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
