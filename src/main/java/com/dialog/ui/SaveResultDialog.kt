/*
 * A save-result notice whose texts depend on type. For type 1, init replaces the title and message
 * with success texts, and the button calls onKnow before closing. For any other type, the layout's
 * texts stay and the button only closes.
 */
package com.dialog.ui

import android.content.Context
import android.widget.TextView

import com.cq.magnifyi.unsmooth.R
import com.ui.dialog.BaseDialog

class SaveResultDialog(context: Context, val type: Int = 0) : BaseDialog(context) {

    private var listener: OnSelectSureListener? = null
    private val contentViewId: Int = R.layout.rchvil_lipb_gxrq

    override fun init() {
        if (type == 1) {
            findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = "保存成功"
            findViewById<TextView>(R.id.xfe_bcin_ytcuyco_kybcj).text = "已成功保存至相册"
        }
        // onKnow is reached only when type is 1, so a listener set on a dialog of another type is
        // never called.
        findViewById<TextView>(R.id.zbag_nanksdv_hhdnmic).setOnClickListener { view ->
            if (type == 1) {
                listener?.onKnow()
            }
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    fun getListener(): OnSelectSureListener? {
        return listener
    }

    /**
     * setListener and setOnSelectSureListener write the same field; the last call wins.
     */
    fun setListener(listener: OnSelectSureListener?) {
        this.listener = listener
    }

    fun setOnSelectSureListener(listener: OnSelectSureListener?) {
        this.listener = listener
    }

    /**
     * 按钮点击回调接口
     */
    interface OnSelectSureListener {
        /**
         *   朕知道了
         */
        fun onKnow()
    }

    override fun setEnterAnim() = null

    override fun setExitAnim() = null

    override fun setWidthScale() = 0.8f

}
