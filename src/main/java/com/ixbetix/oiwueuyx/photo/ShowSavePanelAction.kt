package com.ixbetix.oiwueuyx.photo

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R
import com.document.model.Photo
import com.scanner.app.util.FileOpenUtils
import com.ui.dialog.InputDialog

/**
 * The watermark panel: asks for the text and draws it onto a copy of every page (marketPhotos),
 * which the pager then shows. Empty text removes the watermark.
 */
internal class ShowSavePanelAction(private val activity: PhotoScanActivity) : () -> Unit {

    override fun invoke() {
        // Nothing to watermark until the pages are loaded.
        if (activity.photos?.paths == null) return
        if (activity.editContentDialog == null) {
            activity.editContentDialog = InputDialog(activity, "添加水印", "请输入水印文字")
        }
        // The dialog is kept on the activity and reused, so the listener is set again on every
        // open.
        activity.editContentDialog!!.setConfirmListen(object : InputDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                mark(content)
            }
        })
        activity.editContentDialog!!.show()
    }

    private fun mark(content: String) {
        val photos = activity.photos ?: return
        val paths = photos.paths ?: return
        // Empty text drops the watermarked copy, so the pager and sharing go back to the original
        // pages.
        if (content.isEmpty()) {
            activity.marketPhotos = null
            show(paths)
            return
        }
        // A copy of the path list, so marketPhotos never shares its list with photos.
        val marked = Photo(ArrayList(paths), photos.type, photos.title, photos.cardType, photos.level, photos.creatTime)
        activity.marketPhotos = marked
        for (i in paths.indices) {
            // A page that cannot be decoded is skipped, and addMarket is not called for it.
            val bitmap = FileOpenUtils.decodePage(paths[i]) ?: continue
            activity.addMarket(bitmap, content, i)
        }
        show(marked.paths!!)
    }

    /** Shows the pages in the pager, or in the card previews and their edit copy for a two-sided card. */
    private fun show(paths: MutableList<String>) {
        val copy = activity.copyPhotos
        if (copy == null) {
            activity.mAdapter.setNewInstance(paths)
            return
        }
        copy.paths = ArrayList(paths)
        activity.mAdapter.setNewInstance(copy.paths)
        Glide.with(activity).load(paths[0]).into(activity.findViewById<ImageView>(R.id.yyfp_tzxws_pbwcvwg))
        // The second preview is loaded only when there is a second page.
        if (paths.size >= 2) {
            Glide.with(activity).load(paths[1]).into(activity.findViewById<ImageView>(R.id.wmyz_fmbpjmz_uihrg_pvtz))
        }
    }
}
