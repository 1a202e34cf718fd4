/*
 * Animates a counter to a random megabyte figure over 3500 ms, then requests a reward ad. In the
 * ad's callback it opens CleanResultActivity3 and closes.
 */
package com.garnonex.result

import android.os.Bundle
import android.os.Handler

import com.cq.magnifyi.unsmooth.R
import com.common.utils.StatusBarUtils
import com.brivara.app.base.BaseActivity2
import com.umeng.analytics.MobclickAgent
import com.torrorex.ads.getRandom
import com.torrorex.ads.loadReward

import kotlinx.android.synthetic.main.mrvktf_bkhgrgp.*

import org.jetbrains.anko.startActivity

class JunkScanActivity : BaseActivity2() {

val handler = Handler()
    var ifFromGuidePage: Boolean = false


    override fun setLayoutId(): Int {
        return R.layout.mrvktf_bkhgrgp

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, wpea_jtihw_eyuon_ydeo)
    }

    override fun initData() {

        if (ifFromGuidePage) {
            MobclickAgent.onEvent(this, "bdcs_course")
        }

        // The counter's duration matches the 3500 ms delay below, so the hand-off comes as the
        // count reaches the getRandom(400, 600) figure.
        gshl_hqdx_mjeiry.setDuration(3500)
        gshl_hqdx_mjeiry.setNumberString(getRandom(400, 600).toString(), "0")
        gshl_hqdx_mjeiry.setPostfixString("MB")
        handler.postDelayed({
            loadReward {
                startActivity<CleanResultActivity3>()
                finish()
            }

        }, 3500)
    }
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending post, so a destroyed screen never requests the reward
        // ad or opens the next activity.
        handler.removeCallbacksAndMessages(null)
    }
}
