package com.ui.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * Dialog that shows [getContentViewId] at [setWidthScale] of the screen width and calls [init]
 * once its views exist. Every dialog answers null to [setEnterAnim]/[setExitAnim], so none is played.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    val mcontext: Context = context

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; Android refuses window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            // For example, 1080 px at a scale of 0.8 gives a window 864 px wide.
            val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Runs after setContentView, so subclasses can find their views in init.
        init()
    }
}
