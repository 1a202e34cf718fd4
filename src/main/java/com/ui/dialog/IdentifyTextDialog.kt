/*
 * Builds one text block from the recognised words of every page and shows it in a dialog that is
 * 90% wide and can't be cancelled. Both buttons dismiss it first and then pass 0 (back) or 1
 * (save) to the listener set through setOnSelectButtonListener.
 */
package com.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R
import com.data.bean.WordsResultBean

/**
 * Shows the text recognised on each page. The buttons close it and report 0 (back) or 1 (save).
 */
class IdentifyTextDialog(
    activity: Activity? = null,
    private val list: MutableList<WordsResultBean> = ArrayList()
) : BaseDialog2() {

    /**
     * Stays null until setOnSelectButtonListener is called, and then the buttons only dismiss.
     */
    private var listener: OnSelectActionListener? = null

    override fun getLayoutId(): Int = R.layout.photo_dialog_identify_text

    override fun isCancelable(): Boolean = false

    override fun setWidthScale(): Float = 0.9f

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        val text = StringBuilder()
        for (i in list.indices) {
            // A page header appears only when there are two or more pages. With 2 pages the text
            // reads header 1, words, blank line, header 2, words.
            if (list.size > 1) text.append("第${i + 1}页\n")
            text.append(list[i].words)
            // A blank line separates pages, and none follows the last page.
            if (i < list.size - 1) text.append("\n\n")
        }
        // isBlank covers both an empty list and pages whose words are only whitespace.
        view.findViewById<TextView>(R.id.photo_identify_text).text =
            if (text.isBlank()) "未识别到文字" else text
        view.findViewById<View>(R.id.photo_identify_back).setOnClickListener {
            dismiss()
            listener?.sure(0)
        }
        view.findViewById<View>(R.id.photo_identify_save).setOnClickListener {
            dismiss()
            listener?.sure(1)
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectActionListener?) {
        this.listener = listener
    }

    interface OnSelectActionListener {
        fun sure(type: Int)
    }
}
