/*
 * Shows an about screen whose layout comes from setLayoutId and is filled by initView and
 * initData, setting one preference flag to true when it opens and another each time it pauses.
 */
package com.app.feedback

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R
import com.common.util.AppInfo
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.brivara.app.base.BaseActivity2

class AboutActivity: BaseActivity2() {

    override fun onPause() {
        super.onPause()
        // This runs on every pause, not only the first, so leaving the screen once is enough to
        // store true.
        PrefsHelper.set("isFirst",true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsHelper.set("isFirst3",true)
        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setOnClickListener {
           finish()
        }
    }

    override fun initData() {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.wpea_jtihw_eyuon_ydeo))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text="关于我们"
        // Prefixes "V", so a version name of 1.2.0 displays as V1.2.0.
        findViewById<TextView>(R.id.umocp_kumsw_cylrxsl_rkidn).text="V"+ AppInfo.getAppVersionName()
    }

    override fun setLayoutId(): Int {
        return R.layout.cgltl_quos
    }
}
