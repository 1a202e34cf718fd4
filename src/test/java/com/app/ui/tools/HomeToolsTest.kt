/*
 * Exercises the Home tools under Robolectric: the temperature check and cooling flow, the app grid
 * behind it, APK cleaning, the torch and the record link page. Fake packages are installed through
 * the shadow package manager. TemperatureManager's singleton value is set directly, so the check
 * screen and the guide read and lower the same temperature, and the cooling time is kept in
 * PrefsHelper under guide_cool_time. APK files are written under external storage, and the clean
 * screen is read only after waitForList sees its list. The torch tests register camera 0 on the
 * shadow CameraManager, and one variant throws CAMERA_IN_USE.
 */
package com.app.ui.tools

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.web.WebActivity
import com.brivara.app.core.FileUtils2
import com.common.utils.PrefsHelper
import com.cq.magnifyi.unsmooth.AppTestBase
import com.cq.magnifyi.unsmooth.R
import com.devicekit.temperature.TemperatureManager
import com.torrorex.ads.getAppList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

/** Home tab tools: phone cooling, APK clean, torch and the record link, from the Home tiles. */
class HomeToolsTest : AppTestBase() {

    /**
     * Registers a package with a plain label; FLAG_SYSTEM marks an app that the lists below leave
     * out.
     */
    private fun install(pkg: String, label: String, flags: Int = 0) {
        val info = PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                nonLocalizedLabel = label
                this.flags = flags
            }
        }
        shadowOf(app.packageManager).installPackage(info)
    }

    /**
     * Builds the cooling result screen with from_statu 10, the value the cooling flow passes on.
     */
    private fun guide(): BatteryGuideActivity = Robolectric.buildActivity(
        BatteryGuideActivity::class.java, Intent().putExtra("from_statu", 10)
    ).setup().get()

    /**
     * Polls until the list becomes visible, which the tests take as the end of the scan, and
     * returns it.
     */
    private fun waitForList(screen: Activity): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.qje_rclfmpe_ukbtvw_phouoet)
        return waitFor("the scan") { list.takeIf { it.visibility == View.VISIBLE } }
    }

    /**
     * Two user apps and one system app are installed, and the check screen counts and lists only
     * the two. Cooling lowers the shared 45° by 4 to 7, the guide reports that drop, and the check
     * screen left behind turns to normal. A second check reads the lowered value and starts
     * cooling on its own after a countdown.
     */
    @Test
    fun phoneCoolingLowersTheTemperatureAndShowsTheCooledState() {
        install("com.example.chat", "Chat")
        install("com.example.maps", "Maps")
        install("com.example.core", "Core", ApplicationInfo.FLAG_SYSTEM)
        TemperatureManager.getInstance().tem = 45f
        val main = launchMain()
        val check = openFromHome(R.id.fmy_rtmj_nkglu_tsugw, TempCheckActivity::class.java, main)
        assertEquals("45", text(check, R.id.iwug_ozgbzb_rfueup))
        assertEquals("手机温度过高", text(check, R.id.fjba_jlha_zcrc_vyepml))
        assertEquals("2个运行中的软件发热", text(check, R.id.nqcnh_cafwsuh_cnofhex_flpfai))
        assertEquals(2, rows(check.findViewById(R.id.asroe_kmdnb_ypbz)).size)

        tap(check.findViewById(R.id.dcxn_voymn_amtxozu))
        val cooling = follow(check, CoolingActivity::class.java)
        assertEquals("手机降温中", text(cooling, R.id.tof_crbrtbi_wccqgif_tlwhcj))
        // The cooling screen hands over to the guide only after simulated time passes.
        idle(3000)
        val guide = follow(cooling, BatteryGuideActivity::class.java)
        assertEquals(10, guide.intent.getIntExtra("from_statu", 0))
        // The exact drop is not fixed, so it is read back from the singleton and only its range is
        // checked.
        val cooled = 45 - TemperatureManager.getInstance().tem.toInt()
        assertTrue("cooled by $cooled", cooled in 4..7)
        assertEquals("手机降温完成", text(guide, R.id.hzhx_mzujtql_sitloec_pxah))
        assertEquals("成功降温了${cooled}°C", text(guide, R.id.bmudk_mghvcjt_kbajeo))
        idle()
        assertEquals("手机温度正常", text(check, R.id.fjba_jlha_zcrc_vyepml))

        val again = openFromHome(R.id.fmy_rtmj_nkglu_tsugw, TempCheckActivity::class.java, main)
        assertEquals("${45 - cooled}", text(again, R.id.iwug_ozgbzb_rfueup))
        assertEquals("手机温度正常", text(again, R.id.fjba_jlha_zcrc_vyepml))
        // After 2.5 s the button shows a 3 s countdown; 4 s later cooling starts without a tap.
        idle(2500)
        assertEquals("立即降温(3S)", text(again, R.id.dcxn_voymn_amtxozu))
        idle(4000)
        follow(again, CoolingActivity::class.java)
    }

    /**
     * Cooling counts once per window, by temperature tier. At 25° the guide reports a 0° drop, and
     * a second guide at 35° inside the window only says it is done and leaves 35 unchanged. Moving
     * guide_cool_time back 31 minutes makes the check report too hot again, and the guide then
     * lowers 35 by 1 to 4.
     */
    @Test
    fun coolingCountsOncePerThirtyMinutesByTemperatureTier() {
        val temperature = TemperatureManager.getInstance()
        temperature.tem = 25f
        assertEquals("成功降温了0°C", text(guide(), R.id.bmudk_mghvcjt_kbajeo))

        temperature.tem = 35f
        val within = guide()
        assertEquals("降温已完成", text(within, R.id.bmudk_mghvcjt_kbajeo))
        assertEquals("试试别的炫酷功能吧", text(within, R.id.iicdd_cdtobt_zsxmsht))
        assertEquals(35f, temperature.tem)

        // 31 minutes ago lies just outside a 30-minute window.
        PrefsHelper["guide_cool_time"] = Date().time - 31 * 60_000L
        val check = Robolectric.buildActivity(TempCheckActivity::class.java).setup().get()
        assertEquals("手机温度过高", text(check, R.id.fjba_jlha_zcrc_vyepml))
        guide()
        val cooled = 35 - temperature.tem.toInt()
        assertTrue("cooled by $cooled", cooled in 1..4)
        idle()
        assertEquals("手机温度正常", text(check, R.id.fjba_jlha_zcrc_vyepml))
    }

    /**
     * With only a system app and a blank-labelled app installed, getAppList falls back to four
     * fixed names. With 13 user apps it returns 12, each with an icon.
     */
    @Test
    fun appGridKeepsTwelveUserAppsAndFallsBackToFourKnownApps() {
        val screen = Robolectric.buildActivity(TempCheckActivity::class.java).setup().get()
        install("com.example.core", "Core", ApplicationInfo.FLAG_SYSTEM)
        install("com.example.blank", "")
        assertEquals(setOf("微信", "抖音", "支付宝", "钉钉"), screen.getAppList().map { it.appName }.toSet())

        (1..13).forEach { install("com.example.app$it", "App $it") }
        val apps = screen.getAppList()
        assertEquals(12, apps.size)
        assertTrue(apps.all { it.packageName.startsWith("com.example.app") && it.icon != null })
    }

    /**
     * Three apk files are written: a.apk at the root, b.APK in Download with an upper-case
     * extension, and c.apk in the hidden .cache folder. The screen finds two, a.apk and b.APK, so
     * the match ignores case and skips .cache. notes.txt shows that other files are left alone.
     */
    @Test
    fun apkCleanDeletesTheChosenPackagesFromStorage() {
        val root = Environment.getExternalStorageDirectory()
        val small = File(root, "a.apk").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        val big = File(root, "Download/b.APK").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3 shl 20)) }
        File(root, ".cache/c.apk").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10)) }
        val note = File(root, "notes.txt").apply { writeText("x") }
        // All-files access starts denied, so the tile goes through the settings screen first.
        allFiles(false)
        val main = launchMain()
        tap(main.findViewById(R.id.nzlz_bebx_hdxyfta))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.xafjm_uvfkgip_wbfxf))
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        allFiles(true)
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        val screen = follow(main, ApkCleanActivity::class.java)
        val list = waitForList(screen)
        val delete = screen.findViewById<TextView>(R.id.ayqlu_wfegxjo_rhdrwyu_zubzud)
        assertEquals("已选：0/2", text(screen, R.id.oteyd_eqhp_oospj_cqve))
        assertFalse(delete.isEnabled)

        tap(screen.findViewById(R.id.zvyjs_fxvjz_nlfaah))
        assertEquals("已选：2/2", text(screen, R.id.oteyd_eqhp_oospj_cqve))
        // The total is both sizes summed and formatted by FileUtils2.formetFileSize: 2048 +
        // 3145728 bytes.
        assertEquals(FileUtils2.formetFileSize(2048L + (3 shl 20)), text(screen, R.id.fmz_fghttwg_fbjulz_opbeq))
        // Tapping a.apk deselects it, leaving b.APK, whose 3 MiB the delete button shows as
        // 3.00MB.
        tap(rows(list).single { it.findViewById<TextView>(R.id.apk_name).text == "a.apk" })
        assertEquals("已选：1/2", text(screen, R.id.oteyd_eqhp_oospj_cqve))
        assertEquals("3.00MB", delete.text.toString())

        tap(delete)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您勾选了1个安装包，是否确认删除？", dialog.findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text)
        dialog.findViewById<View>(R.id.xafjm_uvfkgip_wbfxf).performClick()
        idle()
        assertFalse(big.exists())
        assertTrue(small.exists() && note.exists())
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast())
        // After the delete the list reloads with a.apk alone, and the selection is cleared to 0/1.
        assertEquals("已选：0/1", text(screen, R.id.oteyd_eqhp_oospj_cqve))
        assertEquals(listOf("a.apk"), rows(list).map { it.findViewById<TextView>(R.id.apk_name).text.toString() })
    }

    /**
     * Select-all tracks the rows: one selected row leaves it off, tapping it toggles every row,
     * and selecting each row by hand turns it on. With no apk files the list shows one text row,
     * and select-all is disabled.
     */
    @Test
    fun apkSelectAllSetsOneSharedStateAndEmptyStorageShowsNothingToSelect() {
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        (1..3).forEach { File(root, "p$it.apk").writeBytes(ByteArray(it * 1024)) }
        val screen = Robolectric.buildActivity(ApkCleanActivity::class.java).setup().get()
        val list = waitForList(screen)
        val all = screen.findViewById<ImageView>(R.id.zvyjs_fxvjz_nlfaah)
        tap(rows(list)[0])
        assertFalse(all.isSelected)
        tap(all)
        assertEquals("已选：3/3", text(screen, R.id.oteyd_eqhp_oospj_cqve))
        assertEquals("6.00KB", text(screen, R.id.fmz_fghttwg_fbjulz_opbeq))
        assertTrue(all.isSelected)
        tap(all)
        assertEquals("已选：0/3", text(screen, R.id.oteyd_eqhp_oospj_cqve))
        // With nothing selected the size reads 0MB.
        assertEquals("0MB", text(screen, R.id.fmz_fghttwg_fbjulz_opbeq))
        assertFalse(screen.findViewById<View>(R.id.ayqlu_wfegxjo_rhdrwyu_zubzud).isEnabled)
        rows(list).forEach { tap(it) }
        assertTrue(all.isSelected)
        assertEquals("已选：3/3", text(screen, R.id.oteyd_eqhp_oospj_cqve))

        root.listFiles()!!.forEach { it.deleteRecursively() }
        val empty = Robolectric.buildActivity(ApkCleanActivity::class.java).setup().get()
        val none = waitForList(empty)
        assertEquals("没有找到安装包", (rows(none).single() as TextView).text)
        assertFalse(empty.findViewById<View>(R.id.zvyjs_fxvjz_nlfaah).isEnabled)
        assertEquals("已选：0/0", text(empty, R.id.oteyd_eqhp_oospj_cqve))
    }

    /**
     * Each tap toggles torch mode on camera 0 together with the beam view and the switch icon;
     * destroying the screen while the torch is on turns it off.
     */
    @Test
    fun torchTileSwitchesTheFlashOnAndOff() {
        val cameras = app.getSystemService(CameraManager::class.java)
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val main = launchMain()
        tap(main.findViewById(R.id.home_torch))
        // The torch screen is built from the intent the Home tile started, and the controller is
        // kept so the test can pause, stop and destroy the screen.
        val screen = Robolectric.buildActivity(TorchActivity::class.java, started(main)).setup()
        val torch = screen.get()
        val switch = torch.findViewById<ImageView>(R.id.ofy_dnlqi_qoro_rjcqud)
        val beam = torch.findViewById<View>(R.id.tsh_qkmwbg_cxujkm)
        tap(switch)
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        assertEquals(View.VISIBLE, beam.visibility)
        assertEquals(R.mipmap.futhhzr_skvkmx_ubeqei, shadowOf(switch.drawable).createdFromResId)
        tap(switch)
        assertFalse(shadowOf(cameras).getTorchMode("0"))
        assertEquals(View.GONE, beam.visibility)
        assertEquals(R.mipmap.adsjofm_ymylj, shadowOf(switch.drawable).createdFromResId)
        // Turned on again so that the teardown has a lit torch to switch off.
        tap(switch)
        screen.pause().stop().destroy()
        assertFalse(shadowOf(cameras).getTorchMode("0"))
    }

    /** A camera manager whose torch is held by another app. */
    @Implements(CameraManager::class)
    class CameraInUse : ShadowCameraManager() {
        @Implementation
        override fun setTorchMode(cameraId: String, enabled: Boolean): Unit = throw CameraAccessException(CameraAccessException.CAMERA_IN_USE)
    }

    /**
     * When setTorchMode throws CAMERA_IN_USE, a toast appears, the beam stays hidden and the
     * switch keeps its off icon.
     */
    @Test
    @Config(shadows = [CameraInUse::class])
    fun aTorchHeldByAnotherAppLeavesTheSwitchOffAndSaysSo() {
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val torch = Robolectric.buildActivity(TorchActivity::class.java).setup().get()
        val switch = torch.findViewById<ImageView>(R.id.ofy_dnlqi_qoro_rjcqud)
        tap(switch)
        assertEquals("手电筒不可用", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, torch.findViewById<View>(R.id.tsh_qkmwbg_cxujkm).visibility)
        assertEquals(R.mipmap.adsjofm_ymylj, shadowOf(switch.drawable).createdFromResId)
    }

    /**
     * The Home record link opens WebActivity with the record query address in EXTRA_URL and 备案 as
     * its title.
     */
    @Test
    fun recordLinkOpensTheRecordQueryPage() {
        val page = openFromHome(R.id.tpe_cmzar_nmnhjt, WebActivity::class.java)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", page.intent.getStringExtra(WebActivity.EXTRA_URL))
        assertEquals("备案", text(page, R.id.tof_crbrtbi_wccqgif_tlwhcj))
    }
}
