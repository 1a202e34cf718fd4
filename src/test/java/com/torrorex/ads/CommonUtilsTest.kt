/*
 * Exercises the app's shared helpers, both top-level functions and extension functions, through
 * Robolectric. The tests cover the camera permission flow, the keep-alive service and desktop
 * widget, storage and RAM figures, bitmap and file helpers, the multipart translation call, click
 * debounce, view and text helpers, the login gate, the ad helpers and the save dialog of the
 * fusion picker. The private dialog and text helpers read the newest dialog and fail the test if
 * it is not showing. AD_SWITCH in PlateMmkvUtils is turned on where a test needs the ad or widget
 * paths.
 */
package com.torrorex.ads

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateMmkvUtils
import com.app.main.login.LoginActivity
import com.app.ui.tools.CameraActivity
import com.app.ui.tools.TorchActivity
import com.camera.bean.TranslationBean
import com.camera.repository.CameraRepository
import com.common.model.net.Result
import com.common.utils.PrefsHelper
import com.cq.magnifyi.unsmooth.AppTestBase
import com.cq.magnifyi.unsmooth.R
import com.cq.magnifyi.unsmooth.ui.splash.SplashActivityZs
import com.database.DocumentDao
import com.dialog.ui.SaveResultDialog
import com.network.api.ApiClient
import com.service.keepalive.KeepAliveService
import com.widget.desktop.DesktopWidgetProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.concurrent.thread

class CommonUtilsTest : AppTestBase() {
    /**
     * getLatestDialog returns the most recently created dialog; the check stops a dismissed dialog
     * from being taken for the current one.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    // Permission flow

    @Test
    fun cameraTileAsksWithARationale_aRefusalLeadsToAppSettings_aGrantOpensTheCamera() {
        val main = launchMain()
        val tile = main.findViewById<View>(R.id.kgei_kezmnz_nsaofi)

        // Runs one full round: tap the tile, confirm the rationale, catch the permission request,
        // then answer it with result.
        fun askAndAnswer(result: Int) {
            tap(tile)
            val rationale = dialog()
            assertEquals("需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能",
                text(rationale, R.id.xfe_bcin_ytcuyco_kybcj))
            tap(rationale.findViewById(R.id.xafjm_uvfkgip_wbfxf))
            assertFalse(rationale.isShowing)
            // Robolectric records a runtime permission request as an activity started for result,
            // with the names in this extra.
            val ask = shadowOf(main).nextStartedActivityForResult.intent
            val asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")
            assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked)
            // The grant has to be in place before the result arrives, because the app's own
            // permission check must also see it.
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            shadowOf(main).receiveResult(ask, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
            idle()
        }

        askAndAnswer(PackageManager.PERMISSION_DENIED)
        // After a refusal the app shows a second dialog, and confirming it must open this app's
        // details page in Settings.
        val denied = dialog()
        assertEquals("权限未开启", text(denied, R.id.confirm_title))
        assertEquals("您已拒绝“相机权限”，该功能暂时无法使用，请前往设置开启权限", text(denied, R.id.confirm_message))
        tap(denied.findViewById(R.id.confirm_sure))
        val settings = started(main)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", app.packageName, null), settings.data)

        askAndAnswer(PackageManager.PERMISSION_GRANTED)
        assertEquals(CameraActivity::class.java.name, started(main).component?.className)
    }

    // Keep-alive notification and desktop widget

    @Test
    fun showNotifyRunsTheKeepAliveServiceWithItsOngoingNotification() {
        showNotify(app)
        val start = shadowOf(app).nextStartedService
        assertEquals(KeepAliveService::class.java.name, start.component?.className)
        // A non-empty query means the manifest declares the service, so the start intent can
        // resolve.
        assertTrue(app.packageManager.queryIntentServices(start, 0).isNotEmpty())

        // Creating the service and delivering a start command is what makes it post its foreground
        // notification.
        val running = Robolectric.buildService(KeepAliveService::class.java, start).create().startCommand(0, 1).get()
        val notification = shadowOf(running).lastForegroundNotification
        assertEquals(app.getString(R.string.app_name), notification.extras.getString("android.title"))
        assertEquals("正在运行中，点击打开", notification.extras.getCharSequence("android.text").toString())
        assertTrue(notification.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(SplashActivityZs::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)

        val manager = app.getSystemService(ActivityManager::class.java)
        // Only the keep-alive component is reported as running; isServiceRunning must tell it
        // apart from another class that is not in the list.
        shadowOf(manager).setServices(listOf(ActivityManager.RunningServiceInfo().apply { service = start.component }))
        assertTrue(isServiceRunning(app, KeepAliveService::class.java))
        assertFalse(isServiceRunning(app, DesktopWidgetProvider::class.java))
    }

    @Test
    fun desktopWidgetIsRequestedUntilTheLauncherAddsIt() {
        val manager = AppWidgetManager.getInstance(app)
        val provider = ComponentName(app, DesktopWidgetProvider::class.java)
        // Exactly one receiver of this package must handle the widget update action, and its
        // meta-data must point at desktop_widget_info.
        val declared = app.packageManager.queryBroadcastReceivers(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName), PackageManager.GET_META_DATA).single()
        assertEquals(provider.className, declared.activityInfo.name)
        assertEquals(R.xml.desktop_widget_info, declared.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))

        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        // With AD_SWITCH still off, no pin request is made.
        createAppWidget(app)
        assertEquals("switches off: no request", 0, manager.getAppWidgetIds(provider).size)
        PlateMmkvUtils.set(BasisTask.AD_SWITCH, true)
        shadowOf(manager).setRequestPinAppWidgetSupported(false)
        // With AD_SWITCH on but pinning unsupported, still no request is made.
        createAppWidget(app)
        assertEquals("pinning unsupported: no request", 0, manager.getAppWidgetIds(provider).size)

        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        assertTrue(isCreateAppWidget(app))
        // With both conditions met, the request leaves one widget id for the provider.
        createAppWidget(app)
        assertEquals(1, manager.getAppWidgetIds(provider).size)

        val added = shadowOf(manager).createWidget(DesktopWidgetProvider::class.java, R.layout.widget_desktop)
        // Once a widget exists, isCreateAppWidget turns false and a further call adds no ids.
        assertFalse(isCreateAppWidget(app))
        val requested = manager.getAppWidgetIds(provider).size
        createAppWidget(app)
        assertEquals(requested, manager.getAppWidgetIds(provider).size)

        // Tapping the widget's root must open the splash activity.
        shadowOf(manager).getViewFor(added).findViewById<View>(R.id.widget_desktop_root).performClick()
        assertEquals(SplashActivityZs::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    // System info

    @Test
    fun storageTiersFreeSpaceRamAndUnits() {
        // This many blocks of ShadowStatFs.BLOCK_SIZE make one GiB.
        val gib = 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE
        // Available and free are registered as 0, so the tier follows the total block count.
        // Totals round up to a power of two of at least 2 GB and are capped at 2048 GB: 100 GiB
        // gives 128GB, and 3072 GiB gives 2048GB.
        mapOf(1 to "2GB", 2 * gib to "2GB", 2 * gib + 1 to "4GB", 100 * gib to "128GB", 2048 * gib to "2048GB",
            3072 * gib to "2048GB").forEach { (blocks, tier) ->
            ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, 0, 0)
            assertEquals("$blocks blocks", tier, getToalAvailableInternalMemorySize())
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 500)
        // The external figure uses the available count, so 500 blocks are expected and not the 600
        // free ones.
        assertEquals(500L * ShadowStatFs.BLOCK_SIZE, getAvailableExternalMemorySize())

        val kb = File("/proc/meminfo").readLines().first().split(Regex("\\s+"))[1].toLong()
        // The first line's second field is in kB, and the expectation rounds up to whole GB:
        // 3,900,000 kB gives (3,900,000 + 1,048,575) / 1,048,576 = 4GB.
        assertEquals("${(kb + 1024 * 1024 - 1) / (1024 * 1024)}GB", getTotalRam())
        val manager = app.getSystemService(ActivityManager::class.java)
        shadowOf(manager).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 3L shl 30 })
        assertEquals(3L shl 30, getSystemAvaialbeMemorySize(app))

        // The expected values divide while the value is above the unit, at most four times, and
        // then truncate. 3,000,000 goes to 2929.7, then 2.86, giving 2. 1024 is not above 1024 and
        // stays as it is. 3×1024⁵ stops after four divisions at 3072.
        assertEquals(2, getUnitValue(3_000_000f, 1024f))
        assertEquals(1024, getUnitValue(1024f, 1024f))
        assertEquals(1, getUnitValue(1025f, 1024f))
        assertEquals(3072, getUnitValue(3f * 1024 * 1024 * 1024 * 1024 * 1024, 1024f))
        assertEquals(0, getUnitValue(0.5f, 1024f))
    }

    // Image and file helpers

    @Test
    fun bitmapsAndFilesAreSavedEncodedAndCopied() {
        val source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val jpeg = File(app.cacheDir, "saved.jpg")
        assertTrue(saveBitmap(source, jpeg))
        val saved = BitmapFactory.decodeFile(jpeg.path)
        assertEquals(40 to 20, saved.width to saved.height)
        // JPEG is lossy, so the blue channel is only required to exceed 240 rather than to match
        // exactly.
        assertTrue(Color.blue(saved.getPixel(20, 10)) > 240)
        assertFalse("a folder is no file", saveBitmap(source, app.cacheDir))

        val png = bitmapToByte(source)
        // bitmapToByte recycles its input. The decoded bytes must give exact blue, so the encoding
        // keeps colours without loss.
        assertTrue(source.isRecycled)
        val decoded = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertEquals(Color.BLUE, decoded.getPixel(5, 5))

        assertArrayEquals(jpeg.readBytes(), file2byte(jpeg))
        assertNull(file2byte(File(app.cacheDir, "missing.jpg")))

        val copy = File(app.cacheDir, "copy.jpg")
        // copySdcardFile returns 0 on success, including for an empty source, and -1 when the
        // source is missing.
        assertEquals(0, copySdcardFile(jpeg.path, copy.path))
        assertArrayEquals(jpeg.readBytes(), copy.readBytes())
        assertEquals(-1, copySdcardFile(File(app.cacheDir, "missing.jpg").path, copy.path))
        val empty = File(app.cacheDir, "empty").apply { writeBytes(ByteArray(0)) }
        assertEquals(0, copySdcardFile(empty.path, copy.path))
        assertEquals(0L, copy.length())
    }

    @Test
    fun exifDegreesRotationAndWatermark() {
        val photo = picture("exif.jpg")
        mapOf(ExifInterface.ORIENTATION_ROTATE_90 to 90, ExifInterface.ORIENTATION_ROTATE_180 to 180,
            ExifInterface.ORIENTATION_ROTATE_270 to 270, ExifInterface.ORIENTATION_FLIP_HORIZONTAL to 0,
            ExifInterface.ORIENTATION_TRANSPOSE to 0).forEach { (orientation, degree) ->
            ExifInterface(photo.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
            assertEquals("orientation $orientation", degree, readPictureDegree(photo.path))
        }
        assertEquals(0, readPictureDegree(picture("plain.jpg").path))
        assertEquals(0, readPictureDegree(File(app.cacheDir, "missing.jpg").path))

        val wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // Rotating by -90 swaps 40×20 to 20×40 and recycles the input, whereas rotateBitmap leaves
        // its input intact and maps null to null.
        val turned = rotaingImageView(-90, wide)!!
        assertEquals(20 to 40, turned.width to turned.height)
        assertTrue(wide.isRecycled)
        val back = rotateBitmap(turned, 90)!!
        assertEquals(40 to 20, back.width to back.height)
        assertFalse(turned.isRecycled)
        assertNull(rotateBitmap(null, 90))

        // Both a landscape and a portrait bitmap are checked. The watermarked copy keeps its size
        // and is mutable, and the plain input is recycled.
        for ((w, h) in listOf(300 to 200, 200 to 300)) {
            val plain = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            val marked = drawTextToBitmap(app, plain, "WATERMARK")
            assertTrue(plain.isRecycled)
            assertEquals(w to h, marked.width to marked.height)
            assertTrue(marked.isMutable && !marked.isRecycled)
        }
    }

    @Test
    fun multipartFieldsAndPictureReachTheTranslationService() {
        val file = picture("page.png", text = "HELLO 42")
        var reply: Result<TranslationBean>? = null
        // The token and translation calls run on their own thread while waitFor polls reply, which
        // is set only after both calls have returned.
        thread {
            reply = runBlocking {
                val token = ApiClient(2).service.ocrToken("client_credentials", app.packageName).access_token!!
                CameraRepository(DocumentDao(app)).getTranslation(token,
                    hashMapOf("from" to getMutil("en"), "to" to getMutil("zh")), getMultPart(file, "image"))
            }
        }
        waitFor("the translation") { reply != null }
        // The cast fails the test unless the repository returned Result.Success.
        val data = (reply as Result.Success).data.data!!
        assertTrue(data.sumSrc, data.sumSrc!!.contains("HELLO"))
    }

    // Click debounce, view, text and login helpers

    @Test
    fun clickWithTriggerDropsTapsInsideTheWindowAndEachTapRestartsIt() {
        val main = launchMain()
        var taps = 0
        val view = View(main).apply { clickWithTrigger(1000) { taps++ } }
        // The second tap comes at once, inside the 1000 ms window, and is dropped.
        view.performClick()
        view.performClick()
        assertEquals(1, taps)
        Thread.sleep(600)
        view.performClick()
        Thread.sleep(600)
        view.performClick()
        // Each tap restarts the window, even a dropped one. With taps at 0, 0, 0.6 and 1.2 s, the
        // tap at 1.2 s is only 0.6 s after the dropped tap at 0.6 s, so it is dropped too.
        assertEquals("1.2 s after the first tap, but 0.6 s after a dropped one", 1, taps)
        Thread.sleep(1100)
        view.performClick()
        // Tap five comes 1.1 s after the last dropped tap, so it counts.
        assertEquals(2, taps)

        var other = 0
        View(main).apply { clickWithTrigger { other++ } }.performClick()
        // The first tap on a new view counts under the default window, so the time is kept per
        // view.
        assertEquals("each view keeps its own time", 1, other)
    }

    @Test
    fun viewTextAndScreenHelpers() {
        val main = launchMain()
        assertEquals(0x66888888, main.color(R.color.watermark_text))
        assertEquals(main.getString(R.string.app_name), main.window.decorView.text(R.string.app_name))
        assertEquals("粗体 和 链接", "<b>粗体</b> 和 <a href=\"x\">链接</a>".htmlToSpanned().toString())
        // A null receiver gives an empty string instead of failing.
        assertEquals("", null.htmlToSpanned())
        val group = FrameLayout(main)
        // inflate(-1) adds nothing and returns the group itself, while a real layout adds exactly
        // one child.
        assertEquals(group, group.inflate(-1))
        group.inflate(R.layout.widget_desktop)
        assertEquals(1, group.childCount)

        val time = 1_700_000_000_000L
        // toDateTime formats epoch milliseconds in the system's default zone.
        assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault())),
            time.toDateTime("yyyy-MM-dd HH:mm"))

        main.setBrightness(0.3f)
        assertEquals(0.3f, main.window.attributes.screenBrightness)
        val input = EditText(main)
        main.findViewById<ViewGroup>(android.R.id.content).addView(input)
        idle()
        val keyboard = shadowOf(main.getSystemService(android.view.inputmethod.InputMethodManager::class.java))
        input.showSoftInput()
        assertTrue(input.hasFocus() && keyboard.isSoftInputVisible)
        input.hideSoftInput()
        assertFalse(keyboard.isSoftInputVisible)

        // The toast is requested from a background thread and appears once the main looper runs.
        thread { showLongToast("后台完成") }.join()
        idle()
        assertEquals("后台完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun checkLoginOpensLoginUntilSignedIn_diaryIdIsKept() {
        val main = launchMain()
        var ran = 0
        // When signed out, checkLogin returns false, opens LoginActivity and does not run the
        // block.
        assertFalse(main.checkLogin { ran++ })
        assertEquals(LoginActivity::class.java.name, started(main).component?.className)
        PrefsHelper["is_login"] = true
        // With is_login set it returns true and runs the block, so ran reaches 1 only here.
        assertTrue(main.checkLogin { ran++ })
        assertEquals(1, ran)

        // With nothing stored, the diary id reads 0.
        assertEquals(0, getDiaryId())
        setDiaryId(7)
        assertEquals(7, getDiaryId())
    }

    // Ad helpers

    @Test
    fun homeTileWaitsForTheInterstitialToCloseWhileAdsAreOn() {
        PlateMmkvUtils.set(BasisTask.AD_SWITCH, true)
        val main = launchMain()
        assertEquals("AD", (main.findViewById<ViewGroup>(R.id.pdtu_cvmroe_legml).getChildAt(0) as TextView).text)
        idle(1000)
        main.findViewById<View>(R.id.home_torch).performClick()
        // While ads are on, tapping the tile starts nothing right away.
        assertNull(shadowOf(main).nextStartedActivity)
        idle()
        // Once the looper runs, the interstitial closes and the torch screen opens.
        assertEquals(TorchActivity::class.java.name, started(main).component?.className)
        idle(11000)
        // Another 11 seconds must start no second screen, so the timed fallback is cancelled when
        // the ad closes.
        assertNull("the fallback was cancelled", shadowOf(main).nextStartedActivity)
    }

    @Test
    fun adHelpersGoStraightOnWhenOffAndFollowTheAdWhenOn() {
        val main = launchMain()
        var runs = 0
        fun all() {
            main.loadInter { runs++ }
            main.loadFull { runs++ }
            main.loadReward { runs++ }
            main.loadDefaultReward { runs++ }
        }
        val slot = FrameLayout(main)
        // With ads off, each of the four loaders runs its block straight away, and loadGGNative
        // leaves the slot empty.
        all()
        main.loadGGNative(slot)
        assertEquals(4, runs)
        assertEquals(0, slot.childCount)

        PlateMmkvUtils.set(BasisTask.AD_SWITCH, true)
        runs = 0
        all()
        main.loadGGNative(slot)
        assertEquals("AD", (slot.getChildAt(0) as TextView).text)
        // With ads on, the native slot is filled at once but no block has run yet; all four run
        // after idle.
        assertEquals(0, runs)
        idle()
        assertEquals(4, runs)
        idle(11000)
        // Eleven more seconds add no runs and show no toast, so no fallback fires after the ads
        // close.
        assertEquals("no fallback after the ads closed", 4, runs)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    // SaveResultDialog, handed on where ChoosePicActivity keeps it: the portrait-fusion (type 7) shot saved to the album

    @Test
    fun fusionPickerConfirmsTheShotSavedToTheAlbum() {
        allFiles(true)
        grantCamera()
        val picker = openPicker(7)
        val camera = pickerCamera(picker)
        assertTrue(camera.intent.getBooleanExtra("isTake", false))
        shoot(camera, picture("shot.jpg"))
        // The camera's result is passed back by hand, as the picker would receive it.
        shadowOf(picker).receiveResult(camera.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        idle()

        val saved = dialog()
        assertTrue(saved is SaveResultDialog)
        assertEquals("保存成功", text(saved, R.id.tof_crbrtbi_wccqgif_tlwhcj))
        assertEquals("已成功保存至相册", text(saved, R.id.xfe_bcin_ytcuyco_kybcj))
        tap(saved.findViewById(R.id.zbag_nanksdv_hhdnmic))
        assertFalse(saved.isShowing)
        // Closing the dialog leaves the picker on step 1 of 2 of its next button.
        assertEquals("下一步1/2", picker.findViewById<TextView>(R.id.xafjm_uvfkgip_wbfxf).text.toString())
    }
}
