package com.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R

/** Account cancellation confirm: [step] 0 is the first warning, 1 the final confirmation. */
class AccountCancelDialog(activity: Activity, private val step: Int) : BaseDialog(activity) {
    private var sureListen: (() -> Unit)? = null

    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun setWidthScale(): Float = 0.8f
    override fun getContentViewId(): Int = R.layout.dialog_mine_confirm

    override fun init() {
        if (step == 0) {
            findViewById<TextView>(R.id.confirm_title).text = "注销账号"
            findViewById<TextView>(R.id.confirm_message).text = "注销账号后，您的登录信息和使用记录将被清除且无法恢复，确定继续注销吗？"
            findViewById<TextView>(R.id.confirm_sure).text = "继续注销"
        } else {
            findViewById<TextView>(R.id.confirm_title).text = "再次确认"
            findViewById<TextView>(R.id.confirm_message).text = "注销后将清除账号数据并退出应用，确定注销账号吗？"
            findViewById<TextView>(R.id.confirm_sure).text = "确定注销"
        }
        findViewById<TextView>(R.id.confirm_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.confirm_sure).setOnClickListener {
            dismiss()
            sureListen?.invoke()
        }
    }

    fun setSurekListen(listen: () -> Unit) {
        sureListen = listen
    }
}
