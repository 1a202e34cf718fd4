/*
 * Detail screen of one saved document: it lists the pages and the files converted from them, and
 * offers edit, restore, conversion and export. Editing goes through PhotoScanActivity. Its 1009
 * answer updates the pages on screen, parks them in editedPaths and asks the view model for all
 * rows. The files observer then writes the JSON page list into the row whose id matches, reaching
 * into nested folders by creatTime when that row is a folder. The status observer confirms the
 * save on EVENT_UPDATE.
 */
package com.app.ui.tools

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.feedback.FileListFragment.Companion.childrenOf
import com.app.ui.base.BaseActivity
import com.camera.viewmodel.CameraViewModel
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.cq.magnifyi.unsmooth.R
import com.database.entity.DocumentItem
import com.document.model.Photo
import com.google.gson.Gson
import com.ixbetix.oiwueuyx.photo.PhotoScanActivity
import com.model.bean.LocalFile
import com.scanner.app.util.FileOpenUtils
import com.scanner.app.util.FileStorage
import com.ui.adapter.FileInfoAdapter
import com.ui.adapter.ImageAdapter
import com.ui.dialog.ConvertFormatDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * The pages of one saved document ("id": its top-level row, "photos": its pages). Offers editing
 * the pages again, image restore, format conversion and export to another app.
 */
class FileDetailActivity : BaseActivity<CameraViewModel>() {

    /**
     * Document shown; its creatTime names its conversions and finds it inside folders.
     */
    var photos: Photo? = null
    /**
     * Id of the stored top-level row holding the document; 0 when the extra is missing.
     */
    private var id = 0
    /**
     * Pages waiting to be saved; non-null only between an edit result and the next files emission.
     */
    private var editedPaths: MutableList<String>? = null
    private lateinit var pageAdapter: ImageAdapter
    private lateinit var fileAdapter: FileInfoAdapter

    override fun setLayoutId(): Int = R.layout.docs_file_detail_activity

    override fun initVM(): CameraViewModel = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.wpea_jtihw_eyuon_ydeo))
        id = intent.getIntExtra("id", 0)
        photos = intent.getParcelableExtra("photos")
        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = photos?.title

        pageAdapter = ImageAdapter(this)
        findViewById<RecyclerView>(R.id.docs_detail_pages).apply {
            layoutManager = LinearLayoutManager(this@FileDetailActivity)
            adapter = pageAdapter
        }
        fileAdapter = FileInfoAdapter(this)
        findViewById<RecyclerView>(R.id.docs_detail_files).apply {
            layoutManager = LinearLayoutManager(this@FileDetailActivity)
            adapter = fileAdapter
        }
        // A tap opens the converted file in another app through openPdfByApp, whatever its format.
        fileAdapter.setOnItemClickListener { _, _, position ->
            FileOpenUtils.openPdfByApp(this, File(fileAdapter.data[position].path))
        }

        findViewById<TextView>(R.id.docs_detail_edit).setOnClickListener { editAgain() }
        // Restore and export do nothing when no document was passed in.
        findViewById<TextView>(R.id.docs_detail_restore).setOnClickListener {
            val photo = photos ?: return@setOnClickListener
            startActivity(Intent(this, PhotoRestoreActivity::class.java).putExtra("photos", photo))
        }
        findViewById<TextView>(R.id.docs_detail_convert).setOnClickListener { showConvert() }
        findViewById<TextView>(R.id.docs_detail_export).setOnClickListener {
            val paths = photos?.paths ?: return@setOnClickListener
            FileOpenUtils.openFileByApp(this, paths.map { File(it) })
        }
    }

    override fun initData() {
        pageAdapter.setList(photos?.paths)
        showConvertedFiles()
    }

    override fun startObserve() {
        mViewModel.files.observe(this) { rows ->
            val paths = editedPaths ?: return@observe
            editedPaths = null
            saveEditedPages(rows, paths)
        }
        mViewModel.status.observe(this) {
            if (it == EVENT_UPDATE) {
                // Only this screen's EVENT_UPDATE sets isrefresh to true and shows the saved
                // toast.
                PrefsHelper["isrefresh"] = true
                ToastUtils.showShort("已保存")
            }
        }
    }

    private fun editAgain() {
        val photo = photos ?: return
        startActivityForResult(
            Intent(this, PhotoScanActivity::class.java)
                .putExtra("photos", photo)
                .putExtra("isEdit", true)
                .putExtra("contentType", photo.type)
                .putExtra("cardType", photo.cardType),
            REQUEST_EDIT
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1009 is both this request code and the answer meaning edited pages came back.
        if (requestCode == REQUEST_EDIT && resultCode == 1009) {
            val edited = data?.getParcelableExtra<Photo>("photos") ?: return
            val paths = edited.paths ?: return
            // The shown Photo and list take the new paths at once, before the store is updated.
            photos?.paths = paths
            pageAdapter.setList(paths)
            editedPaths = paths
            mViewModel.queryFiles()
        }
    }

    /** Writes the edited page list into the stored document (inside its folders when it has any). */
    private fun saveEditedPages(rows: List<DocumentItem>, paths: MutableList<String>) {
        // Only the row whose id equals the extra is changed; with no match nothing is saved.
        val row = rows.firstOrNull { it.id.toInt() == id } ?: return
        val images = Gson().toJson(paths)
        if (row.isFolder) {
            // If no document inside the folder matches, the row is left unsaved.
            if (!replaceImages(row, images)) return
        } else {
            row.images = images
        }
        mViewModel.updateFile(row, EVENT_UPDATE)
    }

    /**
     * Depth-first search of the folder's children for the document with the same creatTime; the
     * first match gets the new images. Each folder on the way down has its children's JSON
     * rewritten into fileDaoBeans, so the change reaches the top row. Returns false, changing
     * nothing, when no child matches.
     */
    private fun replaceImages(folder: DocumentItem, images: String): Boolean {
        val children = childrenOf(folder)
        var found = false
        for (child in children) {
            if (child.isFolder) {
                found = replaceImages(child, images)
            } else if (child.creatTime == photos?.creatTime) {
                child.images = images
                found = true
            }
            if (found) break
        }
        if (found) folder.fileDaoBeans = Gson().toJson(children)
        return found
    }

    private fun showConvert() {
        val paths = photos?.paths
        if (paths.isNullOrEmpty()) return
        // The current format comes from the first page's extension, with jpeg shown as jpg; for
        // example, page.JPEG gives jpg.
        val format = File(paths[0]).extension.lowercase().let { if (it == "jpeg") "jpg" else it }
        val dialog = ConvertFormatDialog(this, format)
        dialog.setConfirmListen(object : ConvertFormatDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                convert(paths, content.lowercase())
            }
        })
        dialog.show()
    }

    /** Writes every page in [format] (all pages into one file for pdf) next to the document's other conversions. */
    private fun convert(paths: List<String>, format: String) {
        // Every output of one conversion shares convert_<creatTime>_<millis>. Images add _<page
        // number>, so the first page as png ends in _1.png; pages that fail to decode leave a gap
        // in the numbers.
        val prefix = "${convertPrefix()}${System.currentTimeMillis()}"
        var written = 0
        if (format == "pdf") {
            val out = FileStorage.getSaveFile(this, "$prefix.pdf")
            for (path in paths) {
                // Every page is given the same pdf path, and written becomes 1 when any call
                // succeeds.
                if (FileOpenUtils.imageToPDF(path, out.absolutePath)) written = 1
            }
        } else {
            for ((index, path) in paths.withIndex()) {
                val bitmap = BitmapFactory.decodeFile(path) ?: continue
                val out = FileStorage.getSaveFile(this, "${prefix}_${index + 1}.$format")
                // A failed write deletes its file, so the list shows only finished conversions.
                if (ImageFormatWriter.write(bitmap, format, out)) {
                    written++
                } else {
                    out.delete()
                }
                bitmap.recycle()
            }
        }
        // With nothing written, such as for a format ImageFormatWriter does not handle, a
        // not-supported toast shows and the list is left as it was.
        if (written == 0) {
            ToastUtils.showShort("暂不支持转换为$format")
            return
        }
        ToastUtils.showShort("转换完成")
        showConvertedFiles()
    }

    private fun showConvertedFiles() {
        val prefix = convertPrefix()
        // The save folder is found as the parent of a file named by the prefix. Matching files are
        // listed newest first, and an empty result hides the title and the list.
        val dir = FileStorage.getSaveFile(this, prefix).parentFile
        val files = dir?.listFiles { file -> file.name.startsWith(prefix) }?.sortedByDescending { it.lastModified() }.orEmpty()
        fileAdapter.setList(files.map { LocalFile(it.absolutePath, it.name, it.extension) })
        val visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.docs_detail_files_title).visibility = visibility
        findViewById<RecyclerView>(R.id.docs_detail_files).visibility = visibility
    }

    /**
     * Conversions are tied to the document by creatTime, so earlier ones for it show up again;
     * with no document the prefix uses 0.
     */
    private fun convertPrefix() = "convert_${photos?.creatTime ?: 0}_"

    companion object {
        private const val REQUEST_EDIT = 1009
        private const val EVENT_UPDATE = "detail_update"
    }
}
