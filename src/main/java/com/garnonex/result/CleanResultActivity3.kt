/*
 * Shows a fixed completion screen with a native ad, requests an interstitial one second after
 * opening, and goes back when its button is double clicked.
 */
package com.garnonex.result

import android.os.Bundle
import android.os.Handler

import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.loadGGNative
import com.torrorex.ads.loadInter

import kotlinx.android.synthetic.main.wnwwlt_gcjag.*

class CleanResultActivity3 : BaseActivity2() {

    override fun setLayoutId(): Int {
        return R.layout.wnwwlt_gcjag
    }


    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, ymjs_urgfvqb_evcp_vatwo)
        StatusBarUtils.darkMode(this, false)
        // Handler() binds to the calling thread's looper, which is where the delayed ad request
        // runs. The request's callback does nothing.
        Handler().postDelayed({
            loadInter { }
        }, 1000)
        loadGGNative(vzwc_wroezj_tzttpv)
        hzhx_mzujtql_sitloec_pxah.text="清理垃圾完成"
        bmudk_mghvcjt_kbajeo.text="清理完成"
        iicdd_cdtobt_zsxmsht.text="养成清理习惯，可以让手机使用更久！"
        ClickUtils.doubleClick(myg_ukpenm_thwnxj, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
    }

}
