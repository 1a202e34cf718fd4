/*
 * Follows generated pages from the camera screen into PhotoEditActivity and then into
 * FileDetailActivity and PhotoRestoreActivity, checking what each step leaves in the DocumentDao
 * rows and on disk. openEditor builds the pages from bitmaps whose sizes and colours are known,
 * and complete saves them and returns the detail screen; most tests call these two in that order.
 * PdfShadow replaces PdfDocument, so exported PDFs become text with one MediaBox per page, which
 * the export checks parse. The restore test also clears OcrManager's access token to reach the
 * failure path without a token.
 */
package com.app.ui.tools

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.module.ocr.OcrManager
import com.cq.magnifyi.unsmooth.AppTestBase
import com.cq.magnifyi.unsmooth.R
import com.database.DocumentDao
import com.database.entity.DocumentItem
import com.document.model.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixbetix.oiwueuyx.photo.PhotoScanActivity
import com.network.api.ApiClient
import com.ui.dialog.FileBottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.io.OutputStream
import javax.imageio.ImageIO

/** Scanned pages from the camera screen into the editor, saved as documents, then their detail and restore. */
@Config(shadows = [PdfShadow::class])
class DocumentEditTest : AppTestBase() {
    /**
     * The app-named folder under external storage, where saved copies and exported PDFs are looked
     * for. It is a getter, so it follows the storage directory in effect at each call.
     */
    private val gallery get() = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name))

    /** Home -> camera tile -> one picture per width in [widths] (the test plays the camera app) -> done -> the scan screen answers 999. */
    private fun openEditor(vararg widths: Int): PhotoEditActivity {
        grantCamera()
        val camera = openFromHome(R.id.kgei_kezmnz_nsaofi, CameraActivity::class.java)
        for ((i, width) in widths.withIndex()) {
            tap(camera.findViewById(R.id.photo_camera_shoot))
            // Each page is width x 60, filled with rgb(200, 60 * i, 40) and topped by a 10-row
            // blue band. Page 0 is therefore rgb(200, 0, 40) and page 1 is rgb(200, 60, 40); the
            // conversion test samples both the fill and the band.
            val bitmap = Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.rgb(200, 60 * i, 40))
            bitmap.setPixels(IntArray(width * 10) { Color.BLUE }, 0, width, 0, 0, width, 10)
            // All pages reuse one cache file, which the next loop pass overwrites.
            val shot = File(app.cacheDir, "shot.jpg").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } }
            shoot(camera, shot)
        }
        tap(camera.findViewById(R.id.photo_camera_done))
        val scan = started(camera)
        assertEquals(PhotoScanActivity::class.java.name, scan.component?.className)
        // The scan screen itself is not run. Its 999 answer is faked with a copy of the intent's
        // own extras, so the editor receives exactly the shot pages.
        shadowOf(camera).receiveResult(scan, 999, Intent().putExtras(scan))
        return follow(camera, PhotoEditActivity::class.java)
    }

    /** Taps complete and opens the detail screen the editor starts. */
    private fun complete(edit: PhotoEditActivity): FileDetailActivity {
        tap(edit.findViewById(R.id.dzfto_cbusq_quhxn_espe))
        // The next start is awaited by polling, not assumed right after the tap, before checking
        // that the editor finishes.
        waitFor { shadowOf(edit).peekNextStartedActivity() != null }
        assertTrue(edit.isFinishing)
        return follow(edit, FileDetailActivity::class.java)
    }

    /**
     * Parses a row's images JSON. T is not reified, so Gson picks element types from the JSON
     * itself, which is enough for the string lists compared here.
     */
    private fun <T> json(text: String?): List<T> = Gson().fromJson(text, object : TypeToken<List<T>>() {}.type)

    /**
     * Renaming, the back-press prompt and saving. Choosing R.id.ujv_gnsbpi_uhglqrd_ddlj in the
     * prompt keeps the editor open. Completing stores one row whose title, id and images JSON
     * match what the detail screen receives.
     */
    @Test
    fun editorRenamesAsksBeforeLeavingAndCompletesIntoTheDetail() {
        val edit = openEditor(40, 50)
        assertEquals("2", edit.findViewById<TextView>(R.id.qatae_czezhnb_lyknza).text)
        tap(edit.findViewById(R.id.tof_crbrtbi_wccqgif_tlwhcj))
        input("合同")
        assertEquals("合同", edit.findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text)

        edit.onBackPressed()
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", tip.findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text)
        tap(tip.findViewById(R.id.ujv_gnsbpi_uhglqrd_ddlj))
        assertTrue(!edit.isFinishing)

        val detail = complete(edit)
        val row = stored().single()
        assertEquals("合同", row.title)
        // The id extra is an Int, so the row id is converted before comparing.
        assertEquals(row.id.toInt(), detail.intent.extras!!.get("id"))
        val photo = detail.intent.getParcelableExtra<Photo>("photos")!!
        assertEquals(photo.paths, json<String>(row.images))
        assertEquals(2, photo.paths!!.size)
        assertEquals("合同", detail.findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text)
        assertEquals(2, rows(detail.findViewById(R.id.docs_detail_pages)).size)
    }

    /**
     * Seeds folder 外, which holds subfolder 内 and document 旧, then saves once two levels deep and
     * once one level deep. In both cases the outer row stays the only stored row, and the new page
     * is added to the chosen folder's children.
     */
    @Test
    fun editorSavesPagesIntoFoldersOneAndTwoLevelsDeep() {
        // Nested items are a JSON string inside the parent's fileDaoBeans, not separate rows,
        // which is why stored() stays single below.
        DocumentDao(app).use { it.insert(DocumentItem().apply { title = "外"; isFolder = true; creatTime = 1; fileDaoBeans = "[{\"title\":\"内\",\"isFolder\":true,\"creatTime\":2},{\"title\":\"旧\",\"creatTime\":3,\"images\":\"[]\"}]" }) }
        for (deep in listOf(true, false)) {
            val edit = openEditor(40)
            val title = edit.findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text.toString()
            // The deep case opens the sheet and confirms it twice; each pass taps the single
            // listed folder and then the single row shown after it.
            repeat(if (deep) 2 else 1) {
                tap(edit.findViewById(R.id.rap_gzkdb_fhfwjm))
                val sheet = edit.supportFragmentManager.findFragmentByTag("fileButtomDialog") as FileBottomDialog
                val folders = sheet.requireView().findViewById<RecyclerView>(R.id.docs_folder_list)
                waitFor { rows(folders).size == 1 }
                tap(rows(folders).single())
                // Only folders are listed, so inside 外 the single row is 内 and the document 旧 is
                // not offered.
                if (deep) tap(rows(folders).single())
                tap(sheet.requireView().findViewById(R.id.docs_folder_confirm))
            }
            // The folder label shows the innermost chosen folder.
            assertEquals(if (deep) "内" else "外", edit.findViewById<TextView>(R.id.rap_gzkdb_fhfwjm).text)
            val detail = complete(edit)
            val outer = stored().single()
            assertEquals(outer.id.toInt(), detail.intent.extras!!.get("id"))
            val inside = children(outer)
            if (deep) {
                assertEquals(listOf("内", "旧"), inside.map { it.title })
                assertEquals(listOf(title), children(inside[0]).map { it.title })
            } else {
                // Saved one level deep, the new document comes after the existing children 内 and
                // 旧.
                assertEquals(listOf("内", "旧", title), inside.map { it.title })
            }
        }
    }

    /**
     * With all-files access denied, saving to the gallery first opens the system settings with
     * request code 1001. Once access is granted and the result arrives, both pages are copied byte
     * for byte into the gallery folder and listed among the stored pictures. The pages are then
     * shared as SEND_MULTIPLE and exported as one PDF opened with ACTION_VIEW.
     */
    @Test
    fun editorSavesToTheGalleryAfterAllFilesAccessSharesAndExportsOnePdf() {
        mediaStore()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        allFiles(false)
        val edit = openEditor(40, 50)
        val pages = edit.photos!!.paths!!

        tap(edit.findViewById(R.id.jze_bftkusd_bgba))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.xafjm_uvfkgip_wbfxf))
        val settings = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        assertEquals(1001, settings.requestCode)
        allFiles(true)
        shadowOf(edit).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        val copies = gallery.listFiles()!!.sorted()
        assertEquals(2, copies.size)
        // Sets of byte lists compare content without depending on file names or order.
        assertEquals(pages.map { File(it).readBytes().toList() }.toSet(), copies.map { it.readBytes().toList() }.toSet())
        assertEquals(copies.map { it.absolutePath }, storedPictures().sorted())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        tap(edit.findViewById(R.id.oyo_jdhgm_hmsnqrp_yoywx))
        val send = shared(edit)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(2, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        tap(edit.findViewById(R.id.kdw_gwgm_bevx))
        val view = started(edit)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        val pdf = File(gallery, view.data!!.lastPathSegment!!).readText()
        // PdfShadow writes one MediaBox per finished page, so the bounds 40x60 and 50x60 show that
        // both pages kept their own sizes and their order.
        assertEquals(listOf("0 0 40 60", "0 0 50 60"), Regex("MediaBox \\[([^]]+)]").findAll(pdf).map { it.groupValues[1] }.toList())
    }

    /**
     * A single page is shared as ACTION_SEND. The detail's edit round trip, answered with result
     * code 1009, replaces the pages and updates the row. Three conversions add files, and export
     * shares two streams.
     */
    @Test
    fun onePageIsSharedAndTheDetailEditsThePagesAgainConvertsThemAndExportsThem() {
        val edit = openEditor(40)
        tap(edit.findViewById(R.id.oyo_jdhgm_hmsnqrp_yoywx))
        assertEquals(Intent.ACTION_SEND, shared(edit).action)
        val detail = complete(edit)
        val pages = detail.photos!!.paths!!
        tap(detail.findViewById(R.id.docs_detail_edit))
        val scan = shadowOf(detail).nextStartedActivityForResult
        assertEquals(PhotoScanActivity::class.java.name, scan.intent.component?.className)
        assertTrue(scan.intent.getBooleanExtra("isEdit", false))
        val edited = scan.intent.getParcelableExtra<Photo>("photos")!!
        // Duplicating the one path gives two pages, so the row's images list must grow from 1 to
        // 2.
        edited.paths = (pages + pages).toMutableList()
        shadowOf(detail).receiveResult(scan.intent, 1009, Intent().putExtra("photos", edited))
        waitFor { json<String>(stored().single().images).size == 2 }
        assertEquals(2, rows(detail.findViewById(R.id.docs_detail_pages)).size)

        // Three format buttons are tapped in turn. The listing then shows two bmp files, two gif
        // files and one pdf, so each image format yields one file per page and the PDF holds both
        // pages.
        for (format in listOf(R.id.bno_cktx_vljztmg_dmna, R.id.wto_liyjphj_snox, R.id.qexu_tyby_dtten)) {
            tap(detail.findViewById(R.id.docs_detail_convert))
            val dialog = ShadowDialog.getLatestDialog()
            // R.id.ogwoh_kmzf_gdyhyz stays hidden in this convert dialog.
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.ogwoh_kmzf_gdyhyz).visibility)
            tap(dialog.findViewById(format))
            tap(dialog.findViewById(R.id.msxrj_ubhvxtw_iaey_zixf))
            assertEquals("转换完成", ShadowToast.getTextOfLatestToast())
        }
        val listed = rows(detail.findViewById(R.id.docs_detail_files)).map { it.findViewById<TextView>(R.id.sgb_kzzuc_bsujdp).text.toString() }
        assertEquals(listOf("bmp", "bmp", "gif", "gif", "pdf"), listed.map { it.substringAfterLast('.') }.sorted())
        val dir = File(pages[0]).parentFile
        for (name in listed.filter { !it.endsWith("pdf") }) {
            val image = ImageIO.read(File(dir, name))
            assertEquals(40 to 60, image.width to image.height)
            // Both pages are the 40-wide page 0, rgb(200, 0, 40). Pixel (20,40) lies in the fill
            // below the band, so red must be within 30 of 200 and green under 30. Pixel (20,3)
            // lies in the band, so blue must exceed 200. The margins absorb JPEG loss.
            val red = image.getRGB(20, 40)
            assertTrue(Integer.toHexString(red), Math.abs((red shr 16 and 0xFF) - 200) < 30 && (red shr 8 and 0xFF) < 30)
            assertTrue(Integer.toHexString(image.getRGB(20, 3)), (image.getRGB(20, 3) and 0xFF) > 200)
        }
        // PdfShadow writes one "/Type /Page " entry per page, so two entries mean both pages went
        // into the PDF.
        assertEquals(2, Regex("/Type /Page ").findAll(File(dir, listed.single { it.endsWith("pdf") }).readText()).count())

        tap(detail.findViewById(R.id.docs_detail_export))
        assertEquals(2, shared(detail).getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
    }

    /**
     * Restoring the 50-wide page saves a new row with a 45x60 picture, and renaming updates that
     * row's title. A page that is no longer a picture, and a missing OCR token, both end in the
     * 图片恢复失败 dialog without adding rows.
     */
    @Test
    fun restoreSavesTheRestoredPictureAsANewDocumentRenamesItAndReportsAFailure() {
        val detail = complete(openEditor(50))
        tap(detail.findViewById(R.id.docs_detail_restore))
        val restore = follow(detail, PhotoRestoreActivity::class.java)
        val button = restore.findViewById<TextView>(R.id.inzqv_xjkei_nqtg_femfxl)
        tap(button)
        // The button text turns to 重命名 once the restored picture is saved; the same button then
        // renames.
        waitFor { button.text == "重命名" }
        val restored = stored().last()
        assertEquals(2, stored().size)
        val image = ImageIO.read(File(json<String>(restored.images).single()))
        assertEquals(45 to 60, image.width to image.height)

        tap(button)
        input("修复版")
        waitFor { restore.findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text == "修复版" }
        assertEquals("修复版", stored().last().title)

        // Overwriting the page with text makes the next restore fail.
        File(detail.photos!!.paths!![0]).writeText("no picture")
        tap(detail.findViewById(R.id.docs_detail_restore))
        val failing = follow(detail, PhotoRestoreActivity::class.java)
        tap(failing.findViewById(R.id.inzqv_xjkei_nqtg_femfxl))
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj)?.text == "图片恢复失败" }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.xafjm_uvfkgip_wbfxf))
        // Confirming the dialog finishes the restore screen, and the row count stays at 2.
        assertTrue(failing.isFinishing)
        assertEquals(2, stored().size)

        // With no token the request is not sent, and the same failure is told.
        ReflectionHelpers.setStaticField(OcrManager::class.java, "accessToken", null)
        ApiClient.setBaseUrl("http://127.0.0.1:1/")
        // Clears the earlier failure dialog, so the wait below can only match a new one.
        ShadowDialog.reset()
        tap(detail.findViewById(R.id.docs_detail_restore))
        tap(follow(detail, PhotoRestoreActivity::class.java).findViewById(R.id.inzqv_xjkei_nqtg_femfxl))
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj)?.text == "图片恢复失败" }
    }
}

/** android.graphics.pdf.PdfDocument, whose natives Robolectric lacks: writes each finished page's size into a minimal PDF. */
@Implements(PdfDocument::class)
class PdfShadow {
    /**
     * Page infos in finishPage order; writeTo emits them in that order and nothing clears them.
     */
    private val pages = mutableListOf<PdfDocument.PageInfo>()

    @Implementation
    fun __constructor__() {}

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page = ReflectionHelpers.callConstructor(
        PdfDocument.Page::class.java,
        ClassParameter.from(Canvas::class.java, Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888))),
        ClassParameter.from(PdfDocument.PageInfo::class.java, info)
    )

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        pages.add(page.info)
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        // Writes only the page boxes: a 40x60 page becomes "<< /Type /Page /MediaBox [0 0 40 60]
        // >>". The test regexes depend on this exact spacing.
        out.write(("%PDF-1.4\n" + pages.joinToString("") { "<< /Type /Page /MediaBox [0 0 ${it.pageWidth} ${it.pageHeight}] >>\n" } + "%%EOF").toByteArray())
    }

    @Implementation
    fun close() {}
}
