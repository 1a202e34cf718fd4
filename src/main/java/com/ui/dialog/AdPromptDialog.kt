/*
 * Presents a dialog at 0.8 width scale without enter or exit animations that loads a native ad
 * into one of its views when both BasisTask switches are on, and otherwise closes itself; every
 * dismissal first notifies an optional listener.
 */
package com.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.androidx.basis.BasisTask
import com.cq.magnifyi.unsmooth.R
import com.torrorex.ads.loadGGNative

//原生广告弹窗
class AdPromptDialog(mcontext: Context) : BaseAnimDialog(mcontext) {
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun setWidthScale(): Float = 0.8f
    override fun getContentViewId(): Int = R.layout.xdzn_ikslc_pqygug

    override fun init() {
        findViewById<ImageView>(R.id.emef_uxuz_fxezsxg).setOnClickListener {
            dismiss()
        }
        // If either switch is off the dialog dismisses right away, which also fires the listener;
        // mcontext must be an Activity or the cast throws.
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff())
            (mcontext as Activity).loadGGNative(findViewById(R.id.pdtu_cvmroe_legml), 1)
        else dismiss()
    }
    private var mListener: DismissListener? = null

    fun setDismissListener(listener: DismissListener) {
        this.mListener = listener
    }

    override fun dismiss() {
        mListener?.onDismiss()
        super.dismiss()
    }
    interface DismissListener {
        fun onDismiss()
    }


}
