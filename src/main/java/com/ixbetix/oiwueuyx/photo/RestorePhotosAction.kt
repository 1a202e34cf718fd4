/*
 * Writes the edited copy back, as the counterpart of ResetCopyPhotosAction. The paths in
 * copyPhotos replace those of marketPhotos when it is set, otherwise those of photos. The first
 * one or two images are then loaded with Glide into two preview ImageViews before closeLeftTwo is
 * called. copyPhotos must be non-null here.
 */
package com.ixbetix.oiwueuyx.photo

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R

internal class RestorePhotosAction(private val activity: PhotoScanActivity) : () -> Unit {
    override fun invoke() {
        if (activity.marketPhotos != null) {
            val list = ArrayList<String>()
            list.addAll(activity.copyPhotos!!.paths!!)
            activity.marketPhotos!!.paths = list
            // Index 0 is read without a check, so the copy must hold at least one path.
            Glide.with(activity).load(activity.marketPhotos!!.paths!![0]).into(activity.findViewById<ImageView>(R.id.yyfp_tzxws_pbwcvwg))
            // With only one path, the second preview is hidden.
            if (activity.marketPhotos!!.paths!!.size >= 2) {
                Glide.with(activity).load(activity.marketPhotos!!.paths!![1]).into(activity.findViewById<ImageView>(R.id.wmyz_fmbpjmz_uihrg_pvtz))
            } else {
                activity.findViewById<ImageView>(R.id.wmyz_fmbpjmz_uihrg_pvtz).visibility = View.GONE
            }
        } else {
            val list = ArrayList<String>()
            list.addAll(activity.copyPhotos!!.paths!!)
            activity.photos!!.paths = list
            Glide.with(activity).load(activity.photos!!.paths!![0]).into(activity.findViewById<ImageView>(R.id.yyfp_tzxws_pbwcvwg))
            if (activity.photos!!.paths!!.size >= 2) {
                Glide.with(activity).load(activity.photos!!.paths!![1]).into(activity.findViewById<ImageView>(R.id.wmyz_fmbpjmz_uihrg_pvtz))
            } else {
                activity.findViewById<ImageView>(R.id.wmyz_fmbpjmz_uihrg_pvtz).visibility = View.GONE
            }
        }
        activity.closeLeftTwo()
    }
}
