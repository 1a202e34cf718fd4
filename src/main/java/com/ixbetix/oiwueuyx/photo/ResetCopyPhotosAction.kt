/*
 * Seeds the editable copyPhotos with the current paths, taken from marketPhotos when set and from
 * photos otherwise, then shows that copy in the adapter and calls showLeftTwo.
 */
package com.ixbetix.oiwueuyx.photo

internal class ResetCopyPhotosAction(private val activity: PhotoScanActivity) : () -> Unit {
    override fun invoke() {
        if (activity.marketPhotos != null) {
            // A fresh list is built so that edits to copyPhotos do not change the source list.
            val list = ArrayList<String>()
            list.addAll(activity.marketPhotos!!.paths!!)
            activity.copyPhotos!!.paths = list
        } else {
            val list = ArrayList<String>()
            list.addAll(activity.photos!!.paths!!)
            activity.copyPhotos!!.paths = list
        }
        activity.mAdapter.setNewInstance(activity.copyPhotos!!.paths)
        activity.showLeftTwo()
    }
}
