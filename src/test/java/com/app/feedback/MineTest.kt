/*
 * Robolectric tests of the Mine tab of MainActivity (tab 2), covering login, feedback, about,
 * version check, agreement pages, account revoke and cancel, channel-based rows, the push switch
 * and the settings screen. Each test starts from a launched activity and drives it by taps and
 * typed text. It then checks toasts, dialogs and started intents, along with the server's recorded
 * SMS codes and feedback and the values in PrefsHelper. Tests set PrefsHelper, the server's latest
 * version or the channel metadata before launching, because the screens read them when created.
 */
package com.app.feedback

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateMmkvUtils
import com.app.main.login.LoginActivity
import com.app.ui.web.WebActivity
import com.common.utils.PrefsHelper
import com.cq.magnifyi.unsmooth.AppTestBase
import com.cq.magnifyi.unsmooth.R
import com.cq.magnifyi.unsmooth.ui.main.MainActivity
import com.cq.magnifyi.unsmooth.ui.splash.SplashActivityZs
import com.devicekit.temperature.TemperatureManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** The Mine tab's jobs, each from the launcher, against the stand-in server. */
class MineTest : AppTestBase() {
    /**
     * Returns the text of the latest toast, or null when none was shown. Tests reset ShadowToast
     * before expecting a new one.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun type(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    /**
     * Rows of the Mine tab's RecyclerView, and labels reads each row's label TextView.
     */
    private fun grid(main: MainActivity) = rows(main.findViewById(R.id.rqz_drma_bnzoa_danx))

    private fun labels(main: MainActivity) = grid(main).map { it.findViewById<TextView>(R.id.sgb_kzzuc_bsujdp).text.toString() }

    /**
     * single fails the test when no row, or more than one row, carries the label.
     */
    private fun tapRow(main: MainActivity, label: String) =
        tap(grid(main).single { it.findViewById<TextView>(R.id.sgb_kzzuc_bsujdp).text == label })

    /**
     * Requires the newest dialog to be showing with this title before tapping its confirm button.
     */
    private fun dialogSure(title: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(title, dialog.findViewById<TextView>(R.id.confirm_title).text.toString())
        tap(dialog.findViewById(R.id.confirm_sure))
    }

    private fun openLogin(main: MainActivity) = openFromHome(R.id.mvorc_dsmx_zlxhha, LoginActivity::class.java, main)

    /** Mine tab -> row [label] -> the screen of [type] it opens. */
    private fun <T : Activity> openRow(label: String, type: Class<T>): T {
        val main = launchMain(2)
        tapRow(main, label)
        return follow(main, type)
    }

    /** Asks the server for a code for [phone], enters it, ticks the agreement and taps 登录. */
    private fun signIn(login: LoginActivity, phone: String) {
        type(login, R.id.xezy_hysmyvt_spsplcl_ferho, phone)
        tap(login.findViewById(R.id.jnuiq_isgmsrc_hdkaad))
        waitFor("sms") { toast() == "短信发送成功" }
        // The countdown starts at 59 seconds as soon as the send succeeds.
        assertEquals("重新获取（59s）", text(login, R.id.jnuiq_isgmsrc_hdkaad))
        // The code is the one the server recorded for this phone.
        type(login, R.id.quoq_wwszw_swge_ogqkt, server.smsCode(phone))
        // Login enables once phone and code are filled in, before the agreement is ticked.
        assertTrue(login.findViewById<View>(R.id.orc_pkvlbyp_jugzk).isEnabled)
        tap(login.findViewById(R.id.iqk_xvdw_jvmblqj))
        tap(login.findViewById(R.id.orc_pkvlbyp_jugzk))
        waitFor("login") { login.isFinishing }
        // A successful login finishes LoginActivity with result code 200.
        assertEquals(200, shadowOf(login).resultCode)
    }

    @Test
    fun loginFromTheHeaderShowsTheMaskedPhoneAndLogoutClearsIt() {
        val main = launchMain(2)
        val login = openLogin(main)
        signIn(login, "13812345678")
        // The login result is delivered to MainActivity explicitly. The header then masks the
        // middle four digits, so 13812345678 becomes 138****5678.
        shadowOf(main).receiveResult(login.intent, 200, null)
        idle()
        assertEquals("138****5678", text(main, R.id.xygyo_lhpvmzs_wzgsag_otsjg))
        val logout = main.findViewById<View>(R.id.ekpz_frgyaec_waac_rnfsny)
        assertEquals(View.VISIBLE, logout.visibility)
        tap(logout)
        assertEquals("点击头像登录", text(main, R.id.xygyo_lhpvmzs_wzgsag_otsjg))
        assertEquals(View.GONE, logout.visibility)
    }

    @Test
    fun loginWithAnExpiredTokenFetchesANewOneAndRetries() {
        // The stored token is invalid. The test expects login to obtain a new token and still
        // succeed.
        PrefsHelper["login_token"] = "expired"
        val main = launchMain(2)
        signIn(openLogin(main), "15900001111")
        assertNotEquals("expired", PrefsHelper.getString("login_token"))
        // A fresh MainActivity shows the phone read back from storage.
        assertEquals("159****1111", text(launchMain(2), R.id.xygyo_lhpvmzs_wzgsag_otsjg))
    }

    @Test
    fun loginRefusesBadNumbersUntickedAgreementWrongCodeAndNoNetwork() {
        val login = openLogin(launchMain(2))
        val getCode = login.findViewById<TextView>(R.id.jnuiq_isgmsrc_hdkaad)
        val loginButton = login.findViewById<View>(R.id.orc_pkvlbyp_jugzk)
        // Both the empty number and 12345678901 fail the local phone check, so the server never
        // records a code for them.
        for (bad in listOf("", "12345678901")) {
            ShadowToast.reset()
            type(login, R.id.xezy_hysmyvt_spsplcl_ferho, bad)
            tap(getCode)
            assertEquals("请输入正确的手机号码", toast())
            assertNull(server.smsCode(bad))
        }
        // 12345678901 stays in the phone field, so login with the agreement ticked still reports
        // the phone error.
        type(login, R.id.quoq_wwszw_swge_ogqkt, "1234")
        assertFalse(loginButton.isEnabled)
        tap(login.findViewById(R.id.iqk_xvdw_jvmblqj))
        ShadowToast.reset()
        tap(loginButton)
        assertEquals("请输入正确的手机号码", toast())

        // This tap unticks the agreement, so a valid number now fails on the agreement instead.
        tap(login.findViewById(R.id.iqk_xvdw_jvmblqj))
        type(login, R.id.xezy_hysmyvt_spsplcl_ferho, "13700002222")
        tap(loginButton)
        assertEquals("登录需要同意用户协议", toast())

        tap(getCode)
        waitFor("sms") { server.smsCode("13700002222") != null }
        val code = server.smsCode("13700002222")
        // Chooses a code that surely differs from the one sent, so the server replies with its
        // error.
        type(login, R.id.quoq_wwszw_swge_ogqkt, if (code == "0000") "1111" else "0000")
        tap(login.findViewById(R.id.iqk_xvdw_jvmblqj))
        tap(loginButton)
        waitFor("server error") { toast() == "验证码错误" }
        assertFalse(login.isFinishing)

        // After 60 seconds the countdown ends and the button text returns to 重新获取.
        idle(60_000)
        assertEquals("重新获取", getCode.text.toString())
        // With no active network the request is refused before sending, so the server still holds
        // the earlier code.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        tap(getCode)
        assertEquals("网络请求错误，请检查网络状态", toast())
        assertEquals(code, server.smsCode("13700002222"))
    }

    @Test
    fun feedbackSendsContentPhoneAndTypeAndCopiesTheContact() {
        val feedback = openRow("意见反馈", FeedbackActivity::class.java)
        assertEquals("意见反馈", text(feedback, R.id.tof_crbrtbi_wccqgif_tlwhcj))
        // The counter counts the trimmed text, giving 7/200 for seven characters inside four
        // spaces. The content sent has no surrounding spaces.
        type(feedback, R.id.xui_ukjuczl_ykuwbo_yyrq, "  扫描后文字有误  ")
        assertEquals("7/200", text(feedback, R.id.iwug_ozgbzb_rfueup))
        type(feedback, R.id.xezy_hysmyvt_spsplcl_ferho, "13912345678")
        feedback.findViewById<RadioButton>(R.id.djes_iykdgp_gvfbgq).performClick()

        tap(feedback.findViewById(R.id.mfiks_yalrar_zacpv_vpoikvv))
        // The copy button in the dialog puts the contact 123456789 on the clipboard.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.copy))
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text.toString())
        ShadowDialog.getLatestDialog().dismiss()

        tap(feedback.findViewById(R.id.dcxn_voymn_amtxozu))
        waitFor("feedback reply") { feedback.isFinishing }
        assertEquals("提交成功，感谢您的反馈", toast())
        val sent = server.feedbacks().single()
        assertEquals("扫描后文字有误", sent["content"])
        assertEquals("13912345678", sent["contactInformation"])
        // The server's parsed body holds numbers as Number, so the type is compared as an Int.
        assertEquals(3, (sent["feedbackType"] as Number).toInt())
        assertEquals("1.0.0", sent["appVersion"])
    }

    @Test
    fun feedbackRefusesAnInvalidPhoneAndEmptyContentAndTitlesReports() {
        val feedback = openRow("意见反馈", FeedbackActivity::class.java)
        type(feedback, R.id.xui_ukjuczl_ykuwbo_yyrq, "内容")
        type(feedback, R.id.xezy_hysmyvt_spsplcl_ferho, "12345678901")
        tap(feedback.findViewById(R.id.dcxn_voymn_amtxozu))
        assertEquals("请输入正确的手机号码", toast())
        // Whitespace-only content counts as empty, and no feedback reaches the server.
        type(feedback, R.id.xui_ukjuczl_ykuwbo_yyrq, "   ")
        type(feedback, R.id.xezy_hysmyvt_spsplcl_ferho, "13912345678")
        tap(feedback.findViewById(R.id.dcxn_voymn_amtxozu))
        assertEquals("反馈内容或者联系人不能为空", toast())
        assertFalse(feedback.isFinishing)
        assertTrue(server.feedbacks().isEmpty())

        // jubao_type 11 changes the screen title to 投诉举报.
        val report = Robolectric.buildActivity(
            FeedbackActivity::class.java, Intent(app, FeedbackActivity::class.java).putExtra("jubao_type", 11)
        ).setup().get()
        assertEquals("投诉举报", text(report, R.id.tof_crbrtbi_wccqgif_tlwhcj))
    }

    @Test
    fun aboutShowsTheVersionName() {
        val about = openRow("关于我们", AboutActivity::class.java)
        assertEquals("关于我们", text(about, R.id.tof_crbrtbi_wccqgif_tlwhcj))
        assertEquals("V1.0.0", text(about, R.id.umocp_kumsw_cylrxsl_rkidn))
    }

    @Test
    fun versionCheckOffersANewerVersionAndOpensItsDownload() {
        // true means the update is required, so the later button is hidden and the dialog stays.
        server.setLatestVersion("1.2.0", true)
        val main = launchMain(2)
        tapRow(main, "检测更新")
        waitFor("update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.2.0", dialog.findViewById<TextView>(R.id.confirm_title).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.confirm_cancel).visibility)
        tap(dialog.findViewById(R.id.confirm_sure))
        val open = started(main)
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The download address is the server base plus a query ending in the offered version.
        // startsWith allows anything after it.
        assertTrue(open.dataString!!.startsWith(server.url() + "app/download?appSource=atfdj&channel=official&version=1.2.0"))
    }

    @Test
    fun versionCheckSaysLatestForAnEqualOrOlderVersion() {
        val main = launchMain(2)
        // Both an equal version (1.0.0) and an older one (0.9.12) give the latest-version toast,
        // and no dialog is ever shown.
        for (version in listOf("1.0.0", "0.9.12")) {
            server.setLatestVersion(version, false)
            ShadowToast.reset()
            tapRow(main, "检测更新")
            waitFor("toast") { toast() == "您已是最新版本" }
        }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun agreementRowsRecordLinkAndLoginLinksOpenTheirPagesInTheApp() {
        val main = launchMain(2)
        // Checks the WebActivity title and the URL its WebView loaded. Pages on the server are
        // also fetched and must contain an h1.
        fun opens(from: Activity, url: String, title: String) {
            val web = follow(from, WebActivity::class.java)
            assertEquals(title, text(web, R.id.tof_crbrtbi_wccqgif_tlwhcj))
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            if (url.startsWith(server.url())) assertTrue(URL(url).readText().contains("<h1>"))
        }
        val pages = listOf(
            Triple("用户协议", "user_agreement", "用户协议"), Triple("隐私协议", "privacy_agreement", "隐私协议"),
            Triple("第三方SDK", "sdk_list_agreement", "第三方SDK列表"),
            Triple("个人信息", "detailed_list_agreement", "收集个人信息明示清单")
        )
        for ((label, key, title) in pages) {
            tapRow(main, label)
            opens(main, server.url() + "agreement/" + key, title)
        }
        // The record link opens an external page, for which only the URL and title are checked.
        tap(main.findViewById(R.id.tpe_cmzar_nmnhjt))
        opens(main, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")

        val login = openLogin(main)
        val links = login.findViewById<TextView>(R.id.zepoc_yxbedij_idbynxo_yblhql)
        // The login agreement text carries clickable spans, the first for the user agreement and
        // the second for the privacy page, titled 隐私政策 here.
        val spans = (links.text as Spanned).getSpans(0, links.text.length, ClickableSpan::class.java)
        spans[0].onClick(links)
        opens(login, server.url() + "agreement/user_agreement", "用户协议")
        spans[1].onClick(links)
        opens(login, server.url() + "agreement/privacy_agreement", "隐私政策")
    }

    @Test
    fun revokeAndTwoStepCancelClearTheAccountAndCloseTheApp() {
        // Each row starts from a logged-in state with push on, set before MainActivity launches.
        for (row in listOf("撤销协议", "注销账号")) {
            PrefsHelper["is_login"] = true
            PrefsHelper["login_phone"] = "13812345678"
            TemperatureManager.getInstance().push = true
            val main = launchMain(2)
            assertEquals("138****5678", text(main, R.id.xygyo_lhpvmzs_wzgsag_otsjg))
            tapRow(main, row)
            // Account cancel asks twice (注销账号, then 再次确认), while revoke asks once.
            if (row == "注销账号") dialogSure("注销账号")
            dialogSure(if (row == "注销账号") "再次确认" else "撤销协议")
            assertEquals(if (row == "注销账号") "已注销，3s后将自动退出应用" else "已撤销协议，3s后将自动退出应用", toast())
            // The app closes three seconds after the toast, so it is still open at 2000 ms and
            // finishing at 3000 ms.
            idle(2000)
            assertFalse(main.isFinishing)
            idle(1000)
            assertTrue(main.isFinishing)
            val again = launchMain(2)
            assertEquals("点击头像登录", text(again, R.id.xygyo_lhpvmzs_wzgsag_otsjg))
            // Afterwards a new launch shows no phone, and push is off.
            assertFalse(again.findViewById<View>(R.id.dmwmu_rdbmw_tnibod).isSelected)
        }
    }

    @Test
    fun vivoChannelHidesAccountCancel() {
        // With the CHANNEL metadata set to this value, the grid shows 8 rows and leaves out 注销账号.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("CHANNEL", "vivo_store") }
        val labels = labels(launchMain(2))
        assertEquals(8, labels.size)
        assertFalse("注销账号" in labels)
    }

    @Test
    fun pushSwitchMirrorsAndWritesTheStoredSetting() {
        val main = launchMain(2)
        val push = main.findViewById<ImageButton>(R.id.dmwmu_rdbmw_tnibod)
        // By default push is on and the settings entry is hidden.
        assertTrue(push.isSelected)
        assertEquals(View.GONE, main.findViewById<View>(R.id.rumf_uzha_vomksk_ahkciy).visibility)
        tap(push)
        assertFalse(push.isSelected)
        // The switched-off state is stored, so a new MainActivity shows it too.
        assertFalse(launchMain(2).findViewById<View>(R.id.dmwmu_rdbmw_tnibod).isSelected)
    }

    @Test
    fun settingsShownWithTaskEventFiveSwitchPushAndLogOutAsTheMineTabShows() {
        // With AD_SWITCH and a login stored, the splash starts MainActivity after SHOW_MS, and the
        // settings entry is then visible.
        PlateMmkvUtils.set(BasisTask.AD_SWITCH, true)
        PrefsHelper["is_login"] = true
        PrefsHelper["login_phone"] = "13812345678"
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        idle(SplashActivityZs.SHOW_MS)
        val screen = Robolectric.buildActivity(MainActivity::class.java, started(splash)).setup()
        val main = screen.get()
        main.selectTab(2)
        idle()
        val entry = main.findViewById<View>(R.id.rumf_uzha_vomksk_ahkciy)
        assertEquals(View.VISIBLE, entry.visibility)
        tap(entry)
        val setting = follow(main, SettingActivity::class.java)
        // MainActivity is paused and stopped while SettingActivity is on top. Restarting and
        // resuming it must pick up the push and logout changes made there.
        screen.pause().stop()
        val push = setting.findViewById<ImageButton>(R.id.setting_push)
        assertTrue(push.isSelected)
        tap(push)
        tap(setting.findViewById(R.id.setting_about))
        assertEquals(AboutActivity::class.java.name, started(setting).component?.className)
        val logout = setting.findViewById<View>(R.id.setting_logout)
        assertEquals(View.VISIBLE, logout.visibility)
        tap(logout)
        assertEquals(View.GONE, logout.visibility)
        setting.finish()
        screen.restart().resume()
        idle()
        // The push switch changed in settings and the logout both show on the Mine tab after
        // resume.
        assertFalse(main.findViewById<View>(R.id.dmwmu_rdbmw_tnibod).isSelected)
        assertEquals("点击头像登录", text(main, R.id.xygyo_lhpvmzs_wzgsag_otsjg))
    }
}
