/*
 * Shows a cooling-in-progress screen with a native ad slot, then, after a delayed post, goes
 * through loadFull to BatteryGuideActivity with the guide-page flag taken from the launching
 * intent. Back presses are ignored, and onDestroy empties the handler's queue so the pending
 * hand-off cannot run after the screen is gone.
 */
package com.app.ui.tools

import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cq.magnifyi.unsmooth.R
import com.common.utils.StatusBarUtils
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.loadFull
import com.torrorex.ads.loadGGNative

import org.jetbrains.anko.startActivity

class CoolingActivity : BaseActivity2() {
    override fun setLayoutId(): Int = R.layout.kesudrg_odcof_ceulcbx
    var ifFromGuidePage = false
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so the posted hand-off runs on the UI thread.
     */
    private val handler = Handler()

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = "手机降温中"
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        loadGGNative(findViewById<FrameLayout>(R.id.gwm_iehiqt_gnsbm_hxfypgr))
    }


    override fun initData() {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.wpea_jtihw_eyuon_ydeo))
        // show the cooling screen for 3 seconds before moving on; leaving earlier cancels it
        handler.postDelayed({
            loadFull {
                this.startActivity<BatteryGuideActivity>(
                    "from_statu" to 10,
                    "ifFromGuidePage" to ifFromGuidePage
                )
                finish()
            }
        }, 3000)
    }

    /**
     * The empty body swallows back presses, so the timed hand-off is not skipped this way.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
