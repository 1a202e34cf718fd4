/*
 * Applies the same rotation as the copy-list action to the current page of photos. It decodes the
 * image, applies the readPictureDegree angle through rotateBitmap when that angle is non-zero, and
 * passes the result to rotaingImageView with -90. The rotated image is saved as a new PNG named by
 * the time in milliseconds, and the page's path is swapped for the new file.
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

internal class RotatePhotoAction(private val activity: PhotoScanActivity) : () -> Unit {
    override fun invoke() {
        // photos must be set and hold at least one path; otherwise the action does nothing.
        if (activity.photos != null && activity.photos!!.paths!!.size > 0) {
            val options = BitmapFactory.Options()
            var bmp = BitmapFactory.decodeFile(activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem], options)
            val rot = readPictureDegree(activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem])
            if (rot != 0) {
                bmp = rotateBitmap(bmp, rot)
            }
            var bmps: Bitmap? = null
            if (bmp != null) {
                bmps = rotaingImageView(-90, bmp)
            }
            // If bmp is null, bmps stays null and no file is written.
            if (bmps != null) {
                val cropFile = FileStorage.getSaveFile(activity, System.currentTimeMillis().toString() + ".png")
                if (saveBitmap(bmps, cropFile)) {
                    bmps.recycle()
                    activity.photos!!.paths!![activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem] = cropFile.absolutePath
                    // Only the current page is rebound here, whereas the copy-list rotation
                    // refreshes the whole adapter.
                    activity.mAdapter!!.notifyItemChanged(activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).currentItem)
                }
            }
        }
    }
}
