/*
 * Puts the page-scan screen PhotoScanActivity through its features using real image files. It
 * covers paging, OCR with saving and export, rotate and crop, a card edit, cloud recognitions,
 * failure paths and reshooting. GraphicsMode NATIVE makes Robolectric decode, rotate and crop
 * bitmaps with real pixel data, which the size checks rely on. Most tests enter through
 * scanScreen, which taps a Home tile, picks files in PhotoActivity and returns the scan screen.
 * recognise and ocrDialog reach the IdentifyTextDialog fragment, and stored() reads the saved
 * documents. Results pass back between screens as result codes, and the test feeds them in by hand
 * with receiveResult: 999 from the scan, 778 from a saved result and 601 from the camera.
 */
package com.ixbetix.oiwueuyx.photo

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.app.module.ocr.OcrManager
import com.app.ui.tools.CameraActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cq.magnifyi.unsmooth.AppTestBase
import com.cq.magnifyi.unsmooth.R
import com.document.model.Photo
import com.google.gson.Gson
import com.magnifier.app.photo.PhotoActivity
import com.model.bean.LocalFile
import com.network.api.ApiClient
import com.ui.dialog.IdentifyTextDialog
import com.ui.dialog.KnowTipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The page scan: pages picked or shot from the Home tab, OCR, cloud recognition, page edits, export, reshoot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoScanTest : AppTestBase() {

    /**
     * Runs before each test, so the picker can list files and the camera can open without a
     * permission prompt.
     */
    @Before
    fun device() {
        allFiles(true)
        grantCamera()
    }

    @Test
    fun photoTilePicksPagesIntoTheScanWhichBrowsesThem() {
        val older = picture("a.jpg")
        val newer = picture("b.jpg")
        // The files are passed oldest first, yet the photos extra must list the newer file first;
        // the page order of the scan comes from the picker's list, not from the order of the taps.
        val scan = scanScreen(older, newer)
        assertEquals(2, scan.intent.getIntExtra("contentType", 0))
        assertEquals(listOf(newer.path, older.path), scan.intent.getParcelableExtra<Photo>("photos")!!.paths)
        val prev = scan.findViewById<View>(R.id.oytrk_tqosg_amrpd_xcqwku)
        val next = scan.findViewById<View>(R.id.qwvg_abycbbl_qpcpgcv)
        // The page label and both enabled states are compared as one pair. On page 1 of 2,
        // previous is disabled and next is enabled; on page 2 it is the other way round.
        assertEquals("1/2" to listOf(false, true), text(scan, R.id.qatae_czezhnb_lyknza) to listOf(prev.isEnabled, next.isEnabled))
        tap(next)
        assertEquals("2/2" to listOf(true, false), text(scan, R.id.qatae_czezhnb_lyknza) to listOf(prev.isEnabled, next.isEnabled))
        tap(prev)
        assertEquals("1/2", text(scan, R.id.qatae_czezhnb_lyknza))
    }

    @Test
    fun ocrReadsEveryPageInOrderAndSavesTheDocument() {
        val scan = scanScreen(picture("a.png", text = "HELLO SCAN"), picture("b.png", text = "SECOND PAGE"))
        assertEquals("文字识别", text(scan, R.id.tof_crbrtbi_wccqgif_tlwhcj))
        val shown = recognise(scan)
        // Pages are read in the newest-first order shown above: b.png is page 1 and a.png is page
        // 2. Each page's text must follow its page heading.
        assertTrue(shown, Regex("第1页\\nSECOND PAGE\\s+第2页\\nHELLO SCAN").containsMatchIn(shown))
        tap(ocrDialog(scan).requireView().findViewById(R.id.photo_identify_save))
        waitFor("saved") { scan.isFinishing }
        // Saving finishes the scan with result code 999, the code the other screens also expect
        // from it.
        assertEquals(999, shadowOf(scan).resultCode)
        val row = stored().single()
        assertEquals(2, row.type)
        assertTrue(row.title, row.title!!.startsWith("文字识别"))
        // Exactly one document row must exist, of type 2, and its images field must be the Gson
        // JSON array of the page paths in page order.
        assertEquals(Gson().toJson(scan.intent.getParcelableExtra<Photo>("photos")!!.paths), row.images)
    }

    @Test
    fun exportWritesTheRecognisedTextAndTheBackTipCanBeCancelled() {
        val scan = scanScreen(picture("a.png", text = "EXPORT ME"))
        recognise(scan)
        tap(ocrDialog(scan).requireView().findViewById(R.id.photo_identify_back))
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", tip.findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text.toString())
        // Tapping this dialog button must leave the scan open, so going back from the OCR dialog
        // can be called off.
        tap(tip.findViewById(R.id.ujv_gnsbpi_uhglqrd_ddlj))
        assertFalse(scan.isFinishing)
        tap(scan.findViewById(R.id.azqi_lsdfi_ptih))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.xafjm_uvfkgip_wbfxf))
        // Export is confirmed in a second dialog. It must show a toast and start an ACTION_VIEW
        // intent of type text/plain whose content holds the recognised text.
        assertEquals("导出成功!", ShadowToast.getTextOfLatestToast())
        val view = started(scan)
        assertEquals(Intent.ACTION_VIEW to "text/plain", view.action to view.type)
        val text = scan.contentResolver.openInputStream(view.data!!)!!.use { it.reader().readText() }
        assertTrue(text, text.contains("EXPORT ME"))
        scan.onBackPressed()
        // Pressing back on the scan asks again, and this time the confirm button closes the
        // screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.xafjm_uvfkgip_wbfxf))
        assertTrue(scan.isFinishing)
    }

    @Test
    fun rotateAndCropReplaceThePageWithANewPicture() {
        val scan = scanScreen(picture("a.png"))
        tap(scan.findViewById(R.id.hqv_fkrwm_mkfilnt))
        // After one rotation the page file must decode as 200×640, so the adapter entry now points
        // at a rotated picture.
        assertEquals(200 to 640, size(scan.mAdapter.data[0]))
        tap(scan.findViewById(R.id.zgpfp_qpaqzn_lmsptgg_ewcphom))
        assertEquals(View.VISIBLE, scan.findViewById<View>(R.id.tou_wcroay_csvmj).visibility)
        tap(scan.findViewById(R.id.caz_rczdxd_foxo_ptwqvch))
        assertEquals(View.GONE, scan.findViewById<View>(R.id.tou_wcroay_csvmj).visibility)
        val (w, h) = size(scan.mAdapter.data[0])
        // After the crop the page must fit within 200×640 and cover a smaller area than before;
        // for example 180×600 passes and 200×640 does not.
        assertTrue("$w×$h", w in 1..200 && h in 1..640 && w * h < 200 * 640)
    }

    /** Nothing in the app opens a two-sided card scan (the camera's card tab has no label): opened as the camera opens the scan. */
    @Test
    fun cardEditRotatesACopyAndAppliesItToThePages() {
        val front = picture("front.png")
        val back = picture("back.png")
        // A two-page card scan of contentType 1 is built with CameraActivity.scanPhoto and passed
        // to the scan screen in the same extras that the camera uses.
        val photo = CameraActivity.scanPhoto(mutableListOf(front.path, back.path), 1, "身份证")
        val scan = Robolectric.buildActivity(PhotoScanActivity::class.java, Intent(app, PhotoScanActivity::class.java)
            .putExtra("photos", photo).putExtra("contentType", 1).putExtra("cardType", "身份证")).setup().get()
        val cards = scan.findViewById<View>(R.id.lxlqk_dcnn_yxahmg)
        assertEquals(View.VISIBLE, cards.visibility)
        tap(scan.findViewById(R.id.iikb_nwshvtf_ciqrfg))
        // The edit button swaps the card panel for the editing panel.
        assertEquals(View.GONE to View.VISIBLE, cards.visibility to scan.findViewById<View>(R.id.hkksr_zexm_diwwwju_hmie).visibility)
        tap(scan.findViewById(R.id.jsssz_iysjmki_dzzsm_gbhehbh))
        // Rotate, then apply: applying must bring the card panel back.
        tap(scan.findViewById(R.id.rcuft_zrfojtc_sggaf_fjyn))
        assertEquals(View.VISIBLE, cards.visibility)
        tap(scan.findViewById(R.id.bkon_dzfcbtj_nllwraq_esxcyh))
        assertEquals(999, shadowOf(scan).resultCode)
        val pages = shadowOf(scan).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!
        assertEquals(200 to 640, size(pages[0]))
        // Only the first page changes; it comes back rotated to 200×640, while the second page
        // keeps its original path.
        assertEquals(back.path, pages[1])
    }

    @Test
    fun wineRecognitionShowsItsResultAndSavesTheDocument() {
        val scan = scanScreen(picture("wine.jpg", rgb = 0x8B1A2B), type = 3)
        assertEquals(listOf("红酒识别", "重拍", "立即识别"), listOf(R.id.tof_crbrtbi_wccqgif_tlwhcj, R.id.inzqv_xjkei_nqtg_femfxl, R.id.ynn_fjlhh_xnota).map { text(scan, it) })
        // For a wine scan the OCR submit button is hidden, and recognition is started from the
        // button with id ynn_fjlhh_xnota.
        assertEquals(View.GONE, scan.findViewById<View>(R.id.bkon_dzfcbtj_nllwraq_esxcyh).visibility)
        tap(scan.findViewById(R.id.ynn_fjlhh_xnota))
        // waitFor hands back the block's non-null value, so this wait ends as soon as an activity
        // is queued to start.
        waitFor("result screen") { shadowOf(scan).peekNextStartedActivity() }
        val result = follow(scan, ResultActivity::class.java)
        val shown = result.findViewById<TextView>(R.id.photo_result_text).text.toString()
        assertTrue(shown, shown.contains("中文名：红葡萄酒"))
        tap(result.findViewById(R.id.photo_result_save))
        assertEquals(778, shadowOf(result).resultCode)
        shadowOf(scan).receiveResult(result.intent, 778, null)
        // The scan does not finish until the result screen's code 778 is passed back to it; it
        // then finishes with 999.
        assertEquals(999, shadowOf(scan).resultCode)
        waitFor("row") { stored().singleOrNull() }.let { assertEquals(3, it.type) }
    }

    @Test
    fun eachRecognitionShowsItsKindOfResultAndLeavingSavesNothing() {
        // Each case gives a recognition type, its page, and the expected typeResult extra with a
        // piece of text the result must contain.
        val cases = listOf(
            Triple(7, picture("licence.png", text = "NAME: ACME"), 1 to "NAME：ACME"),
            Triple(8, picture("tower.png", text = "TOWER"), 3 to "地标："),
            Triple(9, picture("car.png", text = "CAR"), 4 to "车型："),
            Triple(10, picture("seal.png", rgb = 0xE02020, text = "SEAL"), 5 to "印章1："),
        )
        for ((type, page, expected) in cases) {
            val scan = scanScreen(page, type = type)
            tap(scan.findViewById(R.id.ynn_fjlhh_xnota))
            waitFor("result screen of $type") { shadowOf(scan).peekNextStartedActivity() }
            val result = follow(scan, ResultActivity::class.java)
            val shown = text(result, R.id.photo_result_text)
            assertEquals(expected.first, result.intent.getIntExtra("typeResult", -1))
            assertTrue(shown, shown.contains(expected.second))
            tap(result.findViewById(R.id.photo_result_leave))
            // Whatever code the leave button sets is passed back, and the scan must still finish
            // with 999.
            shadowOf(scan).receiveResult(result.intent, shadowOf(result).resultCode, null)
            assertEquals(true to 999, scan.isFinishing to shadowOf(scan).resultCode)
        }
        // Leaving from each result screen must store no document at all.
        assertEquals(0, stored().size)
    }

    @Test
    fun noRecognitionResultIsToldAndALicenceWithoutWordsAsksForAReshoot() {
        val landmark = scanScreen(picture("flat.jpg", rgb = 0x808080), type = 8)
        tap(landmark.findViewById(R.id.ynn_fjlhh_xnota))
        waitFor("toast") { ShadowToast.getTextOfLatestToast() }
        assertEquals("无识别结果", ShadowToast.getTextOfLatestToast())
        // When a landmark recognition finds nothing, the screen shows a toast and opens no result
        // screen.
        assertEquals(null, shadowOf(landmark).peekNextStartedActivity())

        val licence = scanScreen(picture("blank.jpg"), type = 7)
        assertEquals("立即核验", text(licence, R.id.ynn_fjlhh_xnota))
        tap(licence.findViewById(R.id.ynn_fjlhh_xnota))
        val tip = waitFor("tip") { ShadowDialog.getLatestDialog() as? KnowTipDialog }
        assertEquals("未识别到营业执照", tip.findViewById<TextView>(R.id.photo_know_title).text.toString())
        tap(tip.findViewById(R.id.photo_know_confirm))
        val camera = started(licence)
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        // Confirming the tip must reopen the camera for contentType 7, with isagin set to 1.
        assertEquals(listOf(7, 1), listOf(camera.getIntExtra("contentType", 0), camera.getIntExtra("isagin", 0)))
    }

    @Test
    fun aPageThatCannotBeReadOrNoTokenClosesTheLoadingAndSaysNoResult() {
        val unreadable = scanScreen(picture("gone.jpg"), type = 9)
        // The picked file is deleted after the scan screen has opened, so the page path exists in
        // the list but can no longer be read.
        File(unreadable.photos!!.paths!![0]).delete()
        assertNoResult(unreadable, R.id.ynn_fjlhh_xnota)

        val car = scanScreen(picture("car.jpg"), type = 9)
        val ocr = scanScreen(picture("text.png", text = "OCR"))
        // Both screens are opened before the OCR token is cleared and the base URL is pointed at
        // local port 1, so only the recognition calls are affected and not the setup.
        ReflectionHelpers.setStaticField(OcrManager::class.java, "accessToken", null)
        ApiClient.setBaseUrl("http://127.0.0.1:1/")
        assertNoResult(car, R.id.ynn_fjlhh_xnota)
        assertNoResult(ocr, R.id.bkon_dzfcbtj_nllwraq_esxcyh)
    }

    /**
     * The toast is reset first so that an earlier failure cannot satisfy the check. The wait ends
     * only when the no-result toast is shown and the loading dialog dialogGX has been removed.
     */
    private fun assertNoResult(scan: PhotoScanActivity, button: Int) {
        ShadowToast.reset()
        tap(scan.findViewById(button))
        waitFor("no result") { ShadowToast.getTextOfLatestToast() == "无识别结果" && !scan.dialogGX!!.isAdded }
    }

    @Test
    fun reshootReplacesThePageWithTheCameraShot() {
        val scan = scanScreen(picture("car.jpg"), type = 9)
        tap(scan.findViewById(R.id.inzqv_xjkei_nqtg_femfxl))
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("重拍替换将删除当前图片，确定重拍吗？", tip.findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text.toString())
        // The reshoot tip has to be confirmed before the camera opens.
        tap(tip.findViewById(R.id.xafjm_uvfkgip_wbfxf))
        val camera = follow(scan, CameraActivity::class.java)
        // The camera must receive this scan's contentType 9, with isagin and isSelectorqNumber
        // both set to 1.
        assertEquals(listOf(9, 1, 1), listOf("contentType", "isagin", "isSelectorqNumber").map { camera.intent.getIntExtra(it, 0) })
        assertEquals("重拍" to View.GONE, camera.findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text to camera.findViewById<View>(R.id.photo_camera_tabs).visibility)
        shoot(camera, picture("again.jpg", rgb = 0x2050A0))
        assertEquals(601, shadowOf(camera).resultCode)
        val shot = shadowOf(camera).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!.single()
        // The shot must be the same size in bytes as the picture given to shoot, so the returned
        // file is a copy of that picture.
        assertEquals(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "again.jpg").length(), File(shot).length())
        shadowOf(scan).receiveResult(camera.intent, 601, shadowOf(camera).resultIntent)
        // Passing the camera result back must replace the only page with the new shot.
        assertEquals(listOf(shot), scan.mAdapter.data)
    }

    /** Home tile of [type] (2: the photo tile, else a recognition tile) -> PhotoActivity, where the test picks [files] -> PhotoScanActivity. */
    private fun scanScreen(vararg files: File, type: Int = 2): PhotoScanActivity {
        val main = launchMain()
        tap(if (type == 2) main.findViewById(R.id.mgwpg_gnbe_oiner_ougszru) else main.findViewById<GridLayout>(R.id.home_recognitions).children.single { it.tag == "$type" })
        val pick = follow(main, PhotoActivity::class.java)
        idle(100)
        val list = pick.findViewById<RecyclerView>(R.id.photo_pick_list)
        @Suppress("UNCHECKED_CAST")
        val data = (list.adapter as BaseQuickAdapter<LocalFile, *>).data
        // Each file is found in the picker's data by its path and its row is tapped; the !! fails
        // the test if that row is not bound.
        files.forEach { file -> tap(list.findViewHolderForAdapterPosition(data.indexOfFirst { it.path == file.path })!!.itemView) }
        tap(pick.findViewById(R.id.photo_pick_done))
        return follow(pick, PhotoScanActivity::class.java)
    }

    /** Submits an OCR scan; the text its dialog shows. */
    private fun recognise(scan: PhotoScanActivity): String {
        tap(scan.findViewById(R.id.bkon_dzfcbtj_nllwraq_esxcyh))
        // The wait ends once the IdentifyTextDialog fragment has been added.
        waitFor("recognised text") { scan.supportFragmentManager.fragments.filterIsInstance<IdentifyTextDialog>().firstOrNull() }
        return ocrDialog(scan).requireView().findViewById<TextView>(R.id.photo_identify_text).text.toString()
    }

    /**
     * single fails the test when there is no IdentifyTextDialog or more than one.
     */
    private fun ocrDialog(scan: PhotoScanActivity) = scan.supportFragmentManager.fragments.filterIsInstance<IdentifyTextDialog>().single()

    /**
     * inJustDecodeBounds reads only the header, so width and height are filled in without loading
     * any pixels; a file that cannot be decoded gives -1 to -1.
     */
    private fun size(path: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(path, it) }.let { it.outWidth to it.outHeight }
}
