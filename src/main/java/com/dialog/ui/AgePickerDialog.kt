/*
 * Shows an age wheel in a BaseDialog and reports the chosen age. init fills the wheel from
 * dataList and records each selection in currentAge. The confirm text passes currentAge to the
 * listener's sure and closes the dialog; the other text only closes it.
 */
package com.dialog.ui

import android.content.Context
import android.widget.TextView

import com.cq.magnifyi.unsmooth.R
import com.photo.editor.ui.widget.WheelView
import com.ui.dialog.BaseDialog

/**
 *@ 类名：年龄选择弹窗
 **/
class AgePickerDialog(context: Context) : BaseDialog(context) {

    var listener: AgePickerDialog.OnSelectQuitListener? = null
    /**
     * Only these two entries appear on the wheel, and each must parse as an Int because onSelected
     * calls toInt on the selected item.
     */
    private var dataList: MutableList<String> = mutableListOf("5", "70")
    /**
     * Stays 5 until the wheel reports a selection, so confirming without scrolling sends 5.
     */
    private var currentAge: Int = 5
    private val contentViewId: Int = R.layout.yeuu_gwpshu
    var tcontext: Context? = context

    override fun init() {
        findViewById<WheelView>(R.id.ocb_szmuke_ccke_ucaj).setItems(dataList)
        findViewById<WheelView>(R.id.ocb_szmuke_ccke_ucaj).setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                currentAge = item.toInt()
            }
        })

        findViewById<TextView>(R.id.icyet_axodmps_ykvx_znnvg).setOnClickListener {
            listener?.sure(currentAge)
            dismiss()
        }
        findViewById<TextView>(R.id.mczti_mblcsf_wgph_vtveew).setOnClickListener {
            dismiss()
        }
    }

    fun setSelection(position: Int) {
        findViewById<WheelView>(R.id.ocb_szmuke_ccke_ucaj).setSelection(position)
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    /**
     * Writes the same field as the public listener property, so either way of setting it replaces
     * the other.
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    /**
     * 选择结果回调接口
     */
    interface OnSelectQuitListener {
        /**
         *   完成
         */
        fun sure(age: Int)
    }

    override fun setEnterAnim() = null

    override fun setExitAnim() = null

    override fun setWidthScale() = 0.8f
}
