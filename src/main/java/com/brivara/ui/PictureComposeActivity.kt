/*
 * Shows a picture passed in through the intent, lets the user pick one of six styles, and saves
 * the chosen result to shared storage. Style 0 is the untouched picture; styles 1 to 5 come from
 * compressing the source file with Luban, sending it Base64-encoded to ComicApi, and decoding the
 * reply into one of five cached bitmap fields. imageType holds the current choice and is read by
 * every later step, so each click handler sets it before calling toCreateComicImage, which either
 * shows a cached bitmap or starts a request. Each save or style click runs its work inside the
 * block given to loadFull or loadDefaultReward.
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

class PictureComposeActivity : BaseActivity2(){
    /**
     * Cached results for styles 1 to 5, one field per style; null means no result yet, which makes
     * toCreateComicImage request one and makes savePicture show its failure toast instead of
     * saving.
     */
    var bitmap1:Bitmap?=null
    var bitmap2:Bitmap?=null
    var bitmap3:Bitmap?=null
    var bitmap4:Bitmap?=null
    var bitmap5:Bitmap?=null
    /**
     * Path string from the "imageUri" extra; Glide loads it for display, style 0 reads its bytes
     * when saving, and loadRxml hands it to Luban for compression before a request.
     */
    var iamgeUris:String?=null
    /**
     * Set from the "type" extra, defaulting to 1 when the extra is missing.
     */
    var type=1
    /**
     * Selected style, 0 to 5; it picks the visible marker in initSelect, the branch taken in
     * toPictureComposition, toCreateComicImage and loadFinish, and the cartoonType string in
     * loadRxml.
     */
    var imageType=0
    /**
     * Created on first use by loading() and reused afterwards; unLoading and onDestroy dismiss it.
     */
    private var yjLoadingDialog: CenterProgressDialog?=null
    override fun setLayoutId(): Int {
        return  R.layout.gmdho_iteu_ravwrl
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val ll: RelativeLayout = findViewById(R.id.zjtuw_pdyv_mbocs_zpcchpr)
        StatusBarUtils.setPaddingSmart(this, ll)
        type=intent.getIntExtra("type",1)
        iamgeUris=intent?.getStringExtra("imageUri")
        // The main preview is the view later swapped for style results; the second view keeps the
        // source picture with a placeholder while it loads.
        Glide.with(this).load(iamgeUris).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse))
        Glide.with(this).load(iamgeUris).placeholder(R.mipmap.sjafcy_zutikz_dludigu).into(findViewById(R.id.irev_qzijei_igvxql_oxmil))
        // Starting at 0 makes initSelect mark the original-picture option before any click.
        imageType=0
        initSelect()
        var tvSave=findViewById<TextView>(R.id.lmj_zwojp_hdmok_fquzgkg)
        // The save button goes through a full-screen ad load, and toPictureComposition runs only
        // from the block passed to it.
        ClickUtils.doubleClick(tvSave,object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PictureComposeActivity.loadFull{
                    toPictureComposition()
                }
            }
        })
        findViewById<ImageView>(R.id.emef_uxuz_fxezsxg).setOnClickListener {
            finish()
        }
        // Six option tiles, each setting imageType to its own index inside the reward block and
        // only then calling toCreateComicImage; the order matters because that method reads
        // imageType.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.uwg_lhrcq_wchrr_awtl),object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PictureComposeActivity.loadDefaultReward{
                    imageType=0
                    toCreateComicImage()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.ydaap_dbqhh_zcdifrc),object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PictureComposeActivity.loadDefaultReward{
                    imageType=1
                    toCreateComicImage()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.oznj_xndvyov_kfnpjo_xuifnqo),object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PictureComposeActivity.loadDefaultReward{
                    imageType=2
                    toCreateComicImage()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.lacvm_glci_mtnrf),object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PictureComposeActivity.loadDefaultReward{
                    imageType=3
                    toCreateComicImage()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.kpqe_ppmkqzk_lwhzqek),object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PictureComposeActivity.loadDefaultReward{
                    imageType=4
                    toCreateComicImage()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.ciqyk_ygzrvxp_ltdtl_twqnl),object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@PictureComposeActivity.loadDefaultReward{
                    imageType=5
                    toCreateComicImage()
                }
            }
        })

    }
    /**
     * Shows the one selection marker matching imageType and hides the other five; a value outside
     * 0 to 5 hides all six.
     */
    private fun initSelect() {
        findViewById<View>(R.id.kgkng_imiy_lfklvxx).visibility = if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.nopc_ugdoa_lpnumaz_divq).visibility = if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ddx_drqk_edsg_zganon).visibility = if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.qvls_npccv_cpuvt_qjvz).visibility = if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.vkrfx_imfzut_flhom).visibility = if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.mrfpi_ztngk_rvqfks).visibility = if (imageType == 5) View.VISIBLE else View.GONE
    }
    //保存当前选中的图片
    fun toPictureComposition(){
        // Style 0 decodes the source file and saves a copy with only a scan broadcast, no
        // MediaStore insert; styles 1 to 5 pass their cached bitmap to savePicture, which shows
        // the failure toast if it is still null.
        when(imageType){
            0-> {
                val bitmap = FileUtils2.bytes2Bitmap(FileUtils2.readFileByBytes(iamgeUris))
                val saveBitmap = FileUtils2.saveBitmap(bitmap, this)
                // Asks the media scanner to index the saved file so gallery apps can list it.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val contentUri = Uri.parse("file://$saveBitmap")
                intent.data = contentUri
                sendBroadcast(intent)
                ToastUtils.showLong("保存完成")
                finish()
            }
            1->{
                savePicture(bitmap1)
            }
            2->{
                savePicture(bitmap2)
            }
            3->{
                savePicture(bitmap3)
            }
            4->{
                savePicture(bitmap4)
           }
            5->{
                savePicture(bitmap5)
            }
        }
    }
    /**
     * 保存图片
     * @param b 位图
     */
    private fun savePicture(b: Bitmap?=null) {
        // Any exception from writing the file or inserting the MediaStore row is caught and
        // reported with a toast, leaving the screen open; finish() runs only after a successful
        // save.
        try {
            if(b!=null){
                val path =
                    FileUtils2.saveBitmap(b, this)
                // Registers the saved file in MediaStore through the _data column and the given
                // MIME type, then also broadcasts a scan request for the same path.
                val localContentValues = ContentValues()
                localContentValues.put("_data", path)
                localContentValues.put(
                    MediaStore.Images.Media.MIME_TYPE,
                    "image/commic"
                )
                contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    localContentValues
                )
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val contentUri = Uri.parse("file://$path")
                intent.data = contentUri
                sendBroadcast(intent)
                ToastUtils.showLong("保存完成")
                finish()
            }else{
                ToastUtils.showLong("图像合成失败，请重新合成")
            }

        } catch (localException: Exception) {
            localException.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }
    /**
     * Starts the request for the current style: shows the spinner, maps imageType 1 to 5 to a
     * cartoonType string, compresses the source, encodes the result as Base64 and passes it to
     * ComicApi.loadHS. UI steps inside the callbacks are posted with runOnUiThread.
     */
    fun loadRxml(){
        loading()
        var cartoonType=""
        when(imageType){
            1-> cartoonType= "jpcartoon_head"
            2->  cartoonType= "jpcartoon"
            3->  cartoonType= "hkcartoon"
            4->  cartoonType= "classic_cartoon"
            5->  cartoonType= "tccartoon"
        }
        // For example imageType 0 maps to no string; the spinner is closed through
        // unLoading(false), which also shows the native ad dialog as for a failed request.
        if(cartoonType.isEmpty()){
            unLoading(false)
            return
        }
        // Compression uses Luban's custom gear; the network request is sent only from onSuccess,
        // with the compressed file's bytes.
        Luban.compress(this, FileUtils2.getFileByPath(iamgeUris)).putGear(Luban.CUSTOM_GEAR).launch(object :
            OnCompressListener {
            override fun onStart() {
                // 压缩开始前调用
            }

            override fun onSuccess(file: File?) {
                // 压缩成功后调用，返回压缩后的图片文件
                val base64 = Base64Utils.encode(FileUtils2.readFileByBytes(file?.absolutePath))
                // On finish the spinner closes with true and loadFinish decodes the reply; on
                // error unLoading(false) closes it and shows the native ad dialog.
                ComicApi().loadHS(1,base64,"", cartoonType,-1,"",object :ResultCallback{
                    override fun finish(data: String?) {
                        runOnUiThread{
                            unLoading(true)
                            loadFinish(data)
                        }
                    }

                    override fun error() {
                        runOnUiThread {
                            unLoading(false)
                        }
                    }

                })
            }

            // A compression failure ends the same way as a failed request, so the user sees the
            // spinner close and the ad dialog.
            override fun onError(e: Throwable?) {
                this@PictureComposeActivity.runOnUiThread {
                    unLoading(false)
                }
            }
        })
    }
    /**
     * Decodes the Base64 reply into a bitmap, stores it in the field for the current imageType and
     * shows it in the main preview, so the next tap on that style finds it cached. imageType 0
     * matches no branch and leaves everything unchanged.
     */
    fun loadFinish(data:String?){
        // A reply that arrives after the screen is gone is dropped.
        if (isDestroyed) return
        when(imageType){
            1-> {
                val bitmap = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
                bitmap1=bitmap
                Glide.with(this).load(bitmap).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse))
            }
            2->  {
                val bitmap = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
                bitmap2=bitmap
                Glide.with(this).load(bitmap).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse))
            }
            3->  {
                val bitmap = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
                bitmap3=bitmap
                Glide.with(this).load(bitmap).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse))
            }
            4->  {
                val bitmap = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
                bitmap4=bitmap
                Glide.with(this).load(bitmap).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse))
            }
            5->  {
                val bitmap = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
                bitmap5=bitmap
                Glide.with(this).load(bitmap).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse))
            }
        }
    }

    //生成图片
    fun toCreateComicImage(){
        // resetui moves the marker and clears the preview before the branch, so while a request
        // runs the preview stays empty until loadFinish fills it.
        resetui()
        when(imageType){
            0-> {
                Glide.with(this).load(iamgeUris).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse))
            }
            // A cached bitmap is shown at once; only a null field triggers loadRxml. Fields are
            // filled only by loadFinish, so after a failed request the field stays null and the
            // next tap sends a new request.
            1-> {
              if(bitmap1==null){
                  loadRxml()
              }else{
                  Glide.with(this).load(bitmap1).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse))
              }
            }
            2-> {
                if(bitmap2==null){
                    loadRxml()
                }else{
                    Glide.with(this).load(bitmap2).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse)) }
            }
            3-> {
                if(bitmap3==null){
                    loadRxml()
                }else{
                    Glide.with(this).load(bitmap3).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse)) }
            }
            4-> {
                if(bitmap4==null){
                    loadRxml()
                }else{
                    Glide.with(this).load(bitmap4).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse))
                }
            }
            5-> {
                if(bitmap5==null){
                    loadRxml()
                }else{
                    Glide.with(this).load(bitmap5).into(findViewById(R.id.myzg_tlxu_iaenpa_vcse)) }
            }
        }
    }
    /**
     * Called before each style switch so the marker and preview match the new imageType before any
     * cached image or reply is drawn.
     */
    private fun resetui(){
        initSelect()
        // Points the main preview at an empty model so the previous style's image does not stay on
        // screen while the new one loads.
        Glide.with(this).load("").into(findViewById(R.id.myzg_tlxu_iaenpa_vcse))
    }

    /**
     * Lazily creates one dialog and reuses it, so repeated requests show the same spinner instead
     * of stacking new ones.
     */
    private fun loading() {
        if (yjLoadingDialog == null) yjLoadingDialog =
            CenterProgressDialog(this)
        yjLoadingDialog!!.show()
    }

    /**
     * false marks a failed or cancelled request; only then is the native ad dialog shown, while
     * the screen is still there. The spinner is dismissed in both cases.
     */
    fun unLoading(boolean: Boolean){
        if(!boolean && !isDestroyed){
            NativeAdDialog(this).show()
        }
        if (yjLoadingDialog != null && yjLoadingDialog!!.isShowing) {
            yjLoadingDialog!!.dismiss()
        }
    }

    override fun onDestroy() {
        // A request still running finds the screen destroyed and shows nothing more.
        yjLoadingDialog?.dismiss()
        super.onDestroy()
    }
}
