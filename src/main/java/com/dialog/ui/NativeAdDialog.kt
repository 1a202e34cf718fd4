/*
 * Hosts a native ad in a BaseDialog: init loads the ad into a frame view, and a text view closes
 * the dialog.
 */
package com.dialog.ui

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.cq.magnifyi.unsmooth.R
import com.torrorex.ads.loadGGNative
import com.ui.dialog.BaseDialog

class NativeAdDialog(context: Context) : BaseDialog(context) {
    private val contentViewId: Int = R.layout.dwbj_svokj_kwzr
    var tcontext: Context? = context

    override fun init() {
        // Throws if mcontext is null or is not an Activity, and this happens before the ad is
        // requested.
        var mcontext = (this.mcontext as Activity?)!!

        val adView = findViewById<FrameLayout>(R.id.pdtu_cvmroe_legml)
        mcontext.loadGGNative(adView, 1)
        findViewById<TextView>(R.id.khtth_sgzs_jajsmy).setOnClickListener {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setEnterAnim() = null

    override fun setExitAnim() = null
    override fun setWidthScale() = 0.8f

}
