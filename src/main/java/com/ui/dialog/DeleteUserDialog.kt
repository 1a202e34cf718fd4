package com.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R

/** Confirms revoking the agreement consent. */
class DeleteUserDialog(activity: Activity) : BaseDialog(activity) {
    private var sureListen: (() -> Unit)? = null

    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun setWidthScale(): Float = 0.8f
    override fun getContentViewId(): Int = R.layout.dialog_mine_confirm

    override fun init() {
        findViewById<TextView>(R.id.confirm_title).text = "撤销协议"
        findViewById<TextView>(R.id.confirm_message).text = "撤销同意用户协议和隐私协议后，将清除您的登录信息和使用记录并退出应用，确定撤销吗？"
        findViewById<TextView>(R.id.confirm_sure).text = "确定撤销"
        findViewById<TextView>(R.id.confirm_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.confirm_sure).setOnClickListener {
            dismiss()
            sureListen?.invoke()
        }
    }

    fun setSureListen(listen: () -> Unit) {
        sureListen = listen
    }
}
