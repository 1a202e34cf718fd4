package com.app.ui.tools

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.brivara.app.base.BaseActivity2
import com.torrorex.ads.loadInter

//手电筒
class TorchActivity : BaseActivity2() {
    override fun setLayoutId(): Int = R.layout.aorf_aoumn_zukpq

    override fun onPause() {
        super.onPause()
        // Sets the same preference flag as the temperature screen each time this screen goes to
        // the background.
        PrefsHelper.set("isFirst", true)
    }

    internal var torchon = false
    override fun initView(savedInstanceState: Bundle?) {
        val cManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // The first camera listed is used as the torch and is assumed to exist; the list is read
        // when the view is created, and again when leaving turns off a torch left on.
        val cameraId = cManager.cameraIdList[0]

        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.vqif_wtgfw_ztud))
        StatusBarUtils.darkMode(this, false)
        val imageView = findViewById<ImageView>(R.id.ofy_dnlqi_qoro_rjcqud)
        ClickUtils.doubleClick(imageView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Every toggle waits for the interstitial callback, so the torch changes only
                // after the ad step finishes.
                this@TorchActivity.loadInter {
                    // torchon tracks the last mode this screen set, not the hardware state, so the
                    // flag and the icons flip together with each setTorchMode call that works; a
                    // camera held by another app leaves both as they were.
                    try {
                        if (torchon) {
                            cManager.setTorchMode(cameraId, false)
                            torchon = false

                            findViewById<ImageView>(R.id.tsh_qkmwbg_cxujkm).visibility = View.GONE
                            findViewById<ImageView>(R.id.ofy_dnlqi_qoro_rjcqud).setImageResource(R.mipmap.adsjofm_ymylj)
                        } else {
                            cManager.setTorchMode(cameraId, true)
                            torchon = true
                            findViewById<ImageView>(R.id.tsh_qkmwbg_cxujkm).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.ofy_dnlqi_qoro_rjcqud).setImageResource(R.mipmap.futhhzr_skvkmx_ubeqei)
                        }
                    } catch (e: CameraAccessException) {
                        ToastUtils.showShort("手电筒不可用")
                    }
                }

            }
        })

        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setOnClickListener {
            finish()
        }
    }


    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the screen turns off the torch it turned on.
        if (torchon) try {
            val cManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
            cManager.setTorchMode(cManager.cameraIdList[0], false)
        } catch (e: CameraAccessException) {
        }
    }
}
