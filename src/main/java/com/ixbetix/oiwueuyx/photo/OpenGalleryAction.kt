/*
 * Opens the system picker for several images and copies each picked image into a file from
 * FileStorage.getSaveFile. The new paths are appended to the activity's pages and to its
 * watermarked copy when one exists. The pager then jumps to the first new page.
 */
package com.ixbetix.oiwueuyx.photo

import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager2.widget.ViewPager2
import com.common.utils.ToastUtils
import com.cq.magnifyi.unsmooth.R
import com.scanner.app.util.FileStorage
import java.io.IOException

/**
 * Lets the user pick pictures from storage and adds copies of them as new pages after the last
 * one, then shows the first added page.
 */
internal class OpenGalleryAction(private val activity: PhotoScanActivity) : () -> Unit {

    private var launcher: ActivityResultLauncher<String>? = null

    override fun invoke() {
        // Without a page list there is nothing to append to, so the picker is not opened.
        if (activity.photos?.paths == null) return
        // A launcher registered on the registry without a lifecycle owner must be unregistered by
        // hand, which the callback does before handling the uris.
        launcher = activity.activityResultRegistry.register(
            "photo_scan_gallery", ActivityResultContracts.GetMultipleContents()
        ) { uris ->
            launcher?.unregister()
            addPages(uris)
        }
        launcher!!.launch("image/*")
    }

    private fun addPages(uris: List<Uri>) {
        val paths = activity.photos?.paths ?: return
        val added = ArrayList<String>()
        val time = System.currentTimeMillis()
        for (i in uris.indices) {
            // The extension comes from the content's MIME type, e.g. image/png gives png; an
            // unknown type falls back to jpg.
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.contentResolver.getType(uris[i])) ?: "jpg"
            // All files of one pick share the timestamp and differ by index, e.g. time_0.jpg and
            // time_1.png, so they do not overwrite each other.
            val file = FileStorage.getSaveFile(activity, "${time}_$i.$ext")
            try {
                val input = activity.contentResolver.openInputStream(uris[i]) ?: continue
                input.use { source -> file.outputStream().use { source.copyTo(it) } }
                added.add(file.absolutePath)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        if (added.isEmpty()) {
            // A cancelled picker gives an empty list and stays silent; the toast appears only when
            // images were picked but none could be copied.
            if (uris.isNotEmpty()) ToastUtils.showShort("图片读取失败")
            return
        }
        // Index of the first added page, e.g. 3 existing pages plus 2 new ones puts the pager on
        // index 3.
        val first = paths.size
        paths.addAll(added)
        activity.marketPhotos?.paths?.addAll(added)
        activity.mAdapter.notifyDataSetChanged()
        activity.findViewById<ViewPager2>(R.id.cnjh_lgjdw_riocfx_qxcdppy).setCurrentItem(first, false)
    }
}
