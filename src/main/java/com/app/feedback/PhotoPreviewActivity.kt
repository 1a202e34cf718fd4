/*
 * Shows a preview of a Photo passed in the launching intent, loading its first image path into an
 * ImageView with Glide, and closes when a button is tapped. It also writes two boolean flags
 * through PrefsHelper: "isFirst2" when the view is set up and "isFirst" each time the screen
 * pauses.
 */
package com.app.feedback

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.cq.magnifyi.unsmooth.R
import com.common.utils.PrefsHelper
import com.common.utils.StatusBarUtils
import com.app.ui.base.BaseActivity
import com.document.model.Photo
import com.camera.viewmodel.CameraViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoPreviewActivity : BaseActivity<CameraViewModel>() {
    private var photos: Photo? = null
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsHelper.set("isFirst2", true)
        val root = findViewById<RelativeLayout>(R.id.wpea_jtihw_eyuon_ydeo)
        StatusBarUtils.setPaddingSmart(this@PhotoPreviewActivity, root)
        intent?.run {
            // This is null when the intent has no "photos" extra, and then no image is loaded.
            photos = getParcelableExtra<Photo>("photos")

            photos?.run {

                // Only the first entry of paths is displayed.
                Glide.with(this@PhotoPreviewActivity).load(paths!!.get(0))
                    .into(findViewById<ImageView>(R.id.qdew_hakafe_jaubf))
            }
        }

        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setOnClickListener {
            finish()
        }

    }

    override fun startObserve() {
    }

    override fun initVM(): CameraViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.wbhrj_xciujr
    }

    override fun onPause() {
        super.onPause()

        // This runs on every pause, including when the close button's finish() leaves the screen.
        PrefsHelper.set("isFirst", true)
    }

}
