package com.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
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
 * once its views exist. Non-null [setEnterAnim]/[setExitAnim] play on the content when it opens/closes.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    val mcontext: Context = context
    private var closing = false

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        init()
    }

    override fun onStart() {
        super.onStart()
        closing = false
        val content = window?.decorView ?: return
        setEnterAnim()?.apply {
            setTarget(content)
            start()
        }
    }

    override fun dismiss() {
        val exit = if (closing) null else setExitAnim()
        val content = window?.decorView
        if (exit == null || content == null || !isShowing) {
            super.dismiss()
            return
        }
        closing = true
        exit.setTarget(content)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
