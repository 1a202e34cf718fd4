/*
 * Lets the user view an image passed in by path, either as the original (imageType 0) or in one of
 * seven styles built by a remote call, and then save the chosen result. Each style button goes
 * through the reward-ad helper, sets imageType and calls toCreateComicImage. That method shows a
 * cached bitmap or calls loadRxml, which compresses the file, Base64-encodes it and sends it with
 * a style key; loadFinish decodes the reply into the matching slot. The save button goes through
 * the full-ad helper to toPictureComposition, which writes the current result to storage and
 * closes the screen. imageType is the state all of these read, so it must be set before each runs.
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
import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R
import com.dialog.ui.CenterProgressDialog
import com.dialog.ui.NativeAdDialog
import com.common.utils.ClickUtils
import com.toolkit.utils.DataStore
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.brivara.app.core.Base64Utils
import com.brivara.app.core.ComicApi
import com.brivara.app.core.FileUtils2
import com.brivara.app.core.ResultCallback
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.loadDefaultReward
import com.torrorex.ads.loadFull
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File

/**
 * Keeps one bitmap slot per style, so each style is requested from the server only while its slot
 * is still null on this screen instance.
 */
class ComicCreateActivity : BaseActivity2() {
    /**
     * Path string from the "imageUri" extra; it is passed both to Glide and to the FileUtils2 and
     * Luban file helpers.
     */
    private var imageUris: String? = null
    private var yjLoadingDialog: CenterProgressDialog? = null
    /**
     * Comes from the "type" extra, defaulting to 1, and is forwarded unchanged as the first
     * argument of loadHS.
     */
    private var homeDisplayType = 1

    /**
     * bitmapN holds the decoded result for imageType N; null means not fetched yet or not
     * decodable, and the next pick of that style sends the request again.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null
    var bitmap6: Bitmap? = null
    var bitmap7: Bitmap? = null
    /**
     * A value outside 0..7 matches no branch in initSelect, toCreateComicImage, loadRxml,
     * loadFinish or toPictureComposition, so nothing is shown, fetched or saved for it.
     */
    var imageType = 0 //0：原图  1~7：合成风格

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.vucjz_xwca_aafksm))
        // The extras are read before the Glide calls below because both load from imageUris.
        intent?.let {
            homeDisplayType = it.getIntExtra("type", 1)
            imageUris = it.getStringExtra("imageUri");
        }
        // At start both the main preview and the second image show the original file; only the
        // main preview is later swapped for styled results.
        Glide.with(this).load(imageUris)
            .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
        Glide.with(this).load(imageUris)
            .placeholder(R.mipmap.sjafcy_zutikz_dludigu)
            .into(findViewById<ImageView>(R.id.egxpd_fgvfvt_wayjbg_thxfzxf))

        // Starting at 0 makes initSelect mark the original entry and makes a save before any style
        // pick write the original.
        imageType = 0
        initSelect()
        // Save button: toPictureComposition runs only inside the lambda handed to loadFull, so
        // saving depends on that helper invoking it.
        ClickUtils.doubleClick(findViewById(R.id.jvxa_girtfo_gyfb_ievif), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicCreateActivity.loadFull{
                    toPictureComposition()
                }
            }
        });
        findViewById<ImageView>(R.id.ggrp_ihrbw_adcagnz_vydd).setOnClickListener {
            finish()
        }

        // Original entry: with imageType 0, toCreateComicImage just reloads the original file and
        // sends no request.
        ClickUtils.doubleClick(findViewById(R.id.dxosk_ttyfald_zvpkj_gywl), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                    this@ComicCreateActivity.loadDefaultReward {
                        imageType = 0
                        toCreateComicImage()
                    }
                }
        });
        // Each style button sets its number before toCreateComicImage, since that call and every
        // later step branch on imageType; for example, this button sets 1 and maps to the "pixar"
        // key in loadRxml.
        ClickUtils.doubleClick(findViewById(R.id.arw_tbizs_kmggv), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicCreateActivity.loadDefaultReward {
                    imageType = 1
                    toCreateComicImage()
                }
            }
        });
        ClickUtils.doubleClick(findViewById(R.id.jnq_qanyvz_tgvlfkk_mhacxep), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicCreateActivity.loadDefaultReward {
                    imageType = 2
                    toCreateComicImage()
                }
            }
        });
        ClickUtils.doubleClick(findViewById(R.id.zavwv_wiedsl_zcaf_snkejhl), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicCreateActivity.loadDefaultReward {
                    imageType = 3
                    toCreateComicImage()
                }
            }
        });
        ClickUtils.doubleClick(findViewById(R.id.ydtk_sjioa_sqfrlqf_smiqcyp), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicCreateActivity.loadDefaultReward {
                    imageType = 4
                    toCreateComicImage()
                }
            }
        });
        ClickUtils.doubleClick(findViewById(R.id.uyg_kflxisd_rjwkpvr_jpay), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicCreateActivity.loadDefaultReward {
                    imageType = 5
                    toCreateComicImage()
                }
            }
        });
        ClickUtils.doubleClick(findViewById(R.id.odoml_fsupa_gknm), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicCreateActivity.loadDefaultReward {
                    imageType = 6
                    toCreateComicImage()
                }
            }
        });
        ClickUtils.doubleClick(findViewById(R.id.rtgs_yhpf_gkuhxxq_csfw), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicCreateActivity.loadDefaultReward {
                    imageType = 7
                    toCreateComicImage()
                }
            }
        });

    }

    /**
     * For imageType 0..7 exactly one of the eight marker views is visible; for example, 3 shows
     * only the third style marker and hides the other seven.
     */
    private fun initSelect() {
        findViewById<View>(R.id.kgkng_imiy_lfklvxx).visibility = if (imageType == 0) View.VISIBLE else View.GONE

        findViewById<View>(R.id.nopc_ugdoa_lpnumaz_divq).visibility = if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ddx_drqk_edsg_zganon).visibility = if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.qvls_npccv_cpuvt_qjvz).visibility = if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.vkrfx_imfzut_flhom).visibility = if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.mrfpi_ztngk_rvqfks).visibility = if (imageType == 5) View.VISIBLE else View.GONE
        findViewById<View>(R.id.dmi_visdef_onyz).visibility = if (imageType == 6) View.VISIBLE else View.GONE
        findViewById<View>(R.id.lmkt_jywazoo_wrlhrm_vkozao).visibility = if (imageType == 7) View.VISIBLE else View.GONE

    }


    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.yvnk_vuopre
    }

    /**
     * Saves whatever the current imageType points at; for a style whose slot is still null,
     * savePicture shows the failure toast and the screen stays open.
     */
    internal fun toPictureComposition() {
        when (imageType) {
            0 -> {
                // The original is copied by reading the file bytes, decoding them to a Bitmap and
                // writing that Bitmap out again, instead of copying the file directly.
                val savePicture =
                    FileUtils2.saveBitmap(FileUtils2.bytes2Bitmap(FileUtils2.readFileByBytes(imageUris)),
                        this)
                // The media-scan broadcast makes the saved file visible to gallery apps; this
                // branch does not add the path to the "templates" list.
                val intentBc = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$savePicture"))
                this.sendBroadcast(intentBc)
                ToastUtils.showLong("保存完成")
                finish()
            }

            1 -> {
                savePicture(bitmap1)
            }

            2 -> {
                savePicture(bitmap2)
            }

            3 -> {
                savePicture(bitmap3)
            }

            4 -> {
                savePicture(bitmap4)
            }

            5 -> {
                savePicture(bitmap5)
            }

            6 -> {
                savePicture(bitmap6)
            }

            7 -> {
                savePicture(bitmap7)
            }
        }
    }

    /**
     * On success, writes the bitmap, registers its path in MediaStore, broadcasts a scan, records
     * the path and closes the screen; any exception thrown on the way is caught, and the screen
     * stays open with the failure toast.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        //保存图片
        try {
            if (bitmap != null) {
                val savePicture = FileUtils2.saveBitmap(bitmap, this)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, savePicture)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                val intentBc = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$savePicture"))
                sendBroadcast(intentBc)
                val imageList: MutableList<String> = ArrayList()
                // New paths go to the front, so the stored list runs newest first; for example,
                // [a, b] becomes [new, a, b], and an empty list is replaced by [new].
                var templates = DataStore.getInstance().getDataList<String>("templates")
                if (templates.size > 0) {
                    templates.add(0, savePicture!!)
                } else {
                    templates = ArrayList()
                    templates.add(savePicture!!)
                }
                // The whole list is written back under "templates" after the change, so the
                // insertion above is only kept through this call.
                DataStore.getInstance().setDataList("templates", templates)
                ToastUtils.showLong("保存完成")
                finish()
            } else
                ToastUtils.showLong("图像合成失败，请重新合成")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    /**
     * Shows the progress dialog first; every outcome below, whether an unknown style, a
     * compression error, a request error or success, ends in unLoading so the dialog is dismissed.
     */
    fun loadRxml() {
        loading()
        // Maps imageType to the style key sent to the server; 0 and any unlisted value leave it
        // empty.
        var hairType = ""
        when (imageType) {
            1 -> {
                hairType = "pixar"
            }

            2 -> {
                hairType = "3d_cartoon"
            }

            3 -> {
                hairType = "angel"
            }

            4 -> {
                hairType = "demon"
            }

            5 -> {
                hairType = "amcartoon"
            }

            6 -> {
                hairType = "bopu_cartoon"
            }

            7 -> {
                hairType = "ukiyoe_cartoon"
            }
        }
        // No key means nothing to request, so this path closes the dialog as a failure and returns
        // before any file work.
        if (hairType.isEmpty()) {
            unLoading(false)
            return
        }
        // The source file is compressed with Luban's custom gear before encoding, so the request
        // carries the compressed bytes and not the original file.
        Luban.compress(this, FileUtils2.getFileByPath(imageUris))
            .putGear(Luban.CUSTOM_GEAR)
            .launch(object : OnCompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File?) {

                    // The compressed file is read fully into memory and Base64-encoded, and that
                    // string is the image payload of loadHS.
                    val base64 = Base64Utils.encode(FileUtils2.readFileByBytes(file?.absolutePath))
                    // The two empty strings and -1 are sent as they stand; only homeDisplayType,
                    // the payload and the style key vary between calls.
                    ComicApi().loadHS(homeDisplayType, base64, "", "", -1, hairType, object : ResultCallback {

                        override fun finish(data: String) {
                            // Each callback moves to the main thread before touching dialogs or
                            // views, whichever thread the callback is delivered on.
                            runOnUiThread {
                                // The dialog is dismissed before the reply is decoded and
                                // displayed.
                                unLoading(true)
                                loadFinish(data)
                            }
                        }
                        override fun error() {
                            runOnUiThread { unLoading(false) }
                        }
                    })
                }
                override fun onError(e: Throwable) {
                    runOnUiThread { unLoading(false) }
                }
            })
    }

    /**
     * Decodes the Base64 reply into the slot for the current imageType and shows it in the main
     * preview; toCreateComicImage then reuses this slot without a new request.
     */
    internal fun loadFinish(s: String) {
        // A reply that arrives after the screen is gone is dropped.
        if (isDestroyed) return
        when (imageType) {
            1 -> {
                bitmap1 = FileUtils2.bytes2Bitmap(Base64Utils.decode(s))
                Glide.with(this).load(bitmap1)
                    .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))

            }

            2 -> {
                bitmap2 = FileUtils2.bytes2Bitmap(Base64Utils.decode(s))
                Glide.with(this).load(bitmap2)
                    .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
            }

            3 -> {
                bitmap3 = FileUtils2.bytes2Bitmap(Base64Utils.decode(s))
                Glide.with(this).load(bitmap3)
                    .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))

            }

            4 -> {
                bitmap4 = FileUtils2.bytes2Bitmap(Base64Utils.decode(s))
                Glide.with(this).load(bitmap4)
                    .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
            }

            5 -> {
                bitmap5 = FileUtils2.bytes2Bitmap(Base64Utils.decode(s))
                Glide.with(this).load(bitmap5)
                    .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))

            }

            6 -> {
                bitmap6 = FileUtils2.bytes2Bitmap(Base64Utils.decode(s))
                Glide.with(this).load(bitmap6)
                    .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
            }

            7 -> {
                bitmap7 = FileUtils2.bytes2Bitmap(Base64Utils.decode(s))
                Glide.with(this).load(bitmap7)
                    .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
            }
        }
    }

    /**
     * resetui runs first, so the selection markers match the new imageType before the image is
     * shown or requested.
     */
    internal fun toCreateComicImage() {
        resetui()
        when (imageType) {
            0 -> {
                Glide.with(this).load(imageUris)
                    .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
            }

            1 -> {
                // A null slot triggers a request whose reply fills it through loadFinish; a filled
                // slot is shown directly.
                if (bitmap1 == null)
                    loadRxml()
                else {
                    Glide.with(this).load(bitmap1)
                        .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
                }
            }

            2 -> {
                if (bitmap2 == null)
                    loadRxml()
                else {
                    Glide.with(this).load(bitmap2)
                        .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
                }
            }

            3 -> {
                if (bitmap3 == null)
                    loadRxml()
                else {
                    Glide.with(this).load(bitmap3)
                        .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
                }
            }

            4 -> {
                if (bitmap4 == null)
                    loadRxml()
                else {
                    Glide.with(this).load(bitmap4)
                        .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
                }
            }

            5 -> {
                if (bitmap5 == null)
                    loadRxml()
                else {
                    Glide.with(this).load(bitmap5)
                        .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
                }
            }

            6 -> {
                if (bitmap6 == null)
                    loadRxml()
                else {
                    Glide.with(this).load(bitmap6)
                        .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
                }
            }

            7 -> {
                if (bitmap7 == null)
                    loadRxml()
                else {
                    Glide.with(this).load(bitmap7)
                        .into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
                }
            }
        }

    }

    /**
     * Refreshes the markers for the current imageType and reloads the main preview before the new
     * image is set.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.rnk_dxkyzr_pczepnz_eqqeo))
    }

    /**
     * One dialog is created on first use and reused afterwards, so repeated requests keep a single
     * instance.
     */
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = CenterProgressDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    /**
     * b is false on every failure path: empty style, compression error or request error. Those
     * paths show a NativeAdDialog, while the screen is still there, before the progress dialog is
     * dismissed.
     */
    internal fun unLoading(b:Boolean) {
        if (!b && !isDestroyed) NativeAdDialog(this).show()
        // Dismisses only when the dialog exists and is showing, so calling this again or before
        // any loading has no effect on it.
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }

    /**
     * Dismissing here stops the progress dialog from outliving the activity window it belongs to.
     */
    override fun onDestroy() {
        // A request still running finds the screen destroyed and shows nothing more.
        yjLoadingDialog?.dismiss()
        super.onDestroy()
    }
}
