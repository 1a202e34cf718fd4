/*
 * Shows the result screen after an action, choosing its texts and images by the "from_statu" int
 * extra. initView switches on that extra (values 2, 3 and 5 through 8, with anything else falling
 * to a default) to fill in the title, message, image and visibility of layout sections. It then
 * wires the back image to finish the screen and passes a banner container to loadGGNative. onPause
 * writes an "isFirst" flag through PrefsHelper.
 */
package com.garnonex.result

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.loadGGNative
import com.devicekit.temperature.TemperatureManager

class CleanResultActivity2 : BaseActivity2() {
    override fun setLayoutId() = R.layout.suln_yezin_hafx

    override fun initData() {

    }

    override fun onPause() {
        super.onPause()
        // This runs on every pause, not just the first one, so the flag ends up true as soon as
        // the screen loses the foreground.
        PrefsHelper.set("isFirst",true)
    }
    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.ymjs_urgfvqb_evcp_vatwo))
        StatusBarUtils.darkMode(this, false)
        // If the extra is missing it defaults to 1, which no case matches, so the else branch sets
        // the battery-repair title.
        val fromStatu = intent.getIntExtra("from_statu",1)
        when(fromStatu){
            3->{
                findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah).text = "手机加速"
                findViewById<ImageView>(R.id.bbbt_dytgmd_hoguhy).setImageResource(R.mipmap.frlisu_chicl_vjcqwfm)
                findViewById<TextView>(R.id.eqpz_hgfulac_lfdxgs).text = "手机已达到最佳状态"
                findViewById<TextView>(R.id.mjco_zkyysm_sqbc_uyln).text = "快来体验更多炫酷功能吧"
            }
            5 ->{
                findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah).text = "微信清理完成"
                findViewById<ImageView>(R.id.bbbt_dytgmd_hoguhy).setImageResource(R.mipmap.yevkn_piqsnur)
                findViewById<TextView>(R.id.eqpz_hgfulac_lfdxgs).text = "清理完成"
                findViewById<TextView>(R.id.mjco_zkyysm_sqbc_uyln).visibility = View.GONE
                findViewById<LinearLayout>(R.id.zfu_pwufzr_ryfx_mhnb).visibility = View.VISIBLE
                val tempSize = TemperatureManager.getInstance().wxSize.toString()
                // The size from TemperatureManager is shown as its plain toString text followed by
                // "MB", with no rounding or formatting.
                findViewById<TextView>(R.id.oxm_zlkh_iujc).text = tempSize + "MB"
            }
            // Cases 6, 7 and 8 change only the title, so every other view keeps its layout
            // defaults.
            6->{
                findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah).text = "信号增强"
            }
            7->{
                findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah).text = "防蹭网检测"
            }
            8->{
                findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah).text = "WiFi保镖"
            }
            2->{
                findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah).text = "清理垃圾完成"
                findViewById<LinearLayout>(R.id.qexzr_oosoe_ncrwg).visibility = View.GONE
                findViewById<LinearLayout>(R.id.jqhgp_gizso_mdbk).visibility =  View.VISIBLE
                val c_size = intent.getStringExtra("cleanSize")
                // When cleanSize is present it is shown in the summary line and the
                // adex_cyvbas_dtzm view is hidden. When it is absent, a best-state message and a
                // different image are shown and that view stays visible.
                if (c_size!= null) {
                    findViewById<TextView>(R.id.ewd_aptz_ukamz_lnmub).text = "本次共清理垃圾$c_size"
                    findViewById<ImageView>(R.id.danyu_bxzme_rvrl_kdyeci).setImageResource(R.mipmap.xqkxj_bvpbhmw)
                    findViewById<TextView>(R.id.adex_cyvbas_dtzm).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.ewd_aptz_ukamz_lnmub).text = "手机已达到最佳状态"
                    findViewById<ImageView>(R.id.danyu_bxzme_rvrl_kdyeci).setImageResource(R.mipmap.pqui_cvgajkw)
                    findViewById<TextView>(R.id.mjco_zkyysm_sqbc_uyln).text = "快来体验更多炫酷功能吧"
                }

            }
            else->{
                findViewById<TextView>(R.id.hzhx_mzujtql_sitloec_pxah).text = "电池修复完成"
            }
        }
        findViewById<ImageView>(R.id.myg_ukpenm_thwnxj).setOnClickListener { finish() }
        val banner = findViewById<FrameLayout>(R.id.vzwc_wroezj_tzttpv)
        // The ad loads into the banner only after the result views are filled in, so it is
        // requested once per initView call.
        loadGGNative(banner)
    }
}
