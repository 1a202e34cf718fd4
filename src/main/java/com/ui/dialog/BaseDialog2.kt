package com.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dialog fragment that inflates [getLayoutId], hands the view to [viewCreated] and places its window
 * at [getGravity] with offsets [getX]/[getY], [setWidthScale] of the screen wide.
 */
abstract class BaseDialog2 : DialogFragment() {
    /**
     * True from showDialog until the dialog is dismissed; blocks a second show meanwhile.
     */
    private var showing = false
    /**
     * Set when dismiss is called after show but before the fragment is added.
     */
    private var dismissWhenShown = false

    abstract fun getLayoutId(): Int

    abstract fun viewCreated(view: View, savedInstanceState: Bundle?)

    open fun getX(): Int = 0

    open fun getY(): Int = 0

    open fun getGravity(): Int = Gravity.CENTER

    open fun hasTitle(): Boolean = false

    open fun dimAmountIsZero(): Boolean = false

    open fun setWidthScale(): Float = 0.8f

    /** Every dialog answers 0 (no animation) to [animIn]/[animOut] and does nothing in [dismissDialog]. */
    open fun animIn(): Int = 0

    open fun animOut(): Int = 0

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
        // A dismiss that came before the fragment was added is carried out at its first start.
        if (dismissWhenShown) {
            dismissWhenShown = false
            super.dismiss()
            return
        }
        // Applies an overridden isCancelable, so a subclass answering false can't be closed by
        // back or an outside tap.
        setCancelable(isCancelable())
        val window = dialog?.window ?: return
        val params = window.attributes
        // For example, 1080 px at the default 0.8 gives 864 px.
        params.width = (resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = getGravity()
        params.x = getX()
        params.y = getY()
        if (dimAmountIsZero()) params.dimAmount = 0f
        window.attributes = params
    }

    /** Shows the dialog unless it is already showing. */
    fun showDialog(fm: FragmentManager) {
        // Showing after the host's state is saved would throw, so the call is dropped.
        if (showing || fm.isStateSaved) return
        showing = true
        dismissWhenShown = false
        show(fm, javaClass.simpleName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared here so the same instance can be shown again.
        showing = false
        super.onDismiss(dialog)
    }

    /** Closes the dialog; when it is still on its way in, it closes as soon as it appears. */
    override fun dismiss() {
        // Not added yet: the show transaction is still pending, so remember to close at onStart.
        if (!isAdded) {
            dismissWhenShown = showing
            showing = false
            return
        }
        showing = false
        super.dismiss()
    }
}
