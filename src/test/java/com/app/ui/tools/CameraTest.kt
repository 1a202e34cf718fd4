/*
 * Drives the camera screen under Robolectric from the Home camera tile and from the effect picker.
 * On the tile path, pages are shot, counted and handed to PhotoScanActivity, whose 999 answer
 * makes the camera start PhotoEditActivity. The scan screen opened this way also adds a page from
 * storage, watermarks the pages and shares them. From the picker, the camera shows no tabs and
 * returns one picture path in imageUri. Each screen is reached from the intent the previous one
 * started, and results are fed back by hand with receiveResult, in the order of the real
 * hand-offs.
 */
package com.app.ui.tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.cq.magnifyi.unsmooth.AppTestBase
import com.cq.magnifyi.unsmooth.R
import com.document.model.Photo
import com.ixbetix.oiwueuyx.photo.PhotoScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The camera screen for its three callers: the Home camera tile, the scan's reshoot (in PhotoScanTest) and the effects' picker. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraTest : AppTestBase() {

    /**
     * Runs before each test, so every flow starts with all-files access and the camera permission
     * already granted rather than at a permission prompt.
     */
    @Before
    fun device() {
        allFiles(true)
        grantCamera()
    }

    /**
     * Tile path end to end: switching tabs changes the title, done with no page only toasts, and a
     * cancelled second shot leaves the count at one. Done then passes the single path to the scan
     * screen, whose 999 answer makes the camera start the editor with that path and finish.
     */
    @Test
    fun cameraTileShootsPagesIntoTheScanAndOnToTheEditor() {
        val camera = openCamera()
        val tabs = camera.findViewById<LinearLayout>(R.id.photo_camera_tabs).children.map { it as TextView }.toList()
        assertEquals(listOf("文件扫描", "文字识别"), tabs.map { it.text.toString() })
        // Selecting the second tab is expected to put its label into
        // R.id.tof_crbrtbi_wccqgif_tlwhcj; the first tab is selected again so the rest runs on it.
        tap(tabs[1])
        assertEquals("文字识别", camera.findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text.toString())
        tap(tabs[0])
        // Done with nothing shot must show a toast instead of moving on.
        tap(camera.findViewById(R.id.photo_camera_done))
        assertEquals("请先拍摄页面", ShadowToast.getTextOfLatestToast())

        // The picture's file length is used below to recognise this page once it has been stored.
        val page = picture("page.jpg", rgb = 0x3060C0)
        tap(camera.findViewById(R.id.photo_camera_shoot))
        shoot(camera, page)
        // This second shoot is answered with RESULT_CANCELED, so it must not add a page and the
        // count stays at 1.
        tap(camera.findViewById(R.id.photo_camera_shoot))
        val cancelled = started(camera)
        shadowOf(camera).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals("已拍 1 张", camera.findViewById<TextView>(R.id.photo_camera_count).text.toString())

        tap(camera.findViewById(R.id.photo_camera_done))
        val scan = follow(camera, PhotoScanActivity::class.java)
        // The first tab was active when done was tapped, and the scan screen receives contentType
        // 0.
        assertEquals(0, scan.intent.getIntExtra("contentType", -1))
        val shot = scan.intent.getParcelableExtra<Photo>("photos")!!.paths!!.single()
        // Equal lengths check that the stored page is the shot file, not a different picture.
        assertEquals(page.length(), File(shot).length())
        tap(scan.findViewById(R.id.bkon_dzfcbtj_nllwraq_esxcyh))
        // The scan screen's 999 result is delivered to the camera by hand with receiveResult,
        // which is what makes the camera open the editor.
        assertEquals(999, shadowOf(scan).resultCode)
        shadowOf(camera).receiveResult(scan.intent, 999, shadowOf(scan).resultIntent)
        val editor = started(camera)
        assertEquals(PhotoEditActivity::class.java.name, editor.component!!.className)
        assertEquals(listOf(shot), editor.getParcelableExtra<Photo>("photos")!!.paths)
        assertTrue(camera.isFinishing)
    }

    /**
     * The scan screen's extras: the guide dialog, a second page added through a GET_CONTENT pick,
     * and a text watermark that writes every page to a new non-empty file. Both pages are then
     * shared as SEND_MULTIPLE, and the screen's result carries the watermarked paths.
     */
    @Test
    fun scanOfShotPagesGuidesAddsFromStorageWatermarksAndShares() {
        val camera = openCamera()
        tap(camera.findViewById(R.id.photo_camera_shoot))
        shoot(camera, picture("page.jpg"))
        tap(camera.findViewById(R.id.photo_camera_done))
        val scan = follow(camera, PhotoScanActivity::class.java)

        tap(scan.findViewById(R.id.crgwx_qydu_jstszah_bpkvofa))
        assertEquals("拍摄指南", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.photo_know_title).text.toString())
        ShadowDialog.getLatestDialog().dismiss()

        tap(scan.findViewById(R.id.dvn_nisihgy_zfkvlc))
        val gallery = started(scan)
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        // The pick is answered with a file Uri; the scan screen appends it, so the pager reads
        // 2/2.
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture("more.jpg"))))
        idle()
        assertEquals("2/2", scan.findViewById<TextView>(R.id.qatae_czezhnb_lyknza).text.toString())

        tap(scan.findViewById(R.id.gvus_neuuc_psutscm))
        input("仅供办理使用")
        val pages = scan.intent.getParcelableExtra<Photo>("photos")!!.paths!!.toList()
        // mAdapter.data holds the pages after watermarking, while the intent extra still holds the
        // originals, so the paths must differ at each index.
        val marked = scan.mAdapter.data.toList()
        assertEquals(2, marked.size)
        marked.indices.forEach { assertNotEquals(pages[it], marked[it]); assertTrue(File(marked[it]).length() > 0) }

        tap(scan.findViewById(R.id.detmi_fwvxpq_vygci_vaztf))
        val share = shared(scan)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        assertEquals(2, share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        // Leaving the scan returns the watermarked paths in the photos extra, not the originals.
        tap(scan.findViewById(R.id.bkon_dzfcbtj_nllwraq_esxcyh))
        assertEquals(marked, shadowOf(scan).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)
    }

    /**
     * In picker mode, a single shot finishes the camera with RESULT_OK and the saved path in
     * imageUri. The picker passes that same path on to the activity it starts after its confirm
     * tap.
     */
    @Test
    fun effectPickerTakesItsPictureWithTheCamera() {
        val picker = openPicker(2)
        val camera = pickerCamera(picker)
        // Hidden tabs are what set picker mode apart from the tile mode.
        assertEquals(View.GONE, camera.findViewById<View>(R.id.photo_camera_tabs).visibility)
        val page = picture("face.jpg", rgb = 0xC08060)
        shoot(camera, page)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val path = shadowOf(camera).resultIntent.getStringExtra("imageUri")!!
        assertEquals(page.length(), File(path).length())
        // The camera's result is handed to the picker before its R.id.xafjm_uvfkgip_wbfxf button
        // is tapped.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(camera).resultIntent)
        tap(picker.findViewById(R.id.xafjm_uvfkgip_wbfxf))
        assertEquals(path, started(picker).getStringExtra("imageUri"))
    }

    /** Home camera tile -> camera permission (granted) -> the camera screen. */
    private fun openCamera() = openFromHome(R.id.kgei_kezmnz_nsaofi, CameraActivity::class.java).also { idle() }
}
