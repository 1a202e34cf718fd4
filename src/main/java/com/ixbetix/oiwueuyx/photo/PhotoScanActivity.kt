/*
 * Shows a pager of captured page images for one scan mode, lets the user work on them, and then
 * either saves them as a document record or hands them on for recognition. initView reads the
 * Photo set, contentType and cardType from the intent. It titles the screen, shows the buttons for
 * that mode, and wires each button, most of them by passing an action object to loadInter or
 * loadFull. Page paths live in photos; marketPhotos takes precedence wherever it is set, and
 * copyPhotos is used for two-sided card types. Saving turns the path list into JSON inside a
 * DocumentItem and inserts it through the view model. Recognition results arrive through the
 * LiveData observers in startObserve, which open ResultActivity with request 777; onActivityResult
 * then finishes with result 999.
 */
package com.ixbetix.oiwueuyx.photo

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R
import com.google.gson.Gson
import com.common.utils.ClickUtils
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.toolkit.utils.StringUtil
import com.common.utils.ToastUtils
import com.ui.adapter.PhotoPagerAdapter
import com.data.bean.WordsResultBean
import com.scanner.app.util.FileStorage
import com.app.ui.base.BaseActivity
import com.database.entity.DocumentItem
import com.document.model.Photo
import com.camera.viewmodel.CameraViewModel
import com.torrorex.ads.drawTextToBitmap
import com.torrorex.ads.loadFull
import com.torrorex.ads.loadInter
import com.torrorex.ads.saveBitmap
import com.ui.dialog.CommonTipDialog
import com.ui.dialog.IdentifyTextDialog
import com.ui.dialog.InputDialog
import com.ui.dialog.KnowTipDialog
import com.ui.dialog.LoadingDialog
import kotlinx.android.synthetic.main.lpyey_zuxxdru_yyowm.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * mViewModel, used throughout, is inherited from BaseActivity and is the CameraViewModel that
 * initVM returns.
 */
class PhotoScanActivity : BaseActivity<CameraViewModel>() {


    var editContentDialog: InputDialog? = null
    /**
     * Alternate page set whose paths addMarket overwrites with marked images. When non-null it is
     * preferred over photos in the save results and the crop view, and a 600/601 result updates it
     * alongside photos.
     */
    var marketPhotos: Photo? = null
    var photos: Photo? = null

    private var GXIdentifyTextDialog: IdentifyTextDialog? = null
    private var DuoDIKnowTipDialogXT: KnowTipDialog? = null

    var dialogGX: LoadingDialog? = null
    /**
     * Built in initView only for the two-sided card types. After that the pager shows this list of
     * paths rather than the list from photos.
     */
    var copyPhotos: Photo? = null

    /**
     * Index of the page whose path onActivityResult replaces when a 600/601 result arrives; both
     * photos and marketPhotos are updated at this index.
     */
    var aginIndex = 0
    var cardType: String? = null
    /**
     * Mode picked by the caller. initView maps 0 to 10 onto the title text and the button layout,
     * and the value is stored as the document type on save. It stays 0 when the extra is missing.
     */
    var contentType: Int = 0//1证件2文字识别
    var commonTipDialog: CommonTipDialog? = null


    /**
     * Back never closes the screen directly; it goes through showBackTip, whose confirm button
     * calls finish.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    override fun initVM(): CameraViewModel = getViewModel<CameraViewModel>()

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.wpea_jtihw_eyuon_ydeo))

        // All four extras are optional. photos stays null and the pager gets no adapter when
        // "photos" is missing.
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")

            // In edit mode the button hidden below is unavailable, and saving from the
            // recognized-text dialog returns result 1009 instead of inserting a record.
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit) {
                crgwx_qydu_jstszah_bpkvofa.visibility = View.GONE
            }
        }

        vrjpv_vtzmo_kmow.setOnClickListener {
            showBackTip()
        }
        //重拍
        when (contentType) {
            // Only modes 3 and 7 to 10 relabel this button and give it a handler; in every other
            // mode it keeps its layout text and gets no listener here.
            3, 7,8,9,10 -> {
                inzqv_xjkei_nqtg_femfxl.text = "重拍"
                inzqv_xjkei_nqtg_femfxl.setOnClickListener {
                    (this@PhotoScanActivity).loadInter(ReshootDialogAction(this@PhotoScanActivity))
                }
            }

            else -> {}
        }
        // No branch matches values outside 0 to 10, so the title keeps its layout text in that
        // case.
        when (contentType) {
            0 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "文件扫描"
            }

            1 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "证件扫描"
            }

            2 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "文字识别"
            }

            3 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "红酒识别"
            }

            4 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "添加水印"
            }

            5 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "格式转换"
            }

            6 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "拍照翻译"
            }

            7 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "营业执照核验"
            }
            8 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "地标识别"
            }
            9 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "车型识别"
            }
            10 -> {
                tof_crbrtbi_wccqgif_tlwhcj.text = "印章识别"
            }

        }

        // Keeps one neighbouring page on each side bound while paging.
        cnjh_lgjdw_riocfx_qxcdppy.offscreenPageLimit = 1

        // The counter starts at "1/N", so three paths show "1/3". The !! assumes a non-null Photo
        // always carries a non-null path list.
        if (photos != null) {
            cnjh_lgjdw_riocfx_qxcdppy.adapter = mAdapter
            mAdapter.setNewInstance(photos?.paths)
            qatae_czezhnb_lyknza.text = "1/${photos?.paths!!.size}"
        }
        when (contentType) {
            1 -> {//证件判断
                // Only these three cardType strings count as two-sided cards. Any other value,
                // including null, keeps the plain pager.
                if (cardType == "身份证" || cardType == "户口本(双拼)"||cardType == "卡证(双拼)") {
                    // A new ArrayList holding the same path strings goes into copyPhotos, so the
                    // pager below is fed that list rather than the list object from photos.
                    val list: MutableList<String> = ArrayList()
                    list.addAll(photos!!.paths!!)
                    copyPhotos =
                        Photo(list, photos!!.type, photos!!.title, cardType?:"", 0, photos!!.creatTime)
                    showCardTwo()
                    // Replaces the list given to the adapter a few lines above.
                    copyPhotos?.let { mAdapter.setNewInstance(it.paths) }
                }
            }

            // Text recognition mode: it relabels the crop button and swaps which tool buttons are
            // visible.
            2 -> {
                hqv_fkrwm_mkfilnt.visibility=View.VISIBLE
                zgpfp_qpaqzn_lmsptgg_ewcphom.setText("裁剪图片")
                dvn_nisihgy_zfkvlc.visibility = View.GONE
                gvus_neuuc_psutscm.visibility = View.GONE
                ykaj_nytuqjf_tmmiim_ahgt.visibility = View.VISIBLE
                psedy_jrbfgls_vlpyglo.visibility = View.GONE
            }
            // Recognition modes hide the edit, gallery, save and submit buttons and leave
            // ynn_fjlhh_xnota as the single trigger, which leads to CompressAction through
            // loadFull.
            3 ,8,9,10->{
                zgpfp_qpaqzn_lmsptgg_ewcphom.visibility = View.GONE
                dvn_nisihgy_zfkvlc.visibility = View.GONE
                gvus_neuuc_psutscm.visibility = View.GONE
                bkon_dzfcbtj_nllwraq_esxcyh.visibility = View.GONE
                ynn_fjlhh_xnota.visibility = View.VISIBLE
                ynn_fjlhh_xnota.setText("立即识别")
            }
            // Mode 7 uses the same layout as the recognition modes; only the trigger label
            // differs.
            7 -> {
                zgpfp_qpaqzn_lmsptgg_ewcphom.visibility = View.GONE
                dvn_nisihgy_zfkvlc.visibility = View.GONE
                gvus_neuuc_psutscm.visibility = View.GONE
                bkon_dzfcbtj_nllwraq_esxcyh.visibility = View.GONE
                ynn_fjlhh_xnota.visibility = View.VISIBLE
                ynn_fjlhh_xnota.setText("立即核验")
            }
        }

        cnjh_lgjdw_riocfx_qxcdppy.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // The arrows depend on position and page count. With 3 pages, position 2 gives i = 3,
            // which equals the size, so next is disabled and previous is enabled. Position 0 gives
            // i = 1, the reverse. A single page disables both arrows. The counter always reads
            // from photos, even when copyPhotos is what the pager shows.
            override fun onPageSelected(position: Int) {
                // Every page change except a move to the first page passes PageSelectedNoop to
                // loadInter.
                if (position != 0) {
                    (this@PhotoScanActivity).loadInter(PageSelectedNoop)

                }
                photos?.let {
                    val i = position + 1
                    qatae_czezhnb_lyknza.text = "$i/${it.paths!!.size}"
                    if (it.paths?.size == 1) {
                        qwvg_abycbbl_qpcpgcv.isEnabled = false
                        qwvg_abycbbl_qpcpgcv.setImageResource(R.mipmap.qjkcc_vzzeaf_clhsp)
                        oytrk_tqosg_amrpd_xcqwku.isEnabled = false
                        oytrk_tqosg_amrpd_xcqwku.setImageResource(R.mipmap.lgvwjhf_tdmmak_qdsbx)

                    } else if (i == 1) {
                        oytrk_tqosg_amrpd_xcqwku.isEnabled = false
                        oytrk_tqosg_amrpd_xcqwku.setImageResource(R.mipmap.lgvwjhf_tdmmak_qdsbx)
                        qwvg_abycbbl_qpcpgcv.isEnabled = true
                        qwvg_abycbbl_qpcpgcv.setImageResource(R.mipmap.bgslze_vrsou)
                    } else if (i == it.paths?.size) {
                        qwvg_abycbbl_qpcpgcv.isEnabled = false
                        qwvg_abycbbl_qpcpgcv.setImageResource(R.mipmap.qjkcc_vzzeaf_clhsp)
                        oytrk_tqosg_amrpd_xcqwku.isEnabled = true
                        oytrk_tqosg_amrpd_xcqwku.setImageResource(R.mipmap.xqvo_ngcbda)
                    } else {
                        qwvg_abycbbl_qpcpgcv.isEnabled = true
                        qwvg_abycbbl_qpcpgcv.setImageResource(R.mipmap.bgslze_vrsou)
                        oytrk_tqosg_amrpd_xcqwku.isEnabled = true
                        oytrk_tqosg_amrpd_xcqwku.setImageResource(R.mipmap.xqvo_ngcbda)
                    }
                }


            }
        })
        // Previous and next step currentItem by one. ViewPager2 clamps out-of-range values, and
        // the arrows are disabled at the ends anyway.
        oytrk_tqosg_amrpd_xcqwku.setOnClickListener {
            cnjh_lgjdw_riocfx_qxcdppy.currentItem = cnjh_lgjdw_riocfx_qxcdppy.currentItem - 1
        }
        qwvg_abycbbl_qpcpgcv.setOnClickListener {
            cnjh_lgjdw_riocfx_qxcdppy.currentItem = cnjh_lgjdw_riocfx_qxcdppy.currentItem + 1
        }
        crgwx_qydu_jstszah_bpkvofa.setOnClickListener {
            this@PhotoScanActivity.loadInter(ShowGuideAction(this@PhotoScanActivity))
        }
        // Every button from here on is registered through ClickUtils.doubleClick. Most only pass
        // an action built around this activity to loadInter; crop-confirm and the recognize
        // trigger use loadFull instead.
        ClickUtils.doubleClick(dvn_nisihgy_zfkvlc, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                (this@PhotoScanActivity).loadInter(OpenGalleryAction(this@PhotoScanActivity))
            }
        })
        ClickUtils.doubleClick(gvus_neuuc_psutscm, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                (this@PhotoScanActivity).loadInter(ShowSavePanelAction(this@PhotoScanActivity))
            }
        })

        ClickUtils.doubleClick(detmi_fwvxpq_vygci_vaztf, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                (this@PhotoScanActivity).loadInter(ShowShareAction(this@PhotoScanActivity))
            }
        })
        ClickUtils.doubleClick(azqi_lsdfi_ptih, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                (this@PhotoScanActivity).loadInter(ShowQrDialogAction(this@PhotoScanActivity))

            }
        })
        ClickUtils.doubleClick(zgpfp_qpaqzn_lmsptgg_ewcphom, object : ClickUtils.OnEvent {
            //裁剪
            override fun onEventClick() {
                (this@PhotoScanActivity).loadInter(ShowCorpPanelAction(this@PhotoScanActivity))

            }
        })
        // Cancelling the crop panel restores the normal toolbar and clears the crop view's file
        // path.
        ClickUtils.doubleClick(jfwm_xkwhey_uxint, object : ClickUtils.OnEvent {
            //取消
            override fun onEventClick() {
                showCorp(false)
            }
        })
        ClickUtils.doubleClick(caz_rczdxd_foxo_ptwqvch, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                (this@PhotoScanActivity).loadFull(CropAndSaveAction(this@PhotoScanActivity))

            }
        })

        ClickUtils.doubleClick(hqv_fkrwm_mkfilnt, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                (this@PhotoScanActivity).loadInter(RotatePhotoAction(this@PhotoScanActivity))
            }
        })
        ClickUtils.doubleClick(iikb_nwshvtf_ciqrfg, object : ClickUtils.OnEvent {
            override fun onEventClick() {

                (this@PhotoScanActivity).loadInter(ResetCopyPhotosAction(this@PhotoScanActivity))
            }
        })
        // This button does not go through loadInter; it only switches the panels back with
        // closeLeftTwo.
        ClickUtils.doubleClick(yvwl_puwszh_xcua_jguhhth, object : ClickUtils.OnEvent {
            //保存
            override fun onEventClick() {
                closeLeftTwo()
            }
        })
        ClickUtils.doubleClick(rcuft_zrfojtc_sggaf_fjyn, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                (this@PhotoScanActivity).loadInter(RestorePhotosAction(this@PhotoScanActivity))
            }
        })
        ClickUtils.doubleClick(jsssz_iysjmki_dzzsm_gbhehbh, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                (this@PhotoScanActivity).loadInter(RotateCopyPhotoAction(this@PhotoScanActivity))
            }
        })
        ClickUtils.doubleClick(ynn_fjlhh_xnota, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                (this@PhotoScanActivity).loadFull(CompressAction(this@PhotoScanActivity))

            }
        })
        ClickUtils.doubleClick(bkon_dzfcbtj_nllwraq_esxcyh, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                (this@PhotoScanActivity).loadInter(SubmitAction(this@PhotoScanActivity))
            }
        })

    }


    /**
     * Does nothing unless the loading dialog exists and is showing. Otherwise it reports index out
     * of the total page count, so with 4 paths the saves send 0/4 through 4/4.
     */
    fun updateProgress(index: Int) {
        if (this.dialogGX == null || this.dialogGX?.dialog == null || this.dialogGX?.dialog?.isShowing == false) return
        this.dialogGX?.updateProgress(index, photos!!.paths!!.size)
    }

    @SuppressLint("SetTextI18n")
    fun addMarket(bitmap: Bitmap, content: String, positon: Int): Boolean {

        val markedBitmap = drawTextToBitmap(this, bitmap, content)

        if (markedBitmap != null) {
            // Once a marked copy exists, the source bitmap is recycled, so callers must not use it
            // again. If drawing returns null, the source is left as it was and false is returned.
            bitmap.recycle()

            val file =
                FileStorage.getSaveFile(
                    this,
                    "${System.currentTimeMillis()}.png"
                )

            Log.v("fiflepath", photos!!.paths!![0])
            Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
            if (saveBitmap(markedBitmap, file)) {
                // Only marketPhotos is changed; photos keeps the unmarked path at this index,
                // which the logging before and after shows.
                marketPhotos!!.paths!!.set(positon, file.absolutePath)
                Log.v("fiflepath", photos!!.paths!![0])
                Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
                return true
            } else {
                // When saving fails, the marked copy is recycled and nothing in marketPhotos
                // changes.
                markedBitmap.recycle()
            }
        }
        return false

    }

    /**
     * closeLeftTwo and showLeftTwo flip the same five views to opposite states; each call fully
     * sets the panel layout.
     */
    fun closeLeftTwo() {
        rib_lwso_tfjde_hino.visibility = View.GONE
        lxlqk_dcnn_yxahmg.visibility = View.VISIBLE
        hkksr_zexm_diwwwju_hmie.visibility = View.GONE
        jlvrh_nnvgmdw_hyxzdqb_tagz.visibility = View.VISIBLE
        lndf_uhucotn_lbbjgzi_kwyo.visibility = View.GONE
    }

    fun showLeftTwo() {
        rib_lwso_tfjde_hino.visibility = View.VISIBLE
        lxlqk_dcnn_yxahmg.visibility = View.GONE
        hkksr_zexm_diwwwju_hmie.visibility = View.VISIBLE
        jlvrh_nnvgmdw_hyxzdqb_tagz.visibility = View.GONE
        lndf_uhucotn_lbbjgzi_kwyo.visibility = View.VISIBLE
    }

    /**
     * Created on first access; initView touches it only when photos is non-null.
     */
    val mAdapter: PhotoPagerAdapter by lazy { PhotoPagerAdapter(this) }
    /**
     * Switches to the two-sided card layout. It loads the first path into one image view and, when
     * at least two paths exist, the second path into the other. The first path must exist.
     */
    private fun showCardTwo() {
        lxlqk_dcnn_yxahmg.visibility = View.VISIBLE
        rib_lwso_tfjde_hino.visibility = View.GONE
        Glide.with(this).load(photos?.paths!![0]).into(yyfp_tzxws_pbwcvwg)
        if (photos?.paths!!.size >= 2) {
            Glide.with(this).load(photos?.paths!![1]).into(wmyz_fmbpjmz_uihrg_pvtz)
        }
        zgpfp_qpaqzn_lmsptgg_ewcphom.visibility = View.GONE
        dvn_nisihgy_zfkvlc.visibility = View.GONE
        iikb_nwshvtf_ciqrfg.visibility = View.VISIBLE

        lndf_uhucotn_lbbjgzi_kwyo.visibility = View.GONE
    }

    /**
     * The same list instance is handed to IdentifyTextDialog when that dialog is first created.
     */
    var identifyText: MutableList<WordsResultBean> = ArrayList()
    /**
     * The dialog is built once and then reused, but the select listener is replaced on every call,
     * so the newest currentType is the one used. Type 0 asks before going back, 1 saves, 3 steps
     * back a page, and 7 to 10 step forward.
     */
    fun showIdentifyTextDialog(currentType: Int) {
        if (GXIdentifyTextDialog == null) {
            GXIdentifyTextDialog = IdentifyTextDialog(this, identifyText)
        }
        GXIdentifyTextDialog!!.showDialog(supportFragmentManager)

        GXIdentifyTextDialog!!.setOnSelectButtonListener(object : IdentifyTextDialog.OnSelectActionListener {
            override fun sure(type: Int) {
                when (type) {
                    0 -> {
                        showBackTip()
                    }

                    1 -> {
                        //保存
                        photos?.let { it ->
                            if (dialogGX == null) {
                                dialogGX = LoadingDialog(this@PhotoScanActivity)
                            }
                            dialogGX!!.showDialog(supportFragmentManager)
                            // Edit mode skips the database. It returns result 1009 with
                            // marketPhotos, or with photos if marketPhotos is null, and closes.
                            if (isEdit) {
                                dialogGX?.dismiss()
                                PrefsHelper.set("isrefresh", true)
                                val intent = Intent()
                                if (marketPhotos != null) {
                                    intent.putExtra("photos", marketPhotos)
                                } else {
                                    intent.putExtra("photos", photos)
                                }
                                setResult(1009, intent)
                                finish()
                            } else {
                                // Paths ["a.jpg","b.jpg"] produce progress 0, 1, 2 and images =
                                // ["a.jpg","b.jpg"] as a JSON array string.
                                updateProgress(0)
                                val file = DocumentItem()
                                val time = System.currentTimeMillis()
                                file.isFolder = false
                                file.title = it.title
                                file.creatTime = time
                                file.level = 0
                                file.type = contentType
                                file.cardType = cardType ?: ""
                                val list: MutableList<String> = ArrayList()
                                for (i in 0 until it.paths!!.size) {
                                    list.add(it.paths!![i])
                                    updateProgress(i + 1)
                                }
                                file.images = Gson().toJson(list)
                                // The tag "save_insert" is what the status observer below waits
                                // for before it closes the screen.
                                mViewModel.insertFile(file, "save_insert")

                                // Reacts only when status equals the tag given to insertFile.
                                // Other status values leave the loading dialog open.
                                mViewModel.status.observe(this@PhotoScanActivity) {
                                    if (it == "save_insert") {
                                        dialogGX?.dismiss()
                                        PrefsHelper.set("isrefresh", true)
                                        var intent = Intent()

                                        // currentType 2 returns 999 with no extras, and 4 returns
                                        // 999 with marketPhotos or photos. Any other currentType
                                        // finishes without setting a result here.
                                        when (currentType) {
                                            2 -> {
                                                setResult(999, intent)
                                            }

                                            4 -> {
                                                if (marketPhotos != null) {
                                                    intent.putExtra("photos", marketPhotos)
                                                } else {
                                                    intent.putExtra("photos", photos)
                                                }
                                                setResult(999, intent)

                                            }

                                        }
                                        finish()
                                    }
                                }
                            }

                        }
                    }

                    3 -> {
                        cnjh_lgjdw_riocfx_qxcdppy.currentItem = cnjh_lgjdw_riocfx_qxcdppy.currentItem - 1
                    }

                    7,8,9,10 -> {
                        cnjh_lgjdw_riocfx_qxcdppy.currentItem = cnjh_lgjdw_riocfx_qxcdppy.currentItem + 1
                    }
                }

            }
        })


    }


    /**
     * True swaps the toolbar for the crop panel and loads the current page into the crop view from
     * marketPhotos, or from photos when marketPhotos is null. The path is loaded only if the index
     * is within that list's size. False restores the toolbar and clears the crop view's path with
     * null.
     */
    fun showCorp(ishowCorp: Boolean) {
        if (ishowCorp) {
            rib_lwso_tfjde_hino.visibility = View.GONE
            lndf_uhucotn_lbbjgzi_kwyo.visibility = View.GONE
            jlvrh_nnvgmdw_hyxzdqb_tagz.visibility = View.GONE
            tou_wcroay_csvmj.visibility = View.VISIBLE
            hzff_bvhl_fieekhs.visibility = View.VISIBLE
            if (marketPhotos != null) {
                if (marketPhotos!!.paths!!.size > cnjh_lgjdw_riocfx_qxcdppy.currentItem) {
                    zcj_tgckkdl_quwtj_xpwbjv.setFilePath(marketPhotos?.paths!![cnjh_lgjdw_riocfx_qxcdppy.currentItem])
                }
            }else{
                if (photos?.paths!!.size > cnjh_lgjdw_riocfx_qxcdppy.currentItem) {
                    zcj_tgckkdl_quwtj_xpwbjv.setFilePath(photos?.paths!![cnjh_lgjdw_riocfx_qxcdppy.currentItem])
                }
            }


        } else {
            rib_lwso_tfjde_hino.visibility = View.VISIBLE
            lndf_uhucotn_lbbjgzi_kwyo.visibility = View.VISIBLE
            jlvrh_nnvgmdw_hyxzdqb_tagz.visibility = View.VISIBLE
            tou_wcroay_csvmj.visibility = View.GONE
            hzff_bvhl_fieekhs.visibility = View.GONE
            zcj_tgckkdl_quwtj_xpwbjv.setFilePath(null)
        }
    }

    override fun initData() {
    }

    /**
     * An exception thrown while handling a result leaves the screen as it was and tells the user
     * that the step failed.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The try also covers the !! reads and list writes below; an IndexOutOfBounds at
        // aginIndex, for example, ends in the toast.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // A 600/601 result with at least one path puts that first path at aginIndex in photos,
            // and in marketPhotos when it exists. Only that pager item is redrawn.
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val ph: Photo? = data.getParcelableExtra("photos")
                if (ph != null && ph.paths != null && ph.paths!!.size > 0) {
                    if (photos != null) {
                        photos!!.paths!!.set(aginIndex, ph.paths!![0])
                        if (marketPhotos != null) {
                            marketPhotos!!.paths!!.set(aginIndex, ph.paths!![0])
                        }
                        mAdapter.notifyItemChanged(aginIndex)
                    }
                }
            }
            // 777 is the request every observer in startObserve uses. 778 saves the pages before
            // returning 999, while 779 returns 999 without saving.
            if (requestCode == 777 && resultCode == 778) {
                // insertFile only starts the view-model insert; the activity finishes right after
                // it, without waiting on status.
                insertFile()
                setResult(999)
                finish()
            }
            if (requestCode == 777 && resultCode == 779) {
                setResult(999)
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("操作失败")
        }
    }

    /**
     * Builds the same DocumentItem as the save branch of showIdentifyTextDialog. The title comes
     * from photos, the type from contentType, a missing cardType becomes an empty string, and
     * images holds the JSON array of paths. Nothing happens when photos is null.
     */
    private fun insertFile() {
        photos?.let { it ->
            updateProgress(0)
            val file = DocumentItem()
            val time = System.currentTimeMillis()
            file.isFolder = false
            file.title = it.title
            file.creatTime = time
            file.level = 0
            file.type = contentType
            file.cardType = cardType ?: ""
            val list: MutableList<String> = ArrayList()
            for (i in 0 until it.paths!!.size) {
                list.add(it.paths!![i])
                updateProgress(i + 1)
            }
            file.images = Gson().toJson(list)
            mViewModel.insertFile(file, "save_insert")
        }
    }

    /**
     * The dialog is created once. Its confirm listener and texts are set again on every call, with
     * the title and content applied after show.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        commonTipDialog!!.confirmListen = object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        }
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setContent("返回将放弃已拍摄页面，确认返回吗？")
    }

    override fun setLayoutId(): Int {
        return R.layout.lpyey_zuxxdru_yyowm
    }

    var isEdit = false
    /**
     * Each of the six observers sends a usable result to ResultActivity with request 777 and its
     * own typeResult from 0 to 5. An empty result gets a toast, or for the business licence a
     * KnowTipDialog. Every observer dismisses the loading dialog either way.
     */
    override fun startObserve() {
        mViewModel.apply {
            redWineData.observe(this@PhotoScanActivity) {
                if (it?.result != null) {
                    // A red wine result counts only when hasdetail is non-zero; 0 is reported as
                    // no result, just like a null result.
                    if (it.result?.hasdetail!=0){
                        val intent =
                            Intent(this@PhotoScanActivity, ResultActivity::class.java).putExtra(
                                "typeResult", 0
                            ).putExtra("redWineResult",
                                it.result!!
                            )
                        startActivityForResult(intent, 777)
                    }else{
                        ToastUtils.showShort("无识别结果")
                    }

                } else {
                    ToastUtils.showShort("无识别结果")
                }
                dialogGX?.dismiss()
            }
            businessLicenseData.observe(this@PhotoScanActivity) {
                if (it?.words_result != null) {
                    val intent = Intent(
                        this@PhotoScanActivity, ResultActivity::class.java
                    ).putExtra("typeResult", 1).putExtra("businessLicenseResult",
                        it.words_result
                    )
                    startActivityForResult(intent, 777)
                } else {
                    // The tip dialog is built once; its confirm action is reassigned each time
                    // before it is shown.
                    if (DuoDIKnowTipDialogXT == null) {
                        DuoDIKnowTipDialogXT =
                            KnowTipDialog(this@PhotoScanActivity)
                    }
                    DuoDIKnowTipDialogXT!!.confirmListen =KnowTipConfirmAction(this@PhotoScanActivity)
                    DuoDIKnowTipDialogXT!!.show()
                }
                dialogGX?.dismiss()
            }
            carQualityData.observe(this@PhotoScanActivity) {

                if (it?.words_result != null) {
                    // The vehicle, landmark, car and seal results all pass the first path from
                    // photos as "image", which requires photos to hold at least one path.
                    val intent =
                        Intent(this@PhotoScanActivity, ResultActivity::class.java).putExtra(
                            "typeResult", 2
                        ).putExtra("image", photos?.paths!![0]).putExtra("carQualityResult",
                            it.words_result
                        )
                    startActivityForResult(intent, 777)
                } else {
                    ToastUtils.showShort("无识别结果")
                }
                dialogGX?.dismiss()
            }
            locationIdentyData.observe(this@PhotoScanActivity) {
                // A landmark result also needs a non-empty landmark string before it is shown.
                if (it?.result != null && StringUtil.isNotEmpty(it.result!!.landmark)) {
                    val intent =
                        Intent(this@PhotoScanActivity, ResultActivity::class.java).putExtra(
                            "typeResult", 3
                        ).putExtra("image", photos?.paths!![0]).putExtra("locationResult",
                            it
                        )
                    startActivityForResult(intent, 777)
                } else {
                    ToastUtils.showShort("无识别结果")
                }
                dialogGX?.dismiss()
            }

            carIdentyData.observe(this@PhotoScanActivity) {
                if (it?.result != null) {
                    val intent =
                        Intent(this@PhotoScanActivity, ResultActivity::class.java).putExtra(
                            "typeResult", 4
                        ).putExtra("image", photos?.paths!![0]).putExtra("carResult",
                            it
                        )
                    startActivityForResult(intent, 777)
                } else {
                    ToastUtils.showShort("无识别结果")

                }
                dialogGX?.dismiss()
            }
            sealIdentyData.observe(this@PhotoScanActivity) {
                // A seal result also needs a non-empty result list; an empty list is treated like
                // a missing one.
                if (it?.result != null && it.result!!.isNotEmpty()) {
                    val intent =
                        Intent(this@PhotoScanActivity, ResultActivity::class.java).putExtra(
                            "typeResult", 5
                        ).putExtra("image", photos?.paths!![0]).putExtra("sealResult",
                            it
                        )
                    startActivityForResult(intent, 777)
                } else {
                    ToastUtils.showShort("无识别结果")
                }
                dialogGX?.dismiss()
            }


        }
    }


}
