/*
 * Lists pictures from the public DCIM, Pictures and Download folders in a three-column grid. Users
 * pick one at a time when contentType is in SINGLE_TYPES, and any number otherwise. Files load
 * once storage permission is held, either from initData or when onActivityResult gets
 * REQUEST_STORAGE. The done button sends the ticked paths to CameraActivity.openScan under
 * REQUEST_SCAN. A 999 result from that screen is forwarded with its data to
 * CameraActivity.openEditor, and this screen closes. showChosen and the done button read the
 * isChoose flags on files after the adapter has updated them.
 */
package com.magnifier.app.photo

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.tools.CameraActivity
import com.brivara.app.base.BaseActivity2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.cq.magnifyi.unsmooth.R
import com.model.bean.LocalFile
import com.torrorex.ads.checkManagePermisssionOnActivitResult
import com.torrorex.ads.checkPermisssion
import com.torrorex.ads.permissionExternal
import com.ui.adapter.LocalFileAdapter
import com.ui.adapter.SingleSelectAdapter
import java.io.File

/**
 * Picks pictures from the device's picture folders for contentType (one for the recognitions,
 * any number otherwise) and opens them in PhotoScanActivity; saved pages go on to PhotoEditActivity.
 */
class PhotoActivity : BaseActivity2() {

    /**
     * 0 when the intent has no contentType, which takes the multi-select path.
     */
    private var contentType = 0
    private val files = ArrayList<LocalFile>()
    private lateinit var adapter: BaseQuickAdapter<LocalFile, BaseViewHolder>

    override fun setLayoutId(): Int = R.layout.photo_pick

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.wpea_jtihw_eyuon_ydeo))
        contentType = intent.getIntExtra("contentType", 0)
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = "选择图片"
        findViewById<View>(R.id.vrjpv_vtzmo_kmow).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.photo_pick_list)
        list.layoutManager = GridLayoutManager(this, 3)
        // Only the multi-select branch wires the select-all button; single-select types never
        // change its text.
        if (contentType in SINGLE_TYPES) {
            adapter = SingleSelectAdapter(this)
        } else {
            val multi = LocalFileAdapter(this)
            adapter = multi
            val all = findViewById<TextView>(R.id.inzqv_xjkei_nqtg_femfxl)
            all.text = "全选"
            all.setOnClickListener {
                // Selects all when any file is unticked, otherwise clears all; with no files,
                // any() is false and nothing is selected.
                multi.updateAllItems(files.any { !it.isChoose })
                showChosen()
            }
        }
        // Item clicks and child clicks both go through choose, so a tap on any part of a cell
        // toggles it.
        adapter.setOnItemChildClickListener { _, _, position -> choose(position) }
        adapter.setOnItemClickListener { _, _, position -> choose(position) }
        list.adapter = adapter
        ClickUtils.doubleClick(findViewById(R.id.photo_pick_done), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Paths keep the grid order, newest first.
                val paths = files.filter { it.isChoose }.mapTo(ArrayList()) { it.path }
                if (paths.isEmpty()) {
                    ToastUtils.showShort("请选择图片")
                    return
                }
                CameraActivity.openScan(this@PhotoActivity, paths, contentType, null, REQUEST_SCAN)
            }
        })
    }

    override fun initData() {
        // loadFiles runs when permission is already held; otherwise the permission flow comes back
        // to onActivityResult with REQUEST_STORAGE.
        checkPermisssion(permissionExternal, 0, REQUEST_STORAGE) { loadFiles() }
    }

    private fun choose(position: Int) {
        (adapter as? SingleSelectAdapter)?.updateSingleItems(position)
        (adapter as? LocalFileAdapter)?.updateItems(position)
        showChosen()
    }

    private fun showChosen() {
        val count = files.count { it.isChoose }
        // E.g. 3 ticked shows 下一步(3); none shows the bare label.
        findViewById<TextView>(R.id.photo_pick_done).text = if (count > 0) "下一步($count)" else "下一步"
        if (adapter is LocalFileAdapter) {
            findViewById<TextView>(R.id.inzqv_xjkei_nqtg_femfxl).text =
                if (files.isNotEmpty() && count == files.size) "取消全选" else "全选"
        }
    }

    /** Lists the pictures under DCIM, Pictures and Download, newest first. */
    private fun loadFiles() {
        val found = ArrayList<File>()
        for (type in arrayOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS)) {
            collect(Environment.getExternalStoragePublicDirectory(type), found, 0)
        }
        files.clear()
        // Newest modification time first; the format is stored in lowercase, e.g. IMG.JPG gives
        // jpg.
        found.sortedByDescending { it.lastModified() }
            .mapTo(files) { LocalFile(it.absolutePath, it.name, it.extension.lowercase()) }
        adapter.setNewInstance(files)
        findViewById<View>(R.id.photo_pick_empty).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        showChosen()
    }

    /**
     * Depth 0 is the top folder, so files are collected from it and from subfolders up to
     * MAX_DEPTH (4) levels below. Entries whose names start with a dot are skipped, folders
     * included.
     */
    private fun collect(dir: File, out: MutableList<File>, depth: Int) {
        // listFiles gives null for a missing or unreadable folder, which ends that branch.
        val children = dir.listFiles() ?: return
        for (file in children) {
            if (file.name.startsWith(".")) continue
            if (file.isDirectory) {
                if (depth < MAX_DEPTH) collect(file, out, depth + 1)
            } else if (file.extension.lowercase() in FORMATS) {
                out.add(file)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_STORAGE -> checkManagePermisssionOnActivitResult { loadFiles() }
            // Only result code 999 moves on to the editor; any other result leaves the picker
            // open.
            REQUEST_SCAN -> if (resultCode == 999) {
                CameraActivity.openEditor(this, data, contentType, null)
                finish()
            }
        }
    }

    companion object {
        private const val REQUEST_STORAGE = 3101
        private const val REQUEST_SCAN = 3102
        private const val MAX_DEPTH = 4
        private val SINGLE_TYPES = arrayOf(3, 7, 8, 9, 10)
        private val FORMATS = arrayOf("jpg", "jpeg", "png", "bmp", "webp")
    }
}
