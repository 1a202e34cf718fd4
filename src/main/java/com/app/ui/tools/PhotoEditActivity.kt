/*
 * Displays a captured Photo passed in the launching Intent and lets the user rename it, pick a
 * destination through FileBottomDialog, copy its images into the media store, open them in another
 * app, merge them into a PDF, or store them as a DocumentItem. The destination picked in the
 * dialog is kept in level, positon, childPositon and the datas, childDatas and childDatasAll
 * lists, which toComplate later reads to choose between inserting a new top-level record and
 * rewriting a parent's fileDaoBeans JSON. Saving goes through the CameraViewModel, after which
 * toNext watches its LiveData, closes the shared LoadingDialog and opens FileDetailActivity.
 * updateProgress reports each step to dialogGX as a count out of photos.paths size.
 */
package com.app.ui.tools

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.common.utils.ClickUtils
import com.brivara.app.core.FileUtils2
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.scanner.app.util.FileOpenUtils
import com.app.ui.base.BaseActivity
import com.database.entity.DocumentItem
import com.document.model.Photo
import com.camera.viewmodel.CameraViewModel
import com.torrorex.ads.checkManagePermisssionOnActivitResult
import com.torrorex.ads.checkPermisssion
import com.torrorex.ads.copySdcardFile
import com.torrorex.ads.loadFull
import com.torrorex.ads.loadInter
import com.torrorex.ads.permissionExternal
import com.ui.dialog.CommonTipDialog
import com.ui.dialog.FileBottomDialog
import com.ui.dialog.InputDialog
import com.ui.dialog.LoadingDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

class PhotoEditActivity : BaseActivity<CameraViewModel>() {

    /**
     * Filled from the "photos" extra in initView; most methods dereference it with !!, so they
     * throw when the extra was missing.
     */
    var photos: Photo? = null
    private var GXFileButtomDialog: FileBottomDialog? = null

    private var editContentDialog: InputDialog? = null
    var dialogGX: LoadingDialog? = null
    private var commonTipDialog: CommonTipDialog? = null
    /**
     * Read from the Intent with default 0 and stored as DocumentItem.type; a value of 5 makes
     * toNext finish without opening FileDetailActivity.
     */
    var contentType = 0
    private var cardType: String? = null
    /**
     * positon indexes datas for the chosen parent, childPositon indexes the folder-only
     * childDatas, and level (0, 1 or 2) selects the branch in toComplate.
     */
    var positon = 0
    var level = 0
    var childPositon = 0
    /**
     * Starts as the id reported by the folder dialog; after an insert it is replaced by the new
     * row id delivered through mViewModel.id.
     */
    var savedId = 0
    var datas: MutableList<DocumentItem> = mutableListOf()

    /**
     * At level 2 it holds only the folders of datas[positon]; toComplate appends entries to it
     * before serializing.
     */
    var childDatas: MutableList<DocumentItem> = mutableListOf()
    /**
     * Nullable, so the level-1 branch serializes it when present and falls back to childDatas
     * otherwise.
     */
    var childDatasAll: MutableList<DocumentItem>? = mutableListOf()
    var childTwoDatasAll: MutableList<DocumentItem> = mutableListOf()

    /**
     * Set by toComplate before any save starts; toNext navigates away only once it is true.
     */
    private var isComplate = false
    /**
     * The complete button calls showView only while this is false.
     */
    private var isLoad = false

    override fun setLayoutId() = R.layout.wgjpyvp_uickx_rboxz

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.wpea_jtihw_eyuon_ydeo))

        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setImageResource(R.mipmap.loraj_uacoa_zywevxy)
        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setOnClickListener {
            showBackTip()
        }

        val intent = intent
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")
            photos?.run {
                findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = photos!!.title
                // Only the first path is loaded as the preview, while the counter shows how many
                // paths there are, e.g. 3 for a three-page capture.
                Glide.with(this@PhotoEditActivity).load(paths!![0]).into(findViewById<ImageView>(R.id.kehab_jakzqbl_lqfv_znvs))
                findViewById<TextView>(R.id.qatae_czezhnb_lyknza).text = paths!!.size.toString()

            }
        }
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).setOnClickListener {
            // Created once with the title current at that moment; later clicks reuse the same
            // dialog instance.
            if (editContentDialog == null) {
                editContentDialog = InputDialog(this, "重命名", "重命名", photos!!.title)
            }
            // The listener is replaced on each click; empty input is ignored, so the title shown
            // and photos.title never become blank.
            editContentDialog!!.setConfirmListen(object : InputDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    if (content.isNotEmpty()) {
                        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = content
                        photos?.title = content
                    }
                }
            })
            editContentDialog!!.show()
        }
        findViewById<TextView>(R.id.rap_gzkdb_fhfwjm).setOnClickListener {
            // A new dialog is built on every click, and its save listener is attached right after
            // showNow.
            GXFileButtomDialog = FileBottomDialog(this, mViewModel)
            GXFileButtomDialog!!.showNow(supportFragmentManager, "fileButtomDialog")
            GXFileButtomDialog!!.setOnSelectSaveListener(object : FileBottomDialog.OnSelectSaveListener {
                // Copies the whole selection into fields so toComplate can use it later; datas is
                // replaced by the dialog's list.
                override fun save(mid: Int, mdatas: MutableList<DocumentItem>, mlevel: Int, mpositon: Int, mchildPositon: Int, mchildDatasAll: MutableList<DocumentItem>, mchildTwoDatasAll: MutableList<DocumentItem>) {
                    savedId = mid
                    datas = mdatas
                    level = mlevel
                    positon = mpositon
                    childPositon = mchildPositon
                    childDatasAll = mchildDatasAll
                    childTwoDatasAll = mchildTwoDatasAll
                    // Level 0 shows a fixed label, and level 1 shows the title of mdatas[positon].
                    if (level == 0) {
                        findViewById<TextView>(R.id.rap_gzkdb_fhfwjm).text = "文档首页"
                    } else if (level == 1) {
                        findViewById<TextView>(R.id.rap_gzkdb_fhfwjm).text = mdatas[positon].title.toString()
                    } else {
                        // At level 2 childDatas is rebuilt from the folders inside the selected
                        // parent so childPositon indexes the same folder-only list the dialog
                        // showed.
                        childDatas.clear()
                        // When the parent has no fileDaoBeans, childDatas stays empty and the
                        // label keeps its previous text; datas already points at mdatas here, so
                        // both index the same entry.
                        if (!mdatas[positon].fileDaoBeans.isNullOrEmpty()) {
                            val listType = object : TypeToken<List<DocumentItem>>() {}.type
                            val getData = Gson().fromJson<MutableList<DocumentItem>>(datas[positon].fileDaoBeans, listType)
                            if (getData.size > 0) {
                                for (i in 0 until getData.size) {
                                    if (getData[i].isFolder) {
                                        childDatas.add(getData[i])
                                    }
                                }
                            }
                            findViewById<TextView>(R.id.rap_gzkdb_fhfwjm).text = childDatas[childPositon].title.toString()
                        }
                    }
                }
            })
        }

        // Saving to the album first requests storage permission with request code 1001; when it is
        // already granted, the full-screen ad callback runs saveAlbum, otherwise onActivityResult
        // resumes the flow.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.jze_bftkusd_bgba), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoEditActivity.checkPermisssion(permissionExternal, 0, 1001) {
                    this@PhotoEditActivity.loadFull {
                        saveAlbum()
                    }
                }
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.oyo_jdhgm_hmsnqrp_yoywx), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoEditActivity.loadInter {
                    photos?.run {
                        // A single path is opened as one file, and two or more are converted to a
                        // File list and opened together.
                        when (paths!!.size) {
                            1 -> {
                                FileOpenUtils.openFileByApp(this@PhotoEditActivity, File(paths!![0]))
                            }
                            else -> {
                                val list = mutableListOf<File>()
                                for (i in 0 until paths!!.size) {
                                    list.add(File(paths!![i]))
                                }
                                FileOpenUtils.openFileByApp(this@PhotoEditActivity, list)
                            }
                        }
                    }
                }
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.kdw_gwgm_bevx), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PhotoEditActivity.loadInter {

                    photos?.run {

                        // The PDF goes into the app-name folder under the root path and is named
                        // with the current millis; every image is passed in order to imageToPDF
                        // with the same target path.
                        val path: String = FileUtils2.getRootPath().getPath() + "/" + resources.getString(com.qq.e.R.string.app_name)
                        val file = File(path + "/" + System.currentTimeMillis() + ".pdf")
                        if (dialogGX == null) {
                            dialogGX = LoadingDialog(this@PhotoEditActivity)
                        }
                        dialogGX!!.showDialog(supportFragmentManager)
                        updateProgress(0)
                        var current = 0
                        for (i in paths!!) {
                            current++
                            updateProgress(current)
                            FileOpenUtils.imageToPDF(i, file.absolutePath)
                        }
                        // Inside run, this is photos, so after the loop current equals the path
                        // count; e.g. with 3 paths progress goes 0,1,2,3, then the dialog closes
                        // and the PDF opens if it was written.
                        if (current == photos!!.paths!!.size) {
                            dialogGX?.dismiss()
                            file?.run {
                                if (exists()) {
                                    FileOpenUtils.openPdfByApp(this@PhotoEditActivity, this)
                                }
                            }
                        }
                    }
                }
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.dzfto_cbusq_quhxn_espe), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (!isLoad) {
                    showView()
                }
            }
        })
    }

    /**
     * Request code 1001 matches the permission check on the save button, so returning from the
     * permission screen repeats the ad-then-saveAlbum step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 存储权限的请求码
            1001 -> {
                checkManagePermisssionOnActivitResult {
                    loadFull {
                        saveAlbum()
                    }
                }
            }

        }
    }

    /**
     * Shows the full-screen ad first and runs the save only from its callback.
     */
    private fun showView() {
        loadFull {
            toComplate()
        }
    }

    /**
     * Stores the photo in the destination picked in FileBottomDialog; if datas is empty, because
     * the dialog was never used or returned no entries, it always inserts a top-level record
     * whatever level holds.
     */
    private fun toComplate() {
        if (dialogGX == null) {
            dialogGX = LoadingDialog(this)
        }
        dialogGX!!.showDialog(supportFragmentManager)
        updateProgress(0)
        isComplate = true
        if (datas.size > 0) {
            when (level) {
                0 -> {
                    insertFile()
                }
                1 -> {
                    // The new item is appended to the parent's child list, and the resulting list
                    // is written back as JSON into datas[positon].fileDaoBeans and persisted with
                    // updateFile.
                    val item = DocumentItem()
                    item.isFolder = false
                    item.title = photos!!.title
                    item.creatTime = System.currentTimeMillis()
                    photos!!.creatTime = item.creatTime!!

                    item.level = 1
                    photos!!.level = 1
                    item.type = contentType
                    item.cardType = cardType ?: ""

                    // Progress advances once per path, so a two-page photo reports 1 then 2 out of
                    // 2.
                    val list: MutableList<String> = mutableListOf()
                    var current = 0
                    for (i in 0 until photos!!.paths!!.size) {
                        list.add(photos!!.paths!![i])
                        current++
                        updateProgress(current)
                    }
                    item.images = Gson().toJson(list)
                    childDatas.add(item)
                    childDatasAll?.add(item)
                    datas[positon].fileDaoBeans = Gson().toJson(childDatasAll ?: childDatas)
                    updateFile(datas[positon])
                }
                // The new item goes into the selected subfolder's own fileDaoBeans, and then the
                // parent's list is rebuilt and saved.
                2 -> {
                    val item = DocumentItem()
                    item.isFolder = false
                    item.title = photos!!.title
                    item.creatTime = System.currentTimeMillis()
                    photos!!.creatTime = item.creatTime!!
                    item.level = 2
                    photos!!.level = 2
                    item.type = contentType
                    item.cardType = cardType ?: ""
                    val list: MutableList<String> = mutableListOf()
                    var current = 0
                    for (i in 0 until photos!!.paths!!.size) {
                        list.add(photos!!.paths!![i])
                        current++
                        updateProgress(current)
                    }
                    item.images = Gson().toJson(list)
                    val listType = object : TypeToken<List<DocumentItem>>() {}.type
                    var getData: MutableList<DocumentItem> = mutableListOf()
                    // An empty or missing fileDaoBeans starts the subfolder's list empty instead
                    // of parsing.
                    if (!childDatas[childPositon].fileDaoBeans.isNullOrEmpty()) {
                        getData = Gson().fromJson<MutableList<DocumentItem>>(childDatas[childPositon].fileDaoBeans, listType)
                    }
                    getData.add(item)
                    childDatas[childPositon].fileDaoBeans = Gson().toJson(getData)

                    // childDatas holds only folders, so non-folder entries from childDatasAll are
                    // appended back; e.g. folders A,B and file f give [A,B,f], with A carrying the
                    // updated JSON.
                    if (childDatasAll != null) {
                        for (m in 0 until childDatasAll!!.size) {
                            if (!childDatasAll!![m].isFolder) {
                                childDatas.add(childDatasAll!![m])
                            }
                        }
                    }
                    datas[positon].fileDaoBeans = Gson().toJson(childDatas)
                    updateFile(datas[positon])
                }
            }

        } else {
            insertFile()
        }
    }

    /**
     * Each path is copied to a new jpg named with the current millis inside the app-name folder,
     * then registered in MediaStore through the DATA column, and a scanner broadcast is sent for
     * the same file.
     */
    fun saveAlbum() {
        photos?.run {
            val path: String = FileUtils2.getRootPath().getPath() + "/" + resources.getString(com.qq.e.R.string.app_name)
            var current = 0
            updateProgress(current)
            for (i in paths!!) {
                current++
                updateProgress(current)
                val dir = File(path)
                // The folder is created on the first pass if it is absent, so later passes find
                // it.
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val fileName = "${System.currentTimeMillis()}.jpg"
                val file = File(path, fileName)
                copySdcardFile(i, file.absolutePath)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.absolutePath)))
            }
            // Shown only after every path has been copied; when photos is null nothing runs and no
            // toast appears.
            ToastUtils.showShort("保存成功")
        }
    }

    /**
     * Builds a level-0 record whose images field is the JSON array of all photo paths, then hands
     * it to the overload that persists it.
     */
    private fun insertFile() {
        val item = DocumentItem()
        item.isFolder = false
        item.title = photos!!.title
        item.creatTime = System.currentTimeMillis()
        photos!!.creatTime = item.creatTime!!
        photos!!.level = 0
        item.level = 0
        item.type = contentType
        item.cardType = cardType ?: ""
        val list: MutableList<String> = mutableListOf()
        var current = 0
        for (i in 0 until photos!!.paths!!.size) {
            list.add(photos!!.paths!![i])
            current++
            updateProgress(current)
        }
        item.images = Gson().toJson(list)
        insertFile(item)
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; it updates the dialog only
     * while the dialog is showing, with the total taken from photos.paths size.
     */
    fun updateProgress(index: Int) {
        runOnUiThread {
            if (dialogGX?.dialog != null && dialogGX?.dialog!!.isShowing) {
                dialogGX?.updateProgress(index, photos!!.paths!!.size)
            }
        }
    }

    override fun onBackPressed() {
        showBackTip()
    }

    /**
     * The top-bar button and the system back both lead here; the activity finishes only when the
     * user confirms.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        // The dialog is reused, but the confirm listener is attached again on each call.
        commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()
        commonTipDialog!!.setContent("返回将放弃已拍摄页面，确认返回吗？")
    }

    override fun initVM(): CameraViewModel = getViewModel()

    override fun initData() {
    }

    override fun startObserve() {
    }

    /**
     * The event tag passed to toNext picks which LiveData observer reacts to this save.
     */
    private fun updateFile(photoDaoBean: DocumentItem) {
        mViewModel.updateFile(photoDaoBean, "save_update")
        toNext("save_update")
    }

    private fun insertFile(photoDaoBean: DocumentItem) {
        mViewModel.insertFile(photoDaoBean, "save_id_insert")
        toNext("save_id_insert")
    }

    /**
     * The observers are registered on every call and read isComplate when LiveData delivers;
     * toComplate sets isComplate before saving, so a save that is already done when the observers
     * are registered also navigates.
     */
    private fun toNext(event: String) {
        // Reacts only when the save was an update; it marks the list for refresh and closes the
        // progress dialog.
        mViewModel.status.observe(this) {
            if (event == "save_update") {
                PrefsHelper.set("isrefresh", true)
                dialogGX?.dismiss()
                if (isComplate) {
                    // A contentType of 5 closes the screen without opening the detail screen.
                    if (contentType != 5) {
                        startActivity(Intent(this, FileDetailActivity::class.java).putExtra("id", savedId).putExtra("photos", photos))
                    }
                    finish()
                }
            }
        }
        // Reacts only after an insert; the delivered id becomes savedId, which is then passed to
        // FileDetailActivity.
        mViewModel.id.observe(this) {
            if (event == "save_id_insert") {
                savedId = it.toInt()
                PrefsHelper.set("isrefresh", true)
                dialogGX?.dismiss()
                if (isComplate) {
                    if (contentType != 5) {
                        startActivity(Intent(this, FileDetailActivity::class.java).putExtra("id", savedId).putExtra("photos", photos))
                    }
                    finish()

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
