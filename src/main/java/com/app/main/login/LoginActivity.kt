/*
 * Runs a login screen that signs in with a phone number and a four-digit SMS code. Clicking the
 * code button asks the view model to send an SMS and starts a 60-second countdown, driven by a
 * main-thread Handler that posts itself again every second. Clicking the login button checks its
 * inputs, then either fetches a login token first through getToken, which calls loginAction on
 * success, or calls loginAction directly. Results come back through view-model LiveData observed
 * in startObserve. EventBus is registered in initView and unregistered in onDestroy, where the
 * countdown is also cleared.
 */
package com.app.main.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View

import com.cq.magnifyi.unsmooth.R
import com.network.api.ApiClient
import com.common.utils.DeviceUtils
import com.common.utils.PrefsHelper
import com.common.utils.SpanTextBuilder
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.common.utils.ClickUtils
import com.common.utils.isInternetAvailable
import com.data.bean.MessageEvent
import com.app.ui.web.WebUtil
import com.app.ui.base.BaseActivity
import com.torrorex.ads.isMobileNO

import kotlinx.android.synthetic.main.gwovynw_lemsje.*
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 登录界面
 */
class LoginActivity : BaseActivity<LoginViewModel>() {

    override fun setLayoutId(): Int = R.layout.gwovynw_lemsje

    override fun initVM(): LoginViewModel = getViewModel()

    /**
     * TIME_MESSAGE is the only message id the handler acts on, and time holds the seconds left in
     * the countdown.
     */
    val TIME_MESSAGE = 1
    var time = 60
    /**
     * 是否可以发送验证码短信
     */
    var canSMS = true

    override fun onPause() {
        super.onPause()
        PrefsHelper.set("isFirst", true)
    }

    /**
     * Each TIME_MESSAGE lowers time before showing it, so starting from 60 the first label is
     * "重新获取（59s）", followed by another post 1000 ms later. When time reaches 0, canSMS turns back
     * to true, pending messages are dropped and the label and colour reset. canSMS becomes false
     * only when the first message is handled, not at the click itself.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == TIME_MESSAGE) {
                time--
                if (time > 0) {
                    canSMS = false
                    sendEmptyMessageDelayed(TIME_MESSAGE, 1000)
                    jnuiq_isgmsrc_hdkaad.setText("重新获取（${time}s）")
                    jnuiq_isgmsrc_hdkaad.setTextColor(Color.parseColor("#999999"))
                } else {
                    canSMS = true

                    removeCallbacksAndMessages(null)
                    jnuiq_isgmsrc_hdkaad.setText("重新获取")
                    jnuiq_isgmsrc_hdkaad.setTextColor(Color.parseColor("#00D3E3"))
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsHelper.set("isFirst3", true)
        StatusBarUtils.setPaddingSmart(this, wpea_jtihw_eyuon_ydeo)
        StatusBarUtils.darkMode(this)
        EventBus.getDefault().register(this)
        vrjpv_vtzmo_kmow.setOnClickListener {
            finish()
        }
        tof_crbrtbi_wccqgif_tlwhcj.visibility=View.GONE
        // The checkbox starts unchecked. Its isSelected flag is the agreement state that
        // checkAgree reads, and the listener below toggles it.
        iqk_xvdw_jvmblqj.isSelected = false
        // Builds the agreement line with two clickable spans that open web pages by key.
        // updateDrawState sets the colour resource and removes the default link underline.
        SpanTextBuilder.with(zepoc_yxbedij_idbynxo_yblhql)
            .append("登录即表示同意")
            .append("《用户协议》").setForegroundColor(Color.parseColor("#00D3E3"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebUtil.showWeb(this@LoginActivity, "user_agreement", "用户协议", 1)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.pao_amkw_qnskrh)
                    ds.isUnderlineText = false
                }
            })
            .append("和").append("《隐私政策》") .setForegroundColor(Color.parseColor("#00D3E3"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebUtil.showWeb(this@LoginActivity, "privacy_agreement", "隐私政策", 1)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.pao_amkw_qnskrh)
                    ds.isUnderlineText = false
                }
            })
            .create()

        iqk_xvdw_jvmblqj.setOnClickListener {
            val selected = iqk_xvdw_jvmblqj.isSelected
            iqk_xvdw_jvmblqj.isSelected = !selected
        }

        // The checks run in this order: network, then a phone number of exactly 11 characters that
        // passes isMobileNO, then canSMS. A bad number therefore still shows a toast during the
        // countdown. Agreement is not checked on this path. On success the request is sent, time
        // is reset and the countdown starts.
        ClickUtils.doubleClick(jnuiq_isgmsrc_hdkaad, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (!isInternetAvailable()) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }
                if (xezy_hysmyvt_spsplcl_ferho.text.toString().length != 11 || !isMobileNO(xezy_hysmyvt_spsplcl_ferho.text.toString()
                        )
                ) {
                    ToastUtils.showShort("请输入正确的手机号码")
                    return
                }

                if (!canSMS) {
                    return
                }
                val map = mutableMapOf<String, Any>("reqAppSource" to "atfdj")
                val deviceId = DeviceUtils.getUniqueDeviceId()
                map["deviceId"] = deviceId
                mViewModel.getSMS(
                    map,
                    xezy_hysmyvt_spsplcl_ferho.text.toString(),
                    "login"
                )
                time = 60
                handler.sendEmptyMessage(TIME_MESSAGE)
                quoq_wwszw_swge_ogqkt.requestFocus()
            }
        })


        // Login is checked in this order: agreement, phone, a four-character code, then network.
        // The first failure shows its toast and stops.
        ClickUtils.doubleClick(orc_pkvlbyp_jugzk, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (!checkAgree()) return
                if (xezy_hysmyvt_spsplcl_ferho.text.toString().length != 11 || !isMobileNO(xezy_hysmyvt_spsplcl_ferho.text.toString()
                        )
                ) {
                    ToastUtils.showShort("请输入正确的手机号码")
                    return
                }
                if (quoq_wwszw_swge_ogqkt.text.toString().length != 4) {
                    ToastUtils.showShort("请输入正确的验证码")
                    return
                }
                if (!isInternetAvailable()) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }
                // With no stored token the flow goes through getToken, which calls loginAction
                // itself once a token is saved, so return is needed here to avoid a second login
                // call.
                var loginToken = PrefsHelper.getString("login_token")
                if (loginToken.isNullOrEmpty()) {
                    getToken()
                    return
                }
                loginAction()
            }
        })

        // Any edit to the phone field re-evaluates whether the login button is enabled.
        xezy_hysmyvt_spsplcl_ferho.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkBtnEable()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Any edit to the code field re-evaluates the login button as well.
        quoq_wwszw_swge_ogqkt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkBtnEable()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

    }

    /**
     * The request carries the stored token when one exists. It runs in lifecycleScope, so it is
     * cancelled with the activity. A cancellation lands in the catch with isActive false, so no
     * toast appears after the screen is gone.
     */
    private fun getToken() {
        var map = mutableMapOf<String, Any>(
            "appSource" to "atfdj",
            "reqimei" to DeviceUtils.getUniqueDeviceId()
        )
        var loginToken = PrefsHelper.getString("login_token")
        if (!loginToken.isNullOrEmpty()) {
            map["token"] = loginToken
        }
        lifecycleScope.launch {
            try {
                var it = ApiClient(1).getService().getToken(map,DeviceUtils.getUniqueDeviceId())
                // Only a 200 code with data stores the token and continues to login. Any other
                // response ends the attempt without a message; a failed request is told.
                if (it.code == 200 && it.data != null) {
                    PrefsHelper.set("login_token", it.data!!.token)
                    loginAction()
                }
            } catch (e: Exception) {
                if (isActive) ToastUtils.showShort("网络请求错误，请检查网络状态")
            }
        }
    }

    /**
     * Sends the device id under both deviceId and reqimei, plus the stored token if any. The
     * outcome arrives through userBean or userBeanError, not a return value.
     */
    internal fun loginAction() {
        val map = mutableMapOf<String, Any>(
            "deviceId" to DeviceUtils.getUniqueDeviceId(),
            "reqAppSource" to "atfdj",
            "reqimei" to DeviceUtils.getUniqueDeviceId()
        )
        var loginToken = PrefsHelper.getString("login_token")
        if (!loginToken.isNullOrEmpty()) {
            map["token"] = loginToken
        }
        mViewModel.login(
            map,
            xezy_hysmyvt_spsplcl_ferho.text.toString(),
            quoq_wwszw_swge_ogqkt.text.toString()
        )
    }

    /**
     * 设置按钮可用
     */
    private fun checkBtnEable() {
        // The button is enabled only when the trimmed phone has 11 characters and passes
        // isMobileNO, and the trimmed code has exactly 4 characters.
        val phone = xezy_hysmyvt_spsplcl_ferho.text.toString().trim()
        val code = quoq_wwszw_swge_ogqkt.text.toString().trim()
        orc_pkvlbyp_jugzk.isEnabled = phone.length == 11 && isMobileNO(phone)
                && code.length == 4
    }

    /**
     * Shows a toast when the box is unchecked, and returns the box state either way.
     */
    fun checkAgree(): Boolean {
        if (!iqk_xvdw_jvmblqj.isSelected) {
            ToastUtils.showShort("登录需要同意用户协议")
        }
        return iqk_xvdw_jvmblqj.isSelected
    }

    override fun startObserve() {
        // On a non-null user it saves the token, the login flag and the trimmed phone, then posts
        // an "isLogin" event. It then finishes with result code 200 so the caller can tell a login
        // happened.
        mViewModel.userBean.observe(this) {
            if (it != null) {
                PrefsHelper.set("login_token", it.token)
                PrefsHelper.set("is_login", true)
                PrefsHelper.set("login_phone",xezy_hysmyvt_spsplcl_ferho.text.toString().trim())
                EventBus.getDefault().post(MessageEvent("isLogin"))
                setResult(200)
                finish()
            }
        }

        // A message containing "token过期" starts a fresh getToken, which retries the login on
        // success. Any other non-empty message is shown as a toast.
        mViewModel.userBeanError.observe(this) {
            if (!it.isNullOrEmpty()) {
                if (it.contains("token过期")) {
                    getToken()
                    return@observe
                }
                ToastUtils.showShort(it)
            }
        }

        // The success toast is shown for every value emitted, whatever it contains.
        mViewModel.sms.observe(this){
            ToastUtils.showShort("短信发送成功")
        }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The SMS countdown stops with the screen.
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
    }
}
