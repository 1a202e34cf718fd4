package com.cq.magnifyi.unsmooth

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.tools.CameraActivity
import com.brivara.ui.EffectDetailActivity
import com.cq.magnifyi.unsmooth.ui.main.MainActivity
import com.cq.magnifyi.unsmooth.ui.splash.SplashActivityZs
import com.database.DocumentDao
import com.database.entity.DocumentItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvono.app.ui.adapter.ChoosePicActivity
import com.network.api.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import stub.server.StubServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * Shared plumbing of the tests: the stand-in server, the app's own start, taps past the click debounce, followed screens,
 * the device's storage, camera and media store, pictures, and bounded waits for background work.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: StubServer
    /** The device's media store, once [mediaStore] has set it up. */
    lateinit var media: MediaRows
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, so every test gets a fresh server of its own.
        server = StubServer.start(0)
        ApiClient.setBaseUrl(server.url())
        // FileProvider keeps its roots in a static cache: they would point into the previous test's folders.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        // Gives the device an external storage folder, so the public Pictures directory used by
        // picture resolves to a real path.
        ShadowEnvironment.addExternalDir("storage")
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper for [ms] of clock time. */
    fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** From the launcher to the main screen, with tab [tab] (0 Home, 1 Files, 2 Mine) shown. */
    fun launchMain(tab: Int = 0): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        // Runs the splash's delay, so it starts the main screen before follow looks for that
        // start.
        idle(SplashActivityZs.SHOW_MS)
        val main = follow(splash, MainActivity::class.java)
        main.selectTab(tab)
        idle()
        return main
    }

    /** Taps [view] after the debounce window of ClickUtils has passed. */
    fun tap(view: View) {
        // Moves the clock past the debounce window left by the previous tap. Without it, a second
        // tap within that window would be swallowed.
        idle(1000)
        view.performClick()
        idle()
    }

    /** The intent [from] started last (through itself or the application). */
    fun started(from: Activity): Intent {
        // nextStartedActivity consumes what it returns. A second call gives the start after it, or
        // null.
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertNotNull("no activity started", intent)
        return intent
    }

    /** Opens the screen of type [type] that [from] started last, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = started(from)
        // Fails here, with both class names, if the last start was a different screen.
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Idles the main looper, [step] ms of clock time a round, until [get] gives a value (a Boolean: true), for up to 30 s; that value. */
    fun <T : Any> waitFor(what: String = "the app", step: Long = 0, get: () -> T?): T {
        // The deadline runs on wall time, not looper time, because background threads progress
        // only in real time.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            get()?.let { if (it != false) return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Real sleep between rounds, so background threads can post their results to the main
            // looper.
            Thread.sleep(20)
            idle(step)
        }
    }

    /** Taps tile [tile] of the Home tab of [main]: the screen of type [type] it opens. */
    fun <T : Activity> openFromHome(tile: Int, type: Class<T>, main: Activity = launchMain()): T {
        tap(main.findViewById(tile))
        return follow(main, type)
    }

    /**
     * Effect tiles carry their type as a string tag. single fails if no tile or several tiles
     * match.
     */
    fun effectTile(main: Activity, type: Int): View = main.findViewById<GridLayout>(R.id.home_effects).children.single { it.tag == "$type" }

    /** The picker of effect [type], reached from the Home tile through the effect's detail screen. */
    fun openPicker(type: Int): ChoosePicActivity {
        val main = launchMain()
        tap(effectTile(main, type))
        val detail = follow(main, EffectDetailActivity::class.java)
        tap(detail.findViewById(R.id.vtmo_jegxsxl_hixib))
        return follow(detail, ChoosePicActivity::class.java)
    }

    /** Taps the camera tile that heads the grid of [picker]: the camera screen it opens. */
    fun pickerCamera(picker: ChoosePicActivity): CameraActivity {
        val list = picker.findViewById<RecyclerView>(R.id.cgiv_bdjcmvx_qjfqhw)
        idle()
        // Position 0 is the camera tile. The view holder is null until the list has been laid out,
        // which is why the idle comes first.
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.slwp_mijwim_cyxm))
        return follow(picker, CameraActivity::class.java)
    }

    /** The user's all-files access switch of this app. */
    fun allFiles(on: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
        app.applicationInfo.uid, app.packageName, if (on) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    fun grantCamera() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    /** Sets up [media]; from then on each [picture] is listed there too. */
    fun mediaStore() {
        // Registered under the media authority, so resolver calls to MediaStore URIs land in
        // MediaRows.
        media = Robolectric.setupContentProvider(MediaRows::class.java, MediaStore.AUTHORITY)
    }

    /**
     * getValue throws if no picture was inserted since mediaStore().
     */
    fun storedPictures() = media.tables.getValue("/external/images/media").map { it.getAsString(MediaStore.Images.Media.DATA) }

    /** A 640×200 picture in the device's Pictures folder, newer than the ones before: [rgb] ground with black [text]. */
    fun picture(name: String, rgb: Int = 0xFFFFFF, text: String? = null): File {
        val img = BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(rgb)
        g.fillRect(0, 0, img.width, img.height)
        if (text != null) {
            g.color = Color.BLACK
            g.font = Font(Font.SANS_SERIF, Font.BOLD, 56)
            g.drawString(text, 24, 120)
        }
        g.dispose()
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        return File(dir, name).also {
            // Any extension other than png is written as JPEG.
            ImageIO.write(img, if (it.extension == "png") "png" else "jpg", it)
            // Each picture is one second newer than the one before it. For example, the first
            // picture of the run gets 1_600_000_001_000 and the second 1_600_000_002_000. The
            // counter is never reset, so times keep rising across tests.
            it.setLastModified(1_600_000_000_000 + 1000 * ++pictures)
            // Without mediaStore() the file exists only on disk and has no media row.
            if (::media.isInitialized) {
                app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.DATA, it.path) })
            }
        }
    }

    /** Plays the camera app: answers the capture intent that [camera] sent last with the picture [shot]. */
    fun shoot(camera: Activity, shot: File) {
        val capture = started(camera)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The app must name an output URI; !! fails the test otherwise.
        val uri = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes the shot where the app asked, as a camera app would, before reporting RESULT_OK.
        camera.contentResolver.openOutputStream(uri)!!.use { out -> shot.inputStream().use { it.copyTo(out) } }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)
        idle()
    }

    /** The intent that [from] offered to share through the chooser. */
    fun shared(from: Activity): Intent {
        val chooser = started(from)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Types [text] into the input dialog shown last and confirms it. */
    fun input(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.xfe_bcin_ytcuyco_kybcj).setText(text)
        tap(dialog.findViewById(R.id.msxrj_ubhvxtw_iaey_zixf))
    }

    /** The rows of [list], laid out on a tall screen. */
    fun rows(list: RecyclerView): List<View> {
        // A 6000 px height makes every row a laid-out child, because RecyclerView only creates
        // children for rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The documents and folders in the app's database. */
    fun stored() = DocumentDao(app).use { it.queryAll() }

    /**
     * fileDaoBeans holds the folder's children as a JSON list of DocumentItem.
     */
    fun children(item: DocumentItem): List<DocumentItem> = Gson().fromJson(item.fileDaoBeans, object : TypeToken<List<DocumentItem>>() {}.type)
}

/**
 * File-level counter shared by every test in the JVM. It keeps picture timestamps strictly
 * increasing.
 */
private var pictures = 0L

/** Plays the device's media store (authority "media"): rows kept per table, a file per row opened for writing. */
class MediaRows : ContentProvider() {
    val tables = mutableMapOf<String, MutableList<ContentValues>>()
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Rows are keyed by URI path, e.g. "/external/images/media".
        val rows = tables.getOrPut(uri.path!!) { mutableListOf() }
        // _id is the 1-based insert position. For example, the third insert gets _id 3 and the URI
        // …/3.
        rows += ContentValues(values).apply { put("_id", rows.size + 1) }
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
        val rows = tables[uri.path].orEmpty()
        // The columns are the union of all row keys. A row missing a key gets null in that column.
        val columns = rows.flatMap { it.keySet() }.distinct()
        return MatrixCursor(columns.toTypedArray()).apply { rows.forEach { row -> addRow(columns.map { row.get(it) }) } }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    /**
     * The backing file is named after the URI path, e.g. "/external/images/media/1" maps to
     * "_external_images_media_1" in the cache dir.
     */
    fun file(uri: Uri) = File(context!!.cacheDir, uri.path!!.replace('/', '_'))
}
