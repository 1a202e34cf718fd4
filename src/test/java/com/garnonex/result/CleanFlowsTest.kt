/*
 * Drives four cleaner flows end to end through Robolectric activities and checks the figures they
 * show along the way. Each test opens a screen from a Home tile and moves time forward, with idle
 * or with a TestScheduler set as the RxJava computation scheduler. It reads views by id and
 * follows each started activity to the next screen, ending on a result screen whose texts it
 * compares. The two junk tests share checkIcon and shownSize to reach the row icons and the size
 * label of JunkCleanActivity. resetRx runs after every test, so a scheduler handler installed by
 * one test does not carry into the next.
 */
package com.garnonex.result

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivara.app.core.FileUtils2
import com.cq.magnifyi.unsmooth.AppTestBase
import com.cq.magnifyi.unsmooth.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** The cleaner flows started from the Home tab: WeChat clean, junk clean, speed-up and junk scan. */
class CleanFlowsTest : AppTestBase() {
    /**
     * JUnit runs this after each test, passed or failed, so the TestScheduler installed in the
     * speed-up test never replaces the computation scheduler for later tests.
     */
    @After
    fun resetRx() = RxJavaPlugins.reset()

    /**
     * Returns the view with id pbnul_zreuezc_bkuc from the row at adapter position in the list;
     * the !! fails the test when no holder is bound at that position.
     */
    private fun checkIcon(junk: JunkCleanActivity, position: Int): View {
        idle(100)
        val list = junk.findViewById<RecyclerView>(R.id.xndu_qfplsp_xdksd)
        // The list is measured 1080 px wide with unbounded height and then laid out at its full
        // measured height, so it has room to bind a holder for every row, including rows that
        // would sit below the screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.pbnul_zreuezc_bkuc)
    }

    /**
     * The selected size is split over two text views; joining them in this order gives one string
     * that can be compared with FileUtils2.formetFileSize output.
     */
    private fun shownSize(junk: JunkCleanActivity) =
        text(junk, R.id.cknz_sqoewml_wfdwezk_aopjss) + text(junk, R.id.anu_djengid_scfnwtq_drslqz)

    @Test
    fun wechatCleanCountsTheFoundSizeAndShowsItOnTheResult() {
        // main is kept so that the second run at the end of the test starts from the same Home
        // screen.
        val main = launchMain()
        val progress = openFromHome(R.id.home_wx_clean, CleanProgressActivity::class.java, main)
        idle(1000)
        // The count is read after 1000 ms and must lie in 60..149; later screens must repeat this
        // same number.
        val size = text(progress, R.id.fmz_fghttwg_fbjulz_opbeq).toInt()
        assertTrue("size $size", size in 60..149)
        // The scan counts as finished once this button shows its final label; only then are the
        // two status texts checked.
        waitFor("the scan") { text(progress, R.id.wzh_zvxvd_sszci) == "立即清理" }
        assertEquals("查杀完成", text(progress, R.id.den_pvkwwmu_uedxc))
        assertEquals("清理完成", text(progress, R.id.mbg_fbdi_udgnfeo))

        tap(progress.findViewById(R.id.wzh_zvxvd_sszci))
        val counting = follow(progress, CleanResultActivity::class.java)
        // After 3000 ms the counting screen must show the bare number read at the start, with no
        // unit.
        idle(3000)
        assertEquals("$size", text(counting, R.id.zhw_bcbk_qfwsebu))
        val result = follow(counting, CleanResultActivity2::class.java)
        assertEquals("微信清理完成", text(result, R.id.hzhx_mzujtql_sitloec_pxah))
        // The result screen adds the MB unit to the same number; a count of 87 must read "87MB".
        assertEquals("${size}MB", text(result, R.id.oxm_zlkh_iujc))

        // The second run follows straight from the progress screen to CleanResultActivity2 without
        // any idle, and the test expects the size from the first run, so the figure must be kept
        // between runs.
        val again = follow(openFromHome(R.id.home_wx_clean, CleanProgressActivity::class.java, main), CleanResultActivity2::class.java)
        assertEquals("${size}MB", text(again, R.id.oxm_zlkh_iujc))
    }

    @Test
    fun junkCleanTotalsTheTickedKindsAndReportsTheCleanedSize() {
        val junk = openFromHome(R.id.home_junk_clean, JunkCleanActivity::class.java)
        val kinds = junk.adapter!!.data
        // The adapter must hold exactly these five kinds, in this order.
        assertEquals(listOf("缓存垃圾", "广告垃圾", "卸载残留", "安装包", "其他垃圾"), kinds.map { it.name })
        val total = kinds.sumOf { it.size }
        // Both the header and the selected label must equal the formatted sum of all five sizes,
        // which means every kind starts ticked.
        assertEquals(FileUtils2.formetFileSize(total), text(junk, R.id.ewzk_bmdospt_nonym))
        assertEquals(FileUtils2.formetFileSize(total), shownSize(junk))

        // Tapping the icon of row 0 unticks the first kind. With sizes summing to 500 and row 0 at
        // 120, both labels must then show formetFileSize(380).
        tap(checkIcon(junk, 0))
        val left = FileUtils2.formetFileSize(total - kinds[0].size)
        assertEquals(left, shownSize(junk))
        assertEquals("已选择$left", text(junk, R.id.uujr_qtrne_dktoa))
        // With one kind unticked, the select-all toggle must lose its selected state.
        assertFalse(junk.findViewById<View>(R.id.mulr_ebtyt_zsbtnkg).isSelected)

        tap(junk.findViewById(R.id.las_btiizc_hpzzuf))
        val progress = follow(junk, CleanProgressActivity2::class.java)
        // The progress screen receives the already formatted remaining size as the cleanSize
        // extra, not the raw number of bytes.
        assertEquals(left, progress.intent.getStringExtra("cleanSize"))
        idle(2000)
        val result = follow(progress, CleanResultActivity2::class.java)
        assertEquals("清理垃圾完成", text(result, R.id.hzhx_mzujtql_sitloec_pxah))
        // The result sentence must end with the same string that was passed as cleanSize.
        assertEquals("本次共清理垃圾$left", text(result, R.id.ewd_aptz_ukamz_lnmub))
    }

    @Test
    fun junkAllToggleClearsTheSelectionAndStoppingTheCleanOpensNoResult() {
        val junk = openFromHome(R.id.home_junk_clean, JunkCleanActivity::class.java)
        val all = junk.findViewById<View>(R.id.mulr_ebtyt_zsbtnkg)
        // Everything starts ticked, so this tap on select-all clears every kind and both labels
        // drop to 0B.
        tap(all)
        assertEquals("0B", shownSize(junk))
        assertEquals("已选择0B", text(junk, R.id.uujr_qtrne_dktoa))
        assertTrue(junk.adapter!!.data.none { it.checked })
        (0 until 5).forEach { tap(checkIcon(junk, it)) }
        assertTrue(all.isSelected)
        assertEquals(text(junk, R.id.ewzk_bmdospt_nonym), shownSize(junk))

        tap(junk.findViewById(R.id.las_btiizc_hpzzuf))
        val progress = follow(junk, CleanProgressActivity2::class.java)
        // Pressing back during the clean must open the stop dialog instead of leaving the screen.
        progress.onBackPressed()
        idle()
        val stop = ShadowDialog.getLatestDialog()
        assertEquals("你确定要停止优化吗？", stop.findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text)
        stop.findViewById<View>(R.id.ujv_gnsbpi_uhglqrd_ddlj).performClick()
        // The 3000 ms wait gives the clean time to run out; after the stop is confirmed, progress
        // must finish and no result activity may start.
        idle(3000)
        assertTrue(progress.isFinishing)
        assertNull(shadowOf(progress).nextStartedActivity)
    }

    @Test
    fun speedUpMarksEachRowOnItsTimerAndShowsTheResult() {
        val clock = TestScheduler()
        // Every computation-scheduler timer on the speed-up screen then fires only when the test
        // calls clock.advanceTimeBy, which makes the timings below exact.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val speed = openFromHome(R.id.home_speed_up, CleanProgressActivity3::class.java)
        tap(speed.findViewById(R.id.uwqr_kflfmup_pwun))
        assertEquals(View.GONE, speed.findViewById<View>(R.id.uwqr_kflfmup_pwun).visibility)
        assertEquals(View.GONE, speed.findViewById<View>(R.id.vmwu_gfdf_jjdch).visibility)
        // At 2400 ms the first row's marker must show while the next row's marker is still hidden.
        clock.advanceTimeBy(2400, TimeUnit.MILLISECONDS)
        idle()
        assertEquals(View.VISIBLE, speed.findViewById<View>(R.id.vmwu_gfdf_jjdch).visibility)
        assertEquals(View.GONE, speed.findViewById<View>(R.id.rre_srswhbz_jpolef).visibility)
        // That brings the clock to 10399 ms; the last row before the end is marked, but the result
        // screen must not have started yet.
        clock.advanceTimeBy(7999, TimeUnit.MILLISECONDS)
        idle()
        assertEquals(View.VISIBLE, speed.findViewById<View>(R.id.tqjz_obxwml_ejzioyg).visibility)
        assertNull(shadowOf(speed).nextStartedActivity)
        // At exactly 10400 ms the final marker shows and the result activity starts.
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        idle()
        assertEquals(View.VISIBLE, speed.findViewById<View>(R.id.peja_btgrng_qbxre).visibility)
        val result = follow(speed, CleanResultActivity2::class.java)
        assertEquals("手机加速", text(result, R.id.hzhx_mzujtql_sitloec_pxah))
        assertEquals("手机已达到最佳状态", text(result, R.id.eqpz_hgfulac_lfdxgs))
    }

    @Test
    fun junkScanCountsUpAndOpensTheCleanedPage() {
        val scan = openFromHome(R.id.home_junk_scan, JunkScanActivity::class.java)
        // After 3500 ms of counting, the found label must read a whole number of MB between 400
        // and 600.
        idle(3500)
        val found = text(scan, R.id.gshl_hqdx_mjeiry)
        assertTrue(found, found.endsWith("MB") && found.removeSuffix("MB").toInt() in 400..600)
        val result = follow(scan, CleanResultActivity3::class.java)
        assertEquals("清理垃圾完成", text(result, R.id.hzhx_mzujtql_sitloec_pxah))
        assertEquals("清理完成", text(result, R.id.bmudk_mghvcjt_kbajeo))
    }
}
