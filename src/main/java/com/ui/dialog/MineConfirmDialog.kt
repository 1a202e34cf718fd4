package com.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R

/**
 * The confirm dialog of the Mine tab and the permission flow: [title], [message] and the button [sure];
 * "取消" closes it, [sure] closes it and then runs the listener set with [setSurekListen].
 */
open class MineConfirmDialog(
    activity: Activity,
    private val title: String,
    private val message: String,
    private val sure: String
) : BaseDialog(activity) {
    /**
     * Null until set; then the sure button only closes the dialog.
     */
    private var sureListen: (() -> Unit)? = null

    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun setWidthScale(): Float = 0.8f
    override fun getContentViewId(): Int = R.layout.dialog_mine_confirm

    override fun init() {
        findViewById<TextView>(R.id.confirm_title).text = title
        findViewById<TextView>(R.id.confirm_message).text = message
        findViewById<TextView>(R.id.confirm_sure).text = sure
        findViewById<TextView>(R.id.confirm_cancel).setOnClickListener { dismiss() }
        // Closes before the listener runs, so the listener may start activities or other dialogs.
        findViewById<TextView>(R.id.confirm_sure).setOnClickListener {
            dismiss()
            sureListen?.invoke()
        }
    }

    /**
     * May be called before or after show; a later call replaces the earlier listener.
     */
    fun setSurekListen(listen: () -> Unit) {
        sureListen = listen
    }
}
