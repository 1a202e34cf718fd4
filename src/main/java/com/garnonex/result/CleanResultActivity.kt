/*
 * Shows a native ad and counts TemperatureManager.wxSize up from 0 over three seconds, then
 * replaces itself with CleanResultActivity2 carrying from_statu 5. The hardware back key is
 * swallowed, so the count-up end is the normal way out.
 */
package com.garnonex.result

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.brivara.app.base.BaseActivity2
import com.countup.widget.CountUpTextView
import com.torrorex.ads.loadGGNative
import com.devicekit.temperature.TemperatureManager

class CleanResultActivity : BaseActivity2() {

    /**
     * Returns true for both the down and up event of KEYCODE_BACK, so the key never reaches
     * onBackPressed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.dispatchKeyEvent(event)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.xva_ixrpbzy_wqsq))
        StatusBarUtils.darkMode(this, false)
        val adContainer = findViewById<FrameLayout>(R.id.vzwc_wroezj_tzttpv)
        loadGGNative(adContainer)

        findViewById<CountUpTextView>(R.id.zhw_bcbk_qfwsebu).setDuration(3000)
        findViewById<CountUpTextView>(R.id.zhw_bcbk_qfwsebu).setNumberString(TemperatureManager.getInstance().wxSize.toString() + "", "0")
        findViewById<CountUpTextView>(R.id.zhw_bcbk_qfwsebu).setOnEndLisenter(object : CountUpTextView.OnEndLisenter {
            override fun onEndAnim() {
                // Skips the hand-off if the screen is already closing, so no second screen opens
                // after finish.
                if (isFinishing) return
                startActivity(Intent(this@CleanResultActivity, CleanResultActivity2::class.java).apply {
                    putExtra("from_statu", 5)
                })
                finish()


            }
        })
    }

    override fun initData() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        PrefsHelper.set("isFirst", true)
        finish()
        // Pauses pending Glide requests tied to this activity once finish has been requested.
        Glide.with(this).pauseRequests()

    }

    override fun setLayoutId(): Int = R.layout.mqpx_ardi
}
