package com.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R

/**
 * Progress of a job over several steps: a bar and "index/total". Only the back key closes it early.
 * Type 2 is the picture restore job, any other type a page job.
 */
class LoadingDialog(context: Context? = null, private val type: Int = 0) : BaseDialog2() {

    private var index = 0
    private var total = 0

    override fun getLayoutId(): Int = R.layout.photo_dialog_loading

    override fun setWidthScale(): Float = 0.7f

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        // A tap outside can't close it; the back key still can.
        dialog?.setCanceledOnTouchOutside(false)
        view.findViewById<TextView>(R.id.photo_loading_message).text =
            if (type == 2) "图像恢复中，请稍候" else "处理中，请稍候"
        showProgress()
    }

    /** Shows step [index] of [total]; may be called before the dialog's views exist. */
    fun updateProgress(index: Int, total: Int) {
        this.index = index
        this.total = total
        showProgress()
    }

    private fun showProgress() {
        // Before the view exists the values are only stored; viewCreated shows them.
        val content = view ?: return
        val bar = content.findViewById<ProgressBar>(R.id.photo_loading_progress)
        // With total 0 or below, the bar is empty (max 1, progress 0) and the count blank.
        bar.max = if (total > 0) total else 1
        // Clamped for the bar only: index 5 of 3 fills it, while the text reads "5/3".
        bar.progress = if (total > 0) index.coerceIn(0, total) else 0
        content.findViewById<TextView>(R.id.photo_loading_count).text = if (total > 0) "$index/$total" else ""
    }
}
