/*
 * Shows a title and a message, by default the business licence retake notice, at 80% width with no
 * enter or exit animation. Its one button dismisses the dialog and then calls confirmListen.
 */
package com.ui.dialog

import android.content.Context
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R

/**
 * A notice with one "我知道了" button, which closes it and then calls [confirmListen].
 */
class KnowTipDialog(
    context: Context,
    private val title: String = "未识别到营业执照",
    private val message: String = "请将营业执照完整放入画面，光线充足、文字清晰后重新拍摄"
) : BaseDialog(context) {

    var confirmListen: OnClickListen? = null

    override fun getContentViewId(): Int = R.layout.photo_dialog_know_tip

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        findViewById<TextView>(R.id.photo_know_title).text = title
        findViewById<TextView>(R.id.photo_know_message).text = message
        findViewById<TextView>(R.id.photo_know_confirm).setOnClickListener {
            dismiss()
            // Called only after dismiss(). When confirmListen is null, the tap just closes the
            // dialog.
            confirmListen?.onClickConfrim()
        }
    }

    interface OnClickListen {
        fun onClickConfrim()
    }
}
