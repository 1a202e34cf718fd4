package com.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dialog fragment that inflates [getLayoutId], hands the view to [viewCreated] and places its window
 * at [getGravity] with offsets [getX]/[getY], [setWidthScale] of the screen wide.
 */
abstract class BaseDialog2 : DialogFragment() {
    private var showing = false
    private var dismissWhenShown = false

    abstract fun getLayoutId(): Int

    abstract fun viewCreated(view: View, savedInstanceState: Bundle?)

    open fun getX(): Int = 0

    open fun getY(): Int = 0

    open fun getGravity(): Int = Gravity.CENTER

    open fun hasTitle(): Boolean = false

    open fun dimAmountIsZero(): Boolean = false

    open fun setWidthScale(): Float = 0.8f

    /** Animation resource played on the content when it opens; 0 for none. */
    open fun animIn(): Int = 0

    /** Animation resource played on the content before it closes; 0 for none. */
    open fun animOut(): Int = 0

    /** Called when the dialog has closed. */
    open fun dismissDialog() {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (!hasTitle()) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        if (dismissWhenShown) {
            dismissWhenShown = false
            super.dismiss()
            return
        }
        setCancelable(isCancelable())
        val window = dialog?.window ?: return
        val params = window.attributes
        params.width = (resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = getGravity()
        params.x = getX()
        params.y = getY()
        if (dimAmountIsZero()) params.dimAmount = 0f
        window.attributes = params
        if (animIn() != 0) view?.startAnimation(AnimationUtils.loadAnimation(requireContext(), animIn()))
    }

    /** Shows the dialog unless it is already showing. */
    fun showDialog(fm: FragmentManager) {
        if (showing || fm.isStateSaved) return
        showing = true
        dismissWhenShown = false
        show(fm, javaClass.simpleName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        showing = false
        super.onDismiss(dialog)
    }

    /** Closes the dialog; when it is still on its way in, it closes as soon as it appears. */
    override fun dismiss() {
        if (!isAdded) {
            dismissWhenShown = showing
            showing = false
            return
        }
        showing = false
        val content = view
        if (animOut() == 0 || content == null) {
            super.dismiss()
            return
        }
        val anim = AnimationUtils.loadAnimation(requireContext(), animOut())
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                if (isAdded) super@BaseDialog2.dismiss()
            }
        })
        content.startAnimation(anim)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissDialog()
    }
}
