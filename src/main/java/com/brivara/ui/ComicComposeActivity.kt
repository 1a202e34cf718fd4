/*
 * Shows one source image and lets the user switch between the original and five stylized versions,
 * then save whichever is selected. The shared imageType field drives the whole flow. Each style
 * tile sets imageType and calls toCreateComicImage. That method either shows a bitmap cached in
 * bitmap1..bitmap5 or calls loadRxml, which compresses the source, Base64-encodes it and sends it
 * through ComicApi. loadFinish then decodes the reply into the matching bitmap field. The save
 * button calls toPictureComposition, which also branches on imageType.
 */
package com.brivara.ui

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.toolkit.utils.DataStore
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.brivara.app.core.Base64Utils
import com.brivara.app.core.ComicApi
import com.brivara.app.core.FileUtils2
import com.brivara.app.core.ResultCallback
import com.dialog.ui.CenterProgressDialog
import com.dialog.ui.NativeAdDialog
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.loadDefaultReward
import com.torrorex.ads.loadFull
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File
import java.util.ArrayList

class ComicComposeActivity : BaseActivity2() {
    /**
     * Set from the "imageUri" extra and used three ways: as a Glide source, as a path read for
     * saving the original, and as the file compressed for requests. It stays null if the extra is
     * missing.
     */
    private var imageUris: String? = null
    var imageType = 0  // 0=原图 1-5=漫画效果
    /**
     * Created on the first call to loading() and reused for every later request.
     */
    private var yjLoadingDialog: CenterProgressDialog? = null
    /**
     * Read from the "type" extra with a default of 1. Its only use is as the first argument to
     * loadHS.
     */
    private var homeDisplayType = 1
    /**
     * bitmap1..bitmap5 cache one result per style, with the digit equal to the imageType it
     * belongs to. A field is null until loadFinish stores a result for that style, and
     * toCreateComicImage treats null as "send a request".
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null
    override fun setLayoutId() = R.layout.nkoszjf_tyog_eokh

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(
            this,
            findViewById<RelativeLayout>(R.id.vucjz_xwca_aafksm)
        )
        val intent = intent
        if (intent != null) {
            homeDisplayType = intent.getIntExtra("type", 1)
            imageUris = intent.getStringExtra("imageUri")
        }
        // Both views start with the source image, and the second also has a placeholder. Only the
        // first view is replaced later by stylized results.
        Glide.with(this).load(imageUris)
            .into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
        Glide.with(this).load(imageUris)
            .placeholder(R.mipmap.sjafcy_zutikz_dludigu)
            .into(findViewById<ImageView>(R.id.ruq_xmwozz_hlke))
        // Reset before initSelect, so on entry only the original's marker is visible.
        imageType = 0
        initSelect()

        // The save action runs inside the block handed to loadFull, not directly in the click
        // handler.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.jvxa_girtfo_gyfb_ievif), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicComposeActivity.loadFull { toPictureComposition() }
            }
        })
        findViewById<ImageView>(R.id.ggrp_ihrbw_adcagnz_vydd).setOnClickListener { finish() }
        // Each of the six tiles follows the same pattern. Inside the block given to
        // loadDefaultReward, it assigns imageType first and then calls toCreateComicImage. The
        // order matters, because toCreateComicImage reads imageType to pick the marker and the
        // cached bitmap.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.fny_ppvcxi_jyca_fcsimpk), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicComposeActivity.loadDefaultReward { imageType = 0
                    toCreateComicImage() }
            }
        })
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.son_kfgetdy_wnehuxk_jnoxum),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@ComicComposeActivity.loadDefaultReward { imageType = 1
                        toCreateComicImage() }
                }
            }
        )
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.kmd_nkfnw_sddrox_elvq),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@ComicComposeActivity.loadDefaultReward { imageType = 2
                        toCreateComicImage() }
                }
            }
        )
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.mfiz_amzro_xgshthb),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@ComicComposeActivity.loadDefaultReward { imageType = 3
                        toCreateComicImage() }
                }
            }
        )
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.hjdro_xqzkuqv_xeqvbxq_kxesg),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@ComicComposeActivity.loadDefaultReward { imageType = 4
                        toCreateComicImage() }
                }
            }
        )
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.hcdb_wjbi_demvbxr_bdtydrq),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    this@ComicComposeActivity.loadDefaultReward { imageType = 5
                        toCreateComicImage() }
                }
            }
        )
    }

    /**
     * Exactly one marker becomes visible when imageType is 0–5, and any other value hides all six.
     */
    private fun initSelect() {
        findViewById<View>(R.id.kgkng_imiy_lfklvxx).visibility = if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.nopc_ugdoa_lpnumaz_divq).visibility = if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ddx_drqk_edsg_zganon).visibility = if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.qvls_npccv_cpuvt_qjvz).visibility = if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.vkrfx_imfzut_flhom).visibility = if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.mrfpi_ztngk_rvqfks).visibility = if (imageType == 5) View.VISIBLE else View.GONE
    }

    fun toPictureComposition() {
        when (imageType) {
            0 -> {
                // The original is decoded from the file's bytes and written through saveBitmap,
                // then the returned path is broadcast for scanning. This branch has no try/catch,
                // does not add a MediaStore row and does not add the path to the "templates" list.
                val imagePath = FileUtils2.saveBitmap(FileUtils2.bytes2Bitmap(FileUtils2.readFileByBytes(imageUris)), this)
                sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://$imagePath")
                    )
                )
                ToastUtils.showLong("保存完成")
                finish()
            }

            // If the user saves a style that was never fetched, savePicture gets null, shows the
            // failure toast and the screen stays open.
            1 -> savePicture(bitmap1)
            2 -> savePicture(bitmap2)
            3 -> savePicture(bitmap3)
            4 -> savePicture(bitmap4)
            5 -> savePicture(bitmap5)
        }

    }

    /**
     * Saves a stylized bitmap, registers it with the media store, records its path and closes the
     * screen. The null default makes the else branch the outcome for missing results.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {

            if (bitmap!=null){
                val imagePath =
                    FileUtils2.saveBitmap(bitmap, this)
                val values = ContentValues()
                // The saved path goes into the DATA column of the inserted row, and a scan
                // broadcast for the same path follows.
                values.put(MediaStore.Images.ImageColumns.DATA, imagePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://$imagePath")
                    )
                )
                val list: MutableList<String> = ArrayList()
                // New paths are prepended so the list runs newest first: a stored [b, a] becomes
                // [new, b, a]. An empty stored list is replaced by a fresh one that holds just the
                // new path.
                var arrayList : MutableList<String> =DataStore.getInstance().getDataList("templates")
                    if (arrayList.size > 0) {
                        arrayList.add(0, imagePath!!)
                    } else {
                        arrayList = mutableListOf()
                        arrayList.add(imagePath!!)
                    }
                DataStore.getInstance().setDataList("templates",arrayList)

                ToastUtils.showLong("保存完成")
                finish()
            }else{
                ToastUtils.showLong("图像合成失败，请重新合成")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    /**
     * Shows the loading dialog first, so every exit path must call unLoading to close it.
     */
    fun loadRxml() {
        loading()
        var hairType = ""
        // Maps imageType 1–5 to the style code passed as the last argument of loadHS. For example,
        // imageType 3 sends "2".
        when (imageType) {
            1 -> hairType = "0"
            2 -> hairType = "1"
            3 -> hairType = "2"
            4 -> hairType = "3"
            5 -> hairType = "901"
        }
        // imageType 0 or any value outside 1–5 sends no request. The dialog is closed with false,
        // which also opens the ad dialog.
        if (hairType.isEmpty()) {
            unLoading(false)
            return
        }
        // Compression uses Luban's CUSTOM_GEAR. Only the compressed file, read from onSuccess, is
        // encoded and sent.
        Luban.compress(this, FileUtils2.getFileByPath(imageUris))
            .putGear(Luban.CUSTOM_GEAR)
            .launch(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    val base64 = Base64Utils.encode(FileUtils2.readFileByBytes(file?.absolutePath))
                    // Both compression and API callbacks switch to the UI thread before touching
                    // dialogs or views.
                    ComicApi().loadHS(homeDisplayType,
                        base64, "", "", -1, hairType,
                        object : ResultCallback {
                            override fun finish(data: String?) {
                                runOnUiThread {
                                    // Passing true closes the dialog without the ad dialog, and
                                    // only then is the result decoded and shown.
                                    unLoading(true)
                                    loadFinish(data)
                                }
                            }

                            override fun error() {
                                runOnUiThread { unLoading(false) }

                            }
                        })
                }

                override fun onError(e: Throwable?) {
                    // A compression failure takes the same path as an API error.
                    runOnUiThread { unLoading(false) }
                }

                override fun onStart() {}

            })
    }

    fun loadFinish(data: String?) {
        // A reply that arrives after the screen is gone is dropped.
        if (isDestroyed) return
        // imageType is read when the reply arrives, not when the request was sent. If the user
        // picked another style meanwhile, the result is stored and shown under the newer style.
        when (imageType) {
            1 -> {
                bitmap1 = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap1)
                    .into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }

            2 -> {
                bitmap2 = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap2)
                    .into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }

            3 -> {
                bitmap3 = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap3)
                    .into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }

            4 -> {
                bitmap4 = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap4)
                    .into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }

            5 -> {
                bitmap5 = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap5)
                    .into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }
        }
    }

    /**
     * resetui runs first so the marker follows imageType even when the cached bitmap is reused and
     * no request is made.
     */
    fun toCreateComicImage() {
        resetui()
        when (imageType) {
            0 -> {
                Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }

            1 -> {
                if (bitmap1 == null) {
                    loadRxml()
                } else Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }

            2 -> {
                if (bitmap2 == null) {
                    loadRxml()
                } else Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }

            3 -> {
                if (bitmap3 == null) {
                    loadRxml()
                } else Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }

            4 -> {
                if (bitmap4 == null) {
                    loadRxml()
                } else Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }

            5 -> {
                if (bitmap5 == null) {
                    loadRxml()
                } else Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
            }
        }

    }

    /**
     * Re-syncs the markers with imageType and starts a fresh load into the main preview before new
     * content arrives.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.aelw_qghdgn_mfhwgrm))
    }

    /**
     * Reuses a single dialog instance, so repeated requests never stack several dialogs.
     */
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = CenterProgressDialog(this)
            yjLoadingDialog!!.show()
        } else yjLoadingDialog!!.show()
    }

    /**
     * Only a false argument opens the ad dialog, while the screen is still there. The loading
     * dialog is dismissed in both cases, and only if it exists and is showing.
     */
    fun unLoading(b: Boolean) {
        if (!b && !isDestroyed) {
            NativeAdDialog(this).show()
        }
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }

    override fun onDestroy() {
        // A request still running finds the screen destroyed and shows nothing more.
        yjLoadingDialog?.dismiss()
        super.onDestroy()
    }
}
