/*
 * Turns the image whose path arrives in the launch intent into a looping video preview. The image
 * is shown at once through Glide while loadVideo compresses it with Luban, Base64-encodes the
 * bytes and sends them to ComicApi.loadHS. A successful callback hands the reply to loadFinish,
 * which writes it out as a video file, hides the image and plays the video. The save button calls
 * saveVideo only through the block given to loadFull. A progress dialog stays up from the request
 * until either callback ends it.
 */
package com.brivara.ui

import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.brivara.app.core.ComicApi
import com.brivara.app.core.FileUtils2
import com.brivara.app.core.ResultCallback
import com.brivara.app.core.Base64Utils
import com.dialog.ui.CenterProgressDialog
import com.dialog.ui.NativeAdDialog
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.loadFull

import java.io.File

import kotlinx.android.synthetic.main.vrgvv_qhyt.*

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class VideoPreviewActivity : BaseActivity2() {
    private var imageUris: String? = null
    /**
     * Stays null until loadFinish succeeds, so saving before then only shows the failure toast and
     * onRestart plays nothing.
     */
    private var videoFile: File? = null

    private var yjLoadingDialog: CenterProgressDialog? = null

    /**
     * Read from the "type" extra with a default of 1, and passed unchanged as the first argument
     * of loadHS.
     */
    private var homeDisplayType: Int = 1

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, vkxcx_jtxg_nnxywb)
        intent?.run {
            homeDisplayType = getIntExtra("type", 1)
            imageUris = getStringExtra("imageUri")
        }
        loadVideo()
        Glide.with(this).load(imageUris).into(vrpwo_dxtmxjj_wxuyy_tfqywd)
        ClickUtils.doubleClick(cmln_rmen_keislm_bpsgd, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@VideoPreviewActivity.loadFull { saveVideo() }
            }
        })

        atw_cuxz_bdiiuh_apqkkup.setOnClickListener { finish() }
    }

    private fun saveVideo() {
        videoFile?.also {
            if (FileUtils2.saveVideoToAlbum(this, it.absolutePath)) {
                ToastUtils.showLong("保存完成")
                finish()
            } else {
                ToastUtils.showLong("保存失败")
            }
        } ?: run {
            ToastUtils.showLong("图像合成失败，请重新合成")
        }
    }

    private fun loadVideo() {
        loading()
        // The same imageUris string that Glide loads as an image is resolved here as a file path
        // for compression.
        Luban.compress(this, FileUtils2.getFileByPath(imageUris))
            .putGear(Luban.CUSTOM_GEAR)
            .launch(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    // The bytes of the compressed output, not the original image, are what get
                    // Base64-encoded and sent.
                    val encode = Base64Utils.encode(FileUtils2.readFileByBytes(file?.absolutePath))
                    ComicApi().loadHS(
                        homeDisplayType, encode, "", "",
                        -1, "",
                        object : ResultCallback {
                            override fun finish(data: String?) {
                                // Dialog and view changes are wrapped in runOnUiThread because
                                // these callbacks may arrive off the main thread.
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

                        }
                    )
                }

                override fun onError(e: Throwable?) {
                    runOnUiThread { unLoading(false) }
                }
            })
    }

    private fun loadFinish(data: String?) {
        // The reply is treated as Base64 video bytes, and the file written from it becomes the one
        // saveVideo and onRestart use.
        videoFile = FileUtils2.bytes2Video(Base64Utils.decode(data))
        vrpwo_dxtmxjj_wxuyy_tfqywd.visibility = View.GONE
        mvb_xdit_oevst.visibility = View.VISIBLE
        mvb_xdit_oevst.setVideoPath(videoFile?.absolutePath)
        mvb_xdit_oevst.start()

        // after the first run completes, restart and keep looping
        mvb_xdit_oevst.setOnCompletionListener {
            // On the first completion isLooping is false, so playback restarts and looping is
            // turned on; later completions see true and leave the player to loop on its own.
            if (!it.isLooping) {
                it.start()
                it.isLooping = true
            }
        }
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.vrgvv_qhyt
    }

    override fun onRestart() {
        super.onRestart()
        // Playback was paused in onPause, so returning to the screen reloads the saved file and
        // starts it again with the same looping listener.
        videoFile?.run {
            mvb_xdit_oevst.setVideoPath(absolutePath)
            mvb_xdit_oevst.start()

            mvb_xdit_oevst.setOnCompletionListener {
                if (!it.isLooping) {
                    it.start()
                    it.isLooping = true
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mvb_xdit_oevst.pause()
    }

    private fun loading() {
        // The dialog is built on the first call and reused afterwards, so later calls show the
        // same instance again.
        if (yjLoadingDialog == null) {
            yjLoadingDialog = CenterProgressDialog(this)
            yjLoadingDialog?.show()
        } else {
            yjLoadingDialog?.show()
        }
    }

    private fun unLoading(isSuccess: Boolean) {
        if (!isSuccess && !isDestroyed) {
            // A failed compression or request also shows a NativeAdDialog before the progress
            // dialog is dismissed, unless the screen is already gone.
            NativeAdDialog(this).show()
        }
        // Only a dialog that is currently showing is dismissed, so a second unLoading call changes
        // nothing.
        if (yjLoadingDialog != null && yjLoadingDialog!!.isShowing) {
            yjLoadingDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // A request still running finds the screen destroyed and shows nothing more.
        yjLoadingDialog?.dismiss()
        super.onDestroy()
    }
}
