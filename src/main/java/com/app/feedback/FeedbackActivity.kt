/*
 * Shows a feedback or complaint form where the user picks a category, types a message and a phone
 * number, and sends them as a FeedbackRequest through FeedbackViewModel.getFeedback. initView
 * wires every view. The launch extra picks the title, a text watcher keeps a character counter,
 * and the radio group stores the category in feedbackType. The submit button validates the inputs
 * before building the request. startObserve listens for the view model's result string, shows it
 * and closes the screen, and a separate dialog lets the user copy a fixed contact value.
 */
package com.app.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.cq.magnifyi.unsmooth.R
import com.common.util.AppInfo
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.util.tools.StringUtils
import com.common.utils.ToastUtils
import com.common.utils.DeviceUtils
import com.net.bean.FeedbackRequest
import com.app.ui.base.BaseActivity
import com.camera.viewmodel.FeedbackViewModel
import com.torrorex.ads.isMobileNO
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Binding the base class to FeedbackViewModel makes mViewModel typed as that view model, so
 * getFeedback and feedback can be used directly.
 */
class FeedbackActivity : BaseActivity<FeedbackViewModel>() {
    override fun initView(savedInstanceState: Bundle?) {
        // Writes a preference flag on every view setup; nothing here reads it back.
        PrefsHelper.set("isFirst3", true)
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.wpea_jtihw_eyuon_ydeo))
        StatusBarUtils.darkMode(this, true)
        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setOnClickListener { finish() }
        if (intent != null) {
            // A missing extra yields 0, so only an explicit 11 selects the first title; 0, 1 or
            // any other value selects the second.
            type = intent.getIntExtra("jubao_type", 0)
            if (type == 11) {
                findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = "投诉举报"
            } else {
                findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = "意见反馈"
            }
        }
        findViewById<EditText>(R.id.xui_ukjuczl_ykuwbo_yyrq).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // This uses the raw length, spaces included, and fires on every change while the
                // length is at or above 200, so each further edit repeats the toast.
                if (findViewById<EditText>(R.id.xui_ukjuczl_ykuwbo_yyrq).text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
                // The counter shows the trimmed length, so for "  abc  " it reads 3/200, and 0/200
                // once the field is cleared.
                if (findViewById<EditText>(R.id.xui_ukjuczl_ykuwbo_yyrq).text.toString().trim().isNotEmpty()) {
                    findViewById<TextView>(R.id.iwug_ozgbzb_rfueup).text = "${findViewById<EditText>(R.id.xui_ukjuczl_ykuwbo_yyrq).text.toString().trim().length}/200"
                } else {
                    findViewById<TextView>(R.id.iwug_ozgbzb_rfueup).text = "0/200"
                }
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        // The contact field's watcher has empty callbacks; the phone number is only checked when
        // submit is pressed.
        findViewById<EditText>(R.id.xezy_hysmyvt_spsplcl_ferho).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        // Each branch stores a category code and recolours all four buttons, giving the checked
        // one the highlight colour and the other three the plain colour, so exactly one looks
        // selected.
        findViewById<RadioGroup>(R.id.kolg_kzbbhjt_pjmt).setOnCheckedChangeListener { _, radio ->
            when (radio) {
                R.id.sdop_ckzem_cudt -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.sdop_ckzem_cudt).setTextColor(resources.getColor(R.color.zmijj_kypbg_gdlhe_qzsygjk))
                    findViewById<RadioButton>(R.id.vzk_aecvcsd_anxeeiu_fcbmfxr).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                    findViewById<RadioButton>(R.id.djes_iykdgp_gvfbgq).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                    findViewById<RadioButton>(R.id.kgqa_tdheix_rzhe_jjrasnr).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                }
                R.id.vzk_aecvcsd_anxeeiu_fcbmfxr -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.sdop_ckzem_cudt).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                    findViewById<RadioButton>(R.id.vzk_aecvcsd_anxeeiu_fcbmfxr).setTextColor(resources.getColor(R.color.zmijj_kypbg_gdlhe_qzsygjk))
                    findViewById<RadioButton>(R.id.djes_iykdgp_gvfbgq).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                    findViewById<RadioButton>(R.id.kgqa_tdheix_rzhe_jjrasnr).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                }
                R.id.djes_iykdgp_gvfbgq -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.sdop_ckzem_cudt).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                    findViewById<RadioButton>(R.id.vzk_aecvcsd_anxeeiu_fcbmfxr).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                    findViewById<RadioButton>(R.id.djes_iykdgp_gvfbgq).setTextColor(resources.getColor(R.color.zmijj_kypbg_gdlhe_qzsygjk))
                    findViewById<RadioButton>(R.id.kgqa_tdheix_rzhe_jjrasnr).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                }
                R.id.kgqa_tdheix_rzhe_jjrasnr -> {
                    // The fourth option maps to 99 rather than 4, so the codes sent are 1, 2, 3 or
                    // 99.
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.sdop_ckzem_cudt).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                    findViewById<RadioButton>(R.id.vzk_aecvcsd_anxeeiu_fcbmfxr).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                    findViewById<RadioButton>(R.id.djes_iykdgp_gvfbgq).setTextColor(resources.getColor(R.color.bmrzz_yjdypf_rmscfn))
                    findViewById<RadioButton>(R.id.kgqa_tdheix_rzhe_jjrasnr).setTextColor(resources.getColor(R.color.zmijj_kypbg_gdlhe_qzsygjk))
                }
            }
        }
        // Registering the back listener again replaces the one set earlier; both just finish the
        // activity.
        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setOnClickListener { finish() }
        //提交反馈
        findViewById<TextView>(R.id.dcxn_voymn_amtxozu).setOnClickListener {
            // The phone check runs first, so an empty message with a bad number shows the phone
            // error, not the empty-content one.
            if (findViewById<EditText>(R.id.xezy_hysmyvt_spsplcl_ferho).text.toString().length != 11 || !isMobileNO(findViewById<EditText>(R.id.xezy_hysmyvt_spsplcl_ferho).text.toString())) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }

            // trim with it <= ' ' strips spaces and control characters at both ends, so a message
            // of only newlines counts as empty here.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.xui_ukjuczl_ykuwbo_yyrq).text.toString().trim { it <= ' ' }) || StringUtils.isEmpty(findViewById<EditText>(R.id.xezy_hysmyvt_spsplcl_ferho).text.toString().trim { it <= ' ' }) || findViewById<EditText>(R.id.xezy_hysmyvt_spsplcl_ferho).text.toString().length != 11) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            val feedbackRequest = FeedbackRequest()
            // The source tag is a fixed string; the version and device id are filled in at send
            // time.
            feedbackRequest.appSource = "atfdj"
            feedbackRequest.appVersion = AppInfo.getAppVersionName()
            feedbackRequest.deviceId = DeviceUtils.getUniqueDeviceId()
            feedbackRequest.content = findViewById<EditText>(R.id.xui_ukjuczl_ykuwbo_yyrq).text.toString().trim { it <= ' ' }
            feedbackRequest.contactInformation = findViewById<EditText>(R.id.xezy_hysmyvt_spsplcl_ferho).text.toString().trim { it <= ' ' }
            // feedbackType holds 1 until the user changes the radio selection, so an untouched
            // form submits category 1.
            feedbackRequest.feedbackType = feedbackType
            // The result is not handled here; it arrives through the feedback observer in
            // startObserve.
            mViewModel.getFeedback(feedbackRequest)
        }
        findViewById<TextView>(R.id.mfiks_yalrar_zacpv_vpoikvv).setOnClickListener { showContact() }
    }

    override fun initData() {

    }

    override fun initVM(): FeedbackViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.nupgfeq_mrxtis
    }

    override fun startObserve() {
        // Any posted value, success or error text, is shown as a toast and closes the screen, so a
        // failed send still leaves the form.
        mViewModel.feedback.observe(this) { s ->
            ToastUtils.showShort(s)
            finish()
        }
    }

    /**
     * Kept across calls so the same Dialog object is reused each time the contact link is tapped.
     */
    private var mDialog: Dialog? = null

    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this@FeedbackActivity, R.style.pvy_nfqlo_qgntl_pmblo)
        }
        // The layout and both click listeners are set again on every showContact call, even when
        // the dialog already exists.
        mDialog!!.setContentView(R.layout.hsjta_ldvl)
        mDialog!!.findViewById<View>(R.id.abmrs_znsmow_qijv).setOnClickListener { mDialog!!.dismiss() }
        mDialog!!.findViewById<View>(R.id.copy).setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The copied text is a fixed literal, not read from the dialog's views.
            cm.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    override fun onPause() {
        super.onPause()
        // Sets a different key than the one written in initView, and does so on every pause,
        // including when the activity finishes.
        PrefsHelper.set("isFirst", true)
    }

    /**
     * Category code sent with the request; the radio listener sets it to 1, 2, 3 or 99.
     */
    var feedbackType = 1
    /**
     * Overwritten in initView from the launch extra whenever an intent is present; only 11 changes
     * the title text.
     */
    var type = 1
}
