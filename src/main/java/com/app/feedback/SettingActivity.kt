/*
 * Settings screen that keeps the push button's selected state in step with TemperatureManager's
 * push flag and opens AboutActivity. It also offers logout only while isLogin() holds; logout
 * clears the stored login values and hides its own button.
 */
package com.app.feedback

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivara.app.base.BaseActivity2
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.cq.magnifyi.unsmooth.R
import com.devicekit.temperature.TemperatureManager
import com.torrorex.ads.click
import com.torrorex.ads.isLogin
import org.jetbrains.anko.startActivity

/** Settings: the push switch, about, and logout while logged in. */
class SettingActivity : BaseActivity2() {

    override fun setLayoutId(): Int = R.layout.activity_setting

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.wpea_jtihw_eyuon_ydeo))
        StatusBarUtils.darkMode(this, true)
        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = "设置"

        // The button starts from the stored push flag. Each tap flips the selected state and
        // writes the new state back, so the two stay equal.
        findViewById<ImageButton>(R.id.setting_push).isSelected = TemperatureManager.getInstance().push
        findViewById<ImageButton>(R.id.setting_push).click {
            it.isSelected = !it.isSelected
            TemperatureManager.getInstance().push = it.isSelected
        }
        findViewById<TextView>(R.id.setting_about).click { startActivity<AboutActivity>() }
        findViewById<TextView>(R.id.setting_logout).click {
            // Logout sets is_login to false and blanks the token and phone. The button hides
            // itself at once rather than waiting for initData to check isLogin() again.
            PrefsHelper.set("is_login", false)
            PrefsHelper.set("login_token", "")
            PrefsHelper.set("login_phone", "")
            it.visibility = View.GONE
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.setting_logout).visibility = if (isLogin()) View.VISIBLE else View.GONE
    }
}
