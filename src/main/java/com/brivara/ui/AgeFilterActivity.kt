/*
 * Screen that takes one or two image paths from its starting intent, compresses them with Luban,
 * Base64-encodes them and sends them through ComicApi.loadHS, then shows the returned image or,
 * for type 25, a set of scores. The intent's type value picks both the request variant and the
 * visible controls. Every request first calls loading() and ends in unLoading on the UI thread,
 * and a success also passes the reply to loadFinish, which keeps the decoded image in the bitmap
 * field. The confirm button runs loadFull and in its block either closes the screen (type 25) or
 * saves that bitmap.
 */
package com.brivara.ui

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R
import com.dialog.ui.AgePickerDialog
import com.dialog.ui.CenterProgressDialog
import com.dialog.ui.NativeAdDialog
import com.common.utils.ClickUtils
import com.toolkit.utils.DataStore
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.brivara.app.core.Base64Utils
import com.brivara.app.core.ComicApi
import com.brivara.app.core.FileUtils2
import com.brivara.app.core.ResultCallback
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.loadFull

import java.io.File
import java.util.ArrayList

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import me.shaohui.advancedluban.OnMultiCompressListener

import org.json.JSONObject

class AgeFilterActivity : BaseActivity2() {
    /**
     * Read from the "type" extra (default 1); it decides the age label, the confirm button text,
     * the request variant in loadHuoShan, what loadFinish shows and what confirm does.
     */
    private var homeDisplayType = 1
    private var ageSelectDialog: AgePickerDialog? = null
    /**
     * Age sent with single-image requests, default 5 and replaced by the picker; two-image
     * requests send -1 instead.
     */
    private var targetAge = 5
    /**
     * Path of the main image, shown as is until a result arrives; imageUriOne below is read only
     * by the type 7 request.
     */
    private var imageUris: String? = null
    private var imageUriOne: String? = null
    private var yjLoadingDialog: CenterProgressDialog? = null
    /**
     * Set only by loadFinish for types other than 25, so it stays null until such a request
     * succeeds; confirm passes it to savePicture.
     */
    var bitmap: Bitmap? = null
    /**
     * Reused for the two-image request and cleared before each one, so repeated requests never
     * pile up files.
     */
    private val mFileList: MutableList<File> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.ozjac_pogj_zpih
    }

    override fun initView(savedInstanceState: Bundle?) {
        val releativelayout = findViewById<RelativeLayout>(R.id.avzu_aikcy_lgzch)
        StatusBarUtils.setPaddingSmart(this, releativelayout)

        val dataIntent = intent

        if (dataIntent != null) {
            homeDisplayType = dataIntent.getIntExtra("type", 1)
            targetAge = dataIntent.getIntExtra("target_age", 5)
            imageUris = dataIntent.getStringExtra("imageUri")
            imageUriOne = dataIntent.getStringExtra("imageUri_one")
        }

        // Only type 4 shows the age label, for example "5岁的你", which is the entry point to the age
        // picker; every other type hides it.
        if (homeDisplayType == 4) {
            findViewById<TextView>(R.id.una_xjgi_yeewn).text = "${targetAge}岁的你"
            findViewById<TextView>(R.id.una_xjgi_yeewn).visibility = View.VISIBLE
        } else if (homeDisplayType == 7) {
            findViewById<TextView>(R.id.una_xjgi_yeewn).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.una_xjgi_yeewn).visibility = View.GONE
        }
        // In type 25 the result is a score panel, so the confirm button is relabelled and only
        // closes the screen.
        if (homeDisplayType == 25) {
            findViewById<TextView>(R.id.hdio_txjx_opuv).text = "完成"
        }
        // The first request starts as soon as the screen opens, using the intent's values.
        loadHuoShan()


        Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.cun_zkudp_pphym_quhufv))


        // Choosing an age in the picker rewrites the label and sends a new request, whose reply
        // replaces the image again.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.una_xjgi_yeewn), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                ageSelectDialog = AgePickerDialog(this@AgeFilterActivity)
                ageSelectDialog!!.setOnSelectButtonListener(object : AgePickerDialog.OnSelectQuitListener {
                    override fun sure(age: Int) {
                        targetAge = age
                        findViewById<TextView>(R.id.una_xjgi_yeewn).text = "${targetAge}岁的你"
                        findViewById<TextView>(R.id.una_xjgi_yeewn).visibility = View.VISIBLE
                        loadHuoShan()
                    }
                })
                ageSelectDialog!!.show()
                // The picker is preselected with only two positions: age 5 maps to index 0 and any
                // other age to index 1.
                if (targetAge == 5) {
                    ageSelectDialog!!.setSelection(0)
                } else {
                    ageSelectDialog!!.setSelection(1)
                }
            }
        })

        ClickUtils.doubleClick(findViewById<TextView>(R.id.hdio_txjx_opuv), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull {
                    if (homeDisplayType == 25) {
                        finish()
                    } else {
                        savePicture(bitmap)
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.ngg_eyucsb_kfem).setOnClickListener(View.OnClickListener {
            finish()
        })
    }


    /**
     * Writes the bitmap to a file, registers that path with MediaStore and puts it at the front of
     * the "templates" list in DataStore, then closes the screen. A null bitmap only shows a toast
     * asking to redo the synthesis; any exception shows a failure toast. In both cases the screen
     * stays open.
     */
    fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                val imageFile = FileUtils2.saveBitmap(bitmap, this@AgeFilterActivity)
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DATA, imageFile)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/commic")
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

                // This broadcast asks the media scanner to index the new file so galleries can
                // pick it up.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile)))



                // Both branches store a list that starts with the new path: a stored list [b, a]
                // becomes [new, b, a], and an empty one becomes [new] through the fresh list.
                val data: MutableList<String> = ArrayList()
                val myData: MutableList<String> = DataStore.getInstance().getDataList("templates")
                if (myData.size > 0) {
                    // A null path makes the !! throw, and the catch below turns that into the
                    // failure toast.
                    myData.add(0, imageFile!!)
                    DataStore.getInstance().setDataList("templates", myData)
                } else {
                    data.add(imageFile!!)
                    DataStore.getInstance().setDataList("templates", data)
                }
                ToastUtils.showLong("保存完成")
                finish()


            } else {
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    /**
     * Shows the progress dialog, then runs one of three compress-and-send variants chosen by
     * homeDisplayType. Each callback is wrapped in runOnUiThread before it touches dialogs or
     * views, and every compress or network failure ends in unLoading(false).
     */
    fun loadHuoShan() {
        loading()

        if (homeDisplayType == 7) {

            // Type 7 compresses both images in one call; the reply list is read by position, index
            // 0 from imageUris and index 1 from imageUriOne.
            mFileList.clear()
            mFileList.add(FileUtils2.getFileByPath(imageUris))
            mFileList.add(FileUtils2.getFileByPath(imageUriOne))
            Luban.compress(this@AgeFilterActivity, mFileList)
                    .putGear(Luban.CUSTOM_GEAR)
                    .launch(object : OnMultiCompressListener {
                        override fun onStart() {

                        }

                        override fun onSuccess(fileList: MutableList<File>?) {
                            val base64Origin: String = Base64Utils.encode(FileUtils2.readFileByBytes(fileList?.get(0)?.absolutePath))
                            val base64Target = Base64Utils.encode(FileUtils2.readFileByBytes(fileList?.get(1)?.absolutePath))

                            // The second image goes in the argument before the first one, and the
                            // age is fixed at -1 for this variant.
                            ComicApi().loadHS(homeDisplayType, base64Target, base64Origin, "", -1, "", object : ResultCallback {
                                override fun finish(data: String?) {
                                    runOnUiThread {
                                        unLoading(true)
                                        loadFinish(data)
                                    }
                                }

                                override fun error() {
                                    runOnUiThread {
                                        unLoading(false)
                                    }
                                }
                            })
                        }

                        override fun onError(e: Throwable?) {
                            runOnUiThread {
                                unLoading(false)
                            }
                        }
                    })


        } else if (homeDisplayType == 12) {

            // Type 12 sends one image with the extra string "jzcartoon" and the current targetAge.
            Luban.compress(this@AgeFilterActivity, FileUtils2.getFileByPath(imageUris))
                .putGear(Luban.CUSTOM_GEAR)
                .launch(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(file: File?) {
                        // Unlike the two-image branch, this uses Android's Base64 with NO_WRAP, so
                        // the encoded string has no line breaks.
                        val encodeString = Base64.encodeToString(FileUtils2.readFileByBytes(file?.absolutePath), Base64.NO_WRAP)
                        ComicApi().loadHS(homeDisplayType, encodeString, "", "jzcartoon", targetAge, "", object : ResultCallback {
                            override fun finish(data: String?) {
                                runOnUiThread {
                                    unLoading(true)
                                    loadFinish(data)
                                }
                            }

                            override fun error() {
                                runOnUiThread {
                                    unLoading(false)
                                }
                            }
                        })
                    }

                    override fun onError(e: Throwable?) {
                        runOnUiThread {
                            unLoading(false)
                        }
                    }

                })


        } else {
            // Every other type sends one image like type 12, but with an empty string in that
            // slot.
            Luban.compress(this@AgeFilterActivity, FileUtils2.getFileByPath(imageUris))
                .putGear(Luban.CUSTOM_GEAR)
                .launch(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(file: File?) {
                        val encodeString = Base64.encodeToString(FileUtils2.readFileByBytes(file?.absolutePath), Base64.NO_WRAP)
                        ComicApi().loadHS(homeDisplayType, encodeString, "", "", targetAge, "", object : ResultCallback {
                            override fun finish(data: String?) {
                                runOnUiThread {
                                    unLoading(true)
                                    loadFinish(data)
                                }
                            }

                            override fun error() {
                                runOnUiThread {
                                    unLoading(false)
                                }
                            }
                        })
                    }

                    override fun onError(e: Throwable?) {
                        runOnUiThread {
                            unLoading(false)
                        }
                    }

                })
        }

    }

    /**
     * For type 25 the reply is read as JSON and four score fields are shown with two decimals,
     * e.g. 0.876 shows as "0.88" and a missing field as "0.00"; null or empty data leaves the
     * panel untouched. For other types the reply is a Base64 image.
     */
    fun loadFinish(data: String?) {
        // A reply that arrives after the screen is gone is dropped.
        if (isDestroyed) return
        if (homeDisplayType == 25) {
            if (data.isNullOrEmpty()) {

            } else {
                val json = JSONObject(data)
                findViewById<LinearLayout>(R.id.jkryx_yfjrqup_kkmjs).visibility = View.VISIBLE
                val score_detail = json.optDouble("score_detail", 0.0)
                findViewById<TextView>(R.id.yyvaf_rdtn_isof).text = String.format("%.2f", json.optDouble("score_detail", 0.0))
                findViewById<TextView>(R.id.uet_bsbvnb_mbtklyy).text = String.format("%.2f", json.optDouble("score_aesthetics_v2", 0.0))
                findViewById<TextView>(R.id.hnthf_adlsn_fwewcvn_bazj).text = String.format("%.2f", json.optDouble("score_luma", 0.0))
                findViewById<TextView>(R.id.djp_jbfisl_rrdrom).text = String.format("%.2f", json.optDouble("score_face", 0.0))
            }

        } else {
            // The decoded image is kept for savePicture and replaces the original in the image
            // view.
            bitmap = FileUtils2.bytes2Bitmap(Base64Utils.decode(data))
            Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.cun_zkudp_pphym_quhufv))
        }
    }

    /**
     * The dialog is created on first use and reused, so later requests show the same instance
     * again.
     */
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = CenterProgressDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    /**
     * A failed request also shows a NativeAdDialog while the screen is still there. The progress
     * dialog is dismissed only if it exists and is still showing.
     */
    fun unLoading(isSuccess: Boolean) {
        if (!isSuccess && !isDestroyed) {
            NativeAdDialog(this).show()
        }
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }

    /**
     * Nothing to load here; all setup happens in initView.
     */
    override fun initData() {

    }

    override fun onDestroy() {
        // A request still running finds the screen destroyed and shows nothing more.
        yjLoadingDialog?.dismiss()
        super.onDestroy()
    }
}
