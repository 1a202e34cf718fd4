/*
 * Lets the user pick pictures from the device's image store, or take one with the camera, and
 * hands the choice to a follow-up screen picked by the "type" extra. initView reads the extras,
 * builds a four-column grid and fills dataList from MediaStore. Item taps then update the
 * selection lists, which tosure reads once the next-step button is double-clicked and the
 * interstitial callback fires. Most types keep one picture in chooseOnePicUrlList, while type 7
 * keeps two in chooseTwoPicUrlList. A camera result is registered with the media store, the list
 * is reloaded a second later, and the new picture is selected at position 1.
 */
package com.lorvono.app.ui.adapter

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.brivara.app.base.BaseActivity2
import com.dialog.ui.AgePickerDialog
import com.dialog.ui.SaveResultDialog
import com.brivara.ui.AgeFilterActivity
import com.brivara.ui.ComicComposeActivity
import com.brivara.ui.ComicCreateActivity
import com.brivara.ui.PictureComposeActivity
import com.brivara.ui.VideoPreviewActivity
import com.brivara.ui.VideoPreviewAltActivity
import com.app.ui.tools.CameraActivity
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.torrorex.ads.checkPermisssion
import com.torrorex.ads.loadGGNative
import com.torrorex.ads.loadInter
import com.torrorex.ads.permissionCamera
import org.greenrobot.eventbus.EventBus
import java.io.File

class ChoosePicActivity : BaseActivity2() {

    /**
     * Request code for CameraActivity; onActivityResult only acts on results that carry it.
     */
    val TAKEPICTURE: Int = 1

    /**
     * Set from the "type" extra, defaulting to 1; it picks the selection mode (7 means two
     * pictures) and the screen that tosure opens.
     */
    var intentType: Int = 1
    var again: String? = null
    /**
     * When true, opening the camera item or leaving for a follow-up screen also posts an event on
     * the default EventBus.
     */
    var isCameraToGallery: Boolean = false

    private val dataList = mutableListOf<PicBean>()
    /**
     * Single-select state keyed by adapter position; it holds at most one entry because every new
     * choice clears it first.
     */
    var choosePicture = mutableMapOf<Int, Boolean>()

    /**
     * Type 7 selection in tap order; tosure sends index 0 as "imageUri" and index 1 as
     * "imageUri_one".
     */
    val chooseTwoPicUrlList = mutableListOf<String>()
    val chooseOnePicUrlList = mutableListOf<String>()
    private var rxrhTipDialog: SaveResultDialog? = null
    private var ageSelectDialog: AgePickerDialog? = null

    private fun loadPhotoList() {
        getSystemPhotoList(this)
    }

    override fun setLayoutId(): Int = R.layout.daxrva_iujct

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtils.setPaddingSmart(this, findViewById<LinearLayout>(R.id.zjtuw_pdyv_mbocs_zpcchpr))
        StatusBarUtils.darkMode(this);
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.cgiv_bdjcmvx_qjfqhw).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.cgiv_bdjcmvx_qjfqhw).itemAnimator = null
        choosePicAdapter = ChoosePictureAdapter(this, dataList, intentType)
        findViewById<RecyclerView>(R.id.cgiv_bdjcmvx_qjfqhw).adapter = choosePicAdapter
        loadPhotoList()

        choosePicAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {

                // items of view type 2 span three columns, all others one
                return when (viewType) {
                    1 -> 1
                    2 -> 3
                    else -> 1
                }
            }
        })
        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, i ->
            val picBean = adapter.data[i] as PicBean
            when (view.getId()) {
                R.id.qubia_iodx_sefnc -> {
                    if (intentType == 7) return@setOnItemChildClickListener chooseTwo(i, picBean.url)

                    // Tapping the position that is already chosen deselects it, so only that item
                    // is refreshed. Choosing another position clears the old choice first, and
                    // because the old position isn't kept apart, the whole list is refreshed.
                    if (choosePicture.containsKey(i)) {
                        choosePicture.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        adapter.notifyItemChanged(i)
                    } else {

                        choosePicture.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        choosePicture[i] = true
                        chooseOnePicUrlList.add(picBean.url)
                        choosePicAdapter!!.setChooseOnePicture(i, true)
                        adapter.notifyDataSetChanged()

                    }

                }

                // With isCameraToGallery set, the event is posted before the permission check,
                // whether or not the camera then opens.
                R.id.slwp_mijwim_cyxm -> {
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                    checkAndRequestPermission2()
                }
            }
        }
    }

    /** Type 7 takes two pictures: a tap adds or removes one, up to two. */
    private fun chooseTwo(i: Int, url: String) {
        // remove returns true only if the url was chosen, so a second tap deselects it. A third
        // picture is ignored while two are held, though the item is still refreshed. E.g. holding
        // [a], tapping b gives [a, b] and the plain label; tapping a again leaves [b] and the 1/2
        // label.
        if (chooseTwoPicUrlList.remove(url)) choosePicAdapter!!.deleteChooseTwoPicture(i)
        else if (chooseTwoPicUrlList.size < 2) {
            chooseTwoPicUrlList.add(url)
            choosePicAdapter!!.setChooseTwoPicture(i, true)
        }
        choosePicAdapter!!.notifyItemChanged(i)
        findViewById<TextView>(R.id.xafjm_uvfkgip_wbfxf).text = if (chooseTwoPicUrlList.size == 1) "下一步1/2" else "下一步"
    }

    private fun checkAndRequestPermission2() {

        // toEditType is passed as the callback of the camera-permission helper.
        this@ChoosePicActivity.checkPermisssion(permissionCamera, 2) {
            toEditType()
        }

    }

    private fun toEditType() {

        // The result of this screen comes back to onActivityResult under TAKEPICTURE.
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("isTake", true)
        startActivityForResult(intent, TAKEPICTURE)

    }

    /**
     * Rebuilds dataList from scratch: a leading PicBean(4) entry, then every existing jpg, png,
     * jpeg or bmp file in the reverse of the cursor's order. It returns the paths found, or null
     * when the query gives no cursor or no rows; in those cases the adapter isn't notified here.
     */
    fun getSystemPhotoList(context: Context): MutableList<String>? {
        dataList.clear()
        dataList.add(PicBean(4))
        var localpics: MutableList<String> = mutableListOf()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // 获得ContentResolver
        val contentResolver = context.contentResolver
        // 查询外部存储的图片
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor != null) cursor.use {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val path =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    // 获取后缀，判断是否是
                    val ext = path.substring(path.lastIndexOf(".") + 1, path.length)
                    when (ext.toLowerCase()) {
                        "jpg", "png", "jpeg", "bmp" -> {
                            // Rows can point at files missing from disk, so only paths that exist
                            // are listed.
                            if (File(path).exists()) {
                                localpics.add(path)
                            }
                        }
                    }
                }

                // Reversing puts the cursor's last row directly after the leading entry, at
                // position 1.
                for (string in localpics.reversed()) {
                    dataList.add(PicBean(string, 1))
                }
                choosePicAdapter?.notifyDataSetChanged()
                return localpics
            }
        }
        return null
    }

    var choosePicAdapter: ChoosePictureAdapter? = null

    override fun initData() {
        loadGGNative(findViewById<FrameLayout>(R.id.pdtu_cvmroe_legml))
        findViewById<ImageView>(R.id.emef_uxuz_fxezsxg).setOnClickListener { finish() }

        // The next-step button only proceeds through ClickUtils.doubleClick, and tosure runs
        // inside the callback given to loadInter.
        ClickUtils.doubleClick(findViewById(R.id.xafjm_uvfkgip_wbfxf), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ChoosePicActivity.loadInter {
                    tosure()
                }
            }

        })


    }


    /**
     * Starts the follow-up screen for the current selection and finishes this one. Type 7 with
     * fewer than two pictures falls through to the one-picture check, whose list stays empty in
     * that mode, so it shows the no-selection toast.
     */
    fun tosure() {

        // Type 7 goes on with its two pictures as "imageUri" and "imageUri_one".
        if (intentType == 7 && chooseTwoPicUrlList.size == 2) {
            startActivity(Intent(this, AgeFilterActivity::class.java).putExtra("type", intentType)
                .putExtra("imageUri", chooseTwoPicUrlList[0]).putExtra("imageUri_one", chooseTwoPicUrlList[1]))
            finish()
        } else
        if (chooseOnePicUrlList.size > 0) {

            // The type received in the intent decides the target screen. Types not listed here do
            // nothing even when a picture is chosen.
            when (intentType) {
                4 -> {
                    // The dialog is created once and reused, but its listener is set again on each
                    // call; the next screen starts only from the sure callback, with the age
                    // passed as "target_age".
                    if (ageSelectDialog == null) {
                        ageSelectDialog = AgePickerDialog(this)
                    }
                    ageSelectDialog!!.setOnSelectButtonListener(object :
                        AgePickerDialog.OnSelectQuitListener {
                        override fun sure(age: Int) {
                            val intent = Intent(this@ChoosePicActivity, AgeFilterActivity::class.java)
                            intent.putExtra("type", intentType)
                            intent.putExtra("imageUri", chooseOnePicUrlList[0])
                            intent.putExtra("target_age", age)
                            startActivity(intent)
                            finish()
                        }
                    } )
                    ageSelectDialog!!.show()
                }

                2, 3, 6, 11, 12, 23, 25 -> {
                    val intent = Intent(this, AgeFilterActivity::class.java)
                    intent.putExtra("type", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }

                10 -> {
                    val intent = Intent(this, VideoPreviewAltActivity::class.java)
                    intent.putExtra("type", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }

                5, 9 -> {
                    val intent = Intent(this, VideoPreviewActivity::class.java)
                    intent.putExtra("type", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }

                13 -> {
                    val intent = Intent(this, ComicCreateActivity::class.java)
                    intent.putExtra("type", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }

                8 -> {
                    val intent = Intent(this, ComicComposeActivity::class.java)
                    intent.putExtra("type", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
                1 -> {
                    val intent = Intent(this, PictureComposeActivity::class.java)
                    intent.putExtra("type", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList[0])

                    startActivity(intent)
                    finish()
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }
                }
            }
        } else {
            ToastUtils.showLong("未选择照片")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful TAKEPICTURE result with data and a non-null "imageUri" string is
        // handled; anything else stops after the base call.
        if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK && data != null) {
            val imageUri = data.getStringExtra("imageUri")
            if (imageUri != null) {

                val manufacturer = Build.MANUFACTURER.toUpperCase()
                // The direct insert is skipped only for the two manufacturers checked here at API
                // 29 or above. Everywhere else the path is inserted as an image/jpeg row, and any
                // exception from the insert is swallowed.
                if (manufacturer != "OPPO" || Build.VERSION.SDK_INT < 29) {

                    if (Build.MANUFACTURER.toUpperCase() != "XIAOMI" || Build.VERSION.SDK_INT < 29) {
                        try {
                            val values = ContentValues()
                            values.put(MediaStore.Images.ImageColumns.DATA, imageUri)
                            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                            contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                            )

                        } catch (e: Exception) {

                        }
                    }

                }

                // The media-scanner broadcast for the file path is sent in every case, including
                // where the insert was skipped.
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$imageUri")
                    )
                )

                // The reload waits 1000 ms on the current thread's looper before
                // getSystemPhotoList queries the store again.
                Handler().postDelayed({
                    loadPhotoList()
                }, 1000)

                choosePicAdapter!!.deleteAllChoosePicture()
                choosePicture.clear()
                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()

                // Position 1 is the first picture after the leading entry. The selection is set by
                // that position, while the url kept in the list is the camera result.
                choosePicture.put(1, true)
                // In type 7 the camera picture counts as the first of two, so the label shows the
                // 1/2 state and a SaveResultDialog is shown; other types hold it as the single
                // choice.
                if (intentType == 7) {
                    chooseTwoPicUrlList.add(imageUri)
                    choosePicAdapter!!.setChooseTwoPicture(1, true)
                    findViewById<TextView>(R.id.xafjm_uvfkgip_wbfxf).text = "下一步1/2"
                    rxrhTipDialog = SaveResultDialog(this, 1).also { it.show() }
                } else {
                    chooseOnePicUrlList.add(imageUri)
                    choosePicAdapter!!.setChooseOnePicture(1, true)
                    findViewById<TextView>(R.id.xafjm_uvfkgip_wbfxf).text = "下一步"
                }
                choosePicAdapter?.notifyItemChanged(1)
            }

        }
    }


}
