/*
 * Camera screen that gets each picture from the device's camera app, written into a new file of
 * the app's, and routes it by the launching extras. With isTake it returns the path at once; with
 * a nonzero isagin it returns a one-page Photo with code 601. Otherwise pages pile up until done
 * sends them to PhotoScanActivity. The view model's functions list builds the tabs that set
 * contentType. onSaveInstanceState keeps contentType, the pending shot path and the pages across
 * recreation, so a camera result still lands.
 */
package com.app.ui.tools

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.app.ui.base.BaseActivity
import com.bumptech.glide.Glide
import com.camera.viewmodel.CameraViewModel
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.cq.magnifyi.unsmooth.R
import com.document.model.Photo
import com.ixbetix.oiwueuyx.photo.PhotoScanActivity
import com.scanner.app.util.FileOpenUtils
import com.scanner.app.util.FileStorage
import com.torrorex.ads.checkPermisssion
import com.torrorex.ads.permissionCamera
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The camera screen. Each picture is taken by the device's camera app into a file of the app's.
 * With no extras the tabs pick the kind of scan and the pages go to PhotoScanActivity, then to
 * PhotoEditActivity; with "isagin" it answers 601 with the new page as "photos"; with "isTake" it
 * answers RESULT_OK with the picture's path as "imageUri".
 */
class CameraActivity : BaseActivity<CameraViewModel>() {

    /**
     * Kind of scan, changed by the tabs; it indexes TITLES when naming a scan.
     */
    private var contentType = 0
    /**
     * Nonzero means reshoot a single page: one shot, answered with 601.
     */
    private var isagin = 0
    private var cardType: String? = null
    /**
     * True means take one picture and return its path; no tabs are shown.
     */
    private var isTake = false
    /**
     * Pages taken so far in the multi-page mode, oldest first; the preview shows the last one.
     */
    private val pages = ArrayList<String>()
    /**
     * File handed to the camera app, kept until its result arrives; null when no shot is pending.
     */
    private var shotPath: String? = null

    override fun setLayoutId(): Int = R.layout.photo_camera

    override fun initVM(): CameraViewModel = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.wpea_jtihw_eyuon_ydeo))
        contentType = intent.getIntExtra("contentType", 0)
        isagin = intent.getIntExtra("isagin", 0)
        cardType = intent.getStringExtra("cardType")
        isTake = intent.getBooleanExtra("isTake", false)
        // Saved state overrides the extras, so a recreated screen keeps the chosen tab, the
        // pending shot and the pages.
        if (savedInstanceState != null) {
            contentType = savedInstanceState.getInt("contentType", contentType)
            shotPath = savedInstanceState.getString("shotPath")
            savedInstanceState.getStringArrayList("pages")?.let { pages.addAll(it) }
        }
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = if (isagin != 0) "重拍" else "拍照"
        findViewById<View>(R.id.vrjpv_vtzmo_kmow).setOnClickListener { finish() }
        ClickUtils.doubleClick(findViewById(R.id.photo_camera_shoot), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(permissionCamera, 2) { capture() }
            }
        })
        ClickUtils.doubleClick(findViewById(R.id.photo_camera_done), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Done needs at least one page; otherwise it only shows a toast.
                if (pages.isEmpty()) {
                    ToastUtils.showShort("请先拍摄页面")
                } else {
                    openScan(this@CameraActivity, pages, contentType, cardType, REQUEST_SCAN)
                }
            }
        })
        showPages()
        // The single-shot modes open the camera straight away, but only on first creation, so a
        // recreated screen does not launch it again.
        if (savedInstanceState == null && (isTake || isagin != 0)) {
            checkPermisssion(permissionCamera, 2) { capture() }
        }
    }

    override fun initData() {
        // The result arrives through functions, observed in startObserve; a LiveData value set
        // before observing still reaches the observer.
        mViewModel.getFunctions(isagin, contentType)
    }

    override fun startObserve() {
        mViewModel.functions.observe(this) { showTabs(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("contentType", contentType)
        outState.putString("shotPath", shotPath)
        outState.putStringArrayList("pages", pages)
    }

    /** One tab per non-empty function; the tab at index i is contentType i (the given one when reshooting). */
    private fun showTabs(functions: ArrayList<String>) {
        val tabs = findViewById<LinearLayout>(R.id.photo_camera_tabs)
        // Tabs are rebuilt from scratch on each emission, and none are added when isTake. An empty
        // bar is hidden below.
        tabs.removeAllViews()
        if (!isTake) {
            functions.forEachIndexed { index, label ->
                if (label.isNotEmpty()) {
                    // A tab's type is the label's position, counting empty labels. For example,
                    // functions ["a", "", "c"] gives tabs of type 0 and 2. When reshooting, every
                    // tab carries the given contentType, so a tap cannot change it.
                    val type = if (isagin != 0) contentType else index
                    val tab = TextView(this)
                    tab.text = label
                    tab.tag = type
                    tab.gravity = Gravity.CENTER
                    tab.textSize = 15f
                    tab.setOnClickListener { selectTab(type) }
                    tabs.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
                }
            }
        }
        tabs.visibility = if (tabs.childCount > 0) View.VISIBLE else View.GONE
        // Reapplies the current contentType, so a preset or restored choice is highlighted after
        // each rebuild.
        selectTab(contentType)
    }

    private fun selectTab(type: Int) {
        contentType = type
        val tabs = findViewById<LinearLayout>(R.id.photo_camera_tabs)
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as TextView
            // tag holds the tab's type boxed, and == compares by value. The title follows the
            // selected tab only outside reshoot mode.
            tab.isSelected = tab.tag == type
            tab.setTextColor(if (tab.isSelected) 0xFF1565C0.toInt() else 0xFF757575.toInt())
            if (tab.isSelected && isagin == 0) {
                findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = tab.text
            }
        }
    }

    private fun capture() {
        // A millisecond-based name gives each shot its own file.
        val file = FileStorage.getSaveFile(this, "${System.currentTimeMillis()}.jpg")
        shotPath = file.absolutePath
        // The camera app writes through this FileProvider URI; the grant flags give it write and
        // read access to that one file.
        val uri = FileProvider.getUriForFile(this, FileOpenUtils.AUTHORITY, file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivityForResult(intent, REQUEST_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            // With no camera app, clearing the path leaves nothing pending for onActivityResult to
            // act on.
            shotPath = null
            ToastUtils.showShort("未找到相机应用")
        }
    }

    private fun onShot(path: String) {
        when {
            isTake -> {
                setResult(Activity.RESULT_OK, Intent().putExtra("imageUri", path))
                finish()
            }
            isagin != 0 -> {
                // The reshot page goes back as a one-page Photo built the same way as a new scan.
                setResult(601, Intent().putExtra("photos", scanPhoto(arrayListOf(path), contentType, cardType)))
                finish()
            }
            else -> {
                pages.add(path)
                showPages()
            }
        }
    }

    private fun showPages() {
        val preview = findViewById<ImageView>(R.id.photo_camera_preview)
        if (pages.isEmpty()) {
            preview.setImageDrawable(null)
        } else {
            // The preview shows the newest page. The count and done stay INVISIBLE, keeping their
            // space, outside the multi-page mode.
            Glide.with(this).load(pages[pages.size - 1]).into(preview)
        }
        findViewById<View>(R.id.photo_camera_hint).visibility = if (pages.isEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.photo_camera_count).text = "已拍 ${pages.size} 张"
        val several = !isTake && isagin == 0
        findViewById<View>(R.id.photo_camera_count).visibility = if (several) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.photo_camera_done).visibility = if (several) View.VISIBLE else View.INVISIBLE
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CAPTURE -> {
                // Without a pending path the result is ignored. The path is cleared before use, so
                // a repeated result cannot reuse it.
                val path = shotPath ?: return
                shotPath = null
                // An OK result with a missing or empty file counts as failed, because length() is
                // 0 then. Any failure deletes the prepared file.
                if (resultCode == Activity.RESULT_OK && File(path).length() > 0) {
                    onShot(path)
                } else {
                    File(path).delete()
                }
            }
            REQUEST_SCAN -> when (resultCode) {
                // 999 from the scan screen means the pages were saved, so they move on to the
                // editor and this screen closes. Any other answer, back included, empties the page
                // list for a fresh start.
                999 -> {
                    openEditor(this, data, contentType, cardType)
                    finish()
                }
                else -> {
                    pages.clear()
                    showPages()
                }
            }
        }
    }

    companion object {
        private const val REQUEST_CAPTURE = 3001
        private const val REQUEST_SCAN = 3002
        private val TITLES = arrayOf(
            "文件扫描", "证件扫描", "文字识别", "红酒识别", "添加水印", "格式转换",
            "拍照翻译", "营业执照核验", "地标识别", "车型识别", "印章识别"
        )

        /** The pages of a new scan, titled by its kind and the time. */
        fun scanPhoto(paths: MutableList<String>, contentType: Int, cardType: String?): Photo {
            val now = System.currentTimeMillis()
            // contentType picks the title; for example, 2 gives the third entry. Out-of-range
            // values such as 11 or -1 fall back to the first. The time is appended as 14 digits in
            // yyyyMMddHHmmss form.
            val title = TITLES.getOrElse(contentType) { TITLES[0] } +
                SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(now))
            return Photo(paths, contentType, title, cardType, 0, now)
        }

        /** Opens the scan screen on new pages; it answers 999 when they are saved. */
        fun openScan(activity: Activity, paths: List<String>, contentType: Int, cardType: String?, requestCode: Int) {
            // The Photo gets a copy of the paths, so later changes to the caller's list do not
            // reach it.
            val intent = Intent(activity, PhotoScanActivity::class.java)
                .putExtra("photos", scanPhoto(ArrayList(paths), contentType, cardType))
                .putExtra("contentType", contentType)
                .putExtra("cardType", cardType)
            activity.startActivityForResult(intent, requestCode)
        }

        /** Opens the pages of the scan screen's answer 999, when it holds any, in PhotoEditActivity. */
        @Suppress("DEPRECATION")
        fun openEditor(context: Context, data: Intent?, contentType: Int, cardType: String?) {
            // With no data or no photos extra, nothing is opened.
            val photo: Photo = data?.getParcelableExtra("photos") ?: return
            context.startActivity(
                Intent(context, PhotoEditActivity::class.java)
                    .putExtra("photos", photo)
                    .putExtra("contentType", contentType)
                    .putExtra("cardType", cardType)
            )
        }
    }
}
