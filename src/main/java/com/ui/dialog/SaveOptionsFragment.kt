/*
 * A dialog fragment that shows a title and the number of DocumentItem entries parsed from a JSON
 * string. It offers three save choices that report action codes 0, 1 and 2 to an optional listener
 * without closing; only the close button dismisses it. The title and count are filled when the
 * view is created and can be refreshed later through setContent, which needs the view to exist.
 */
package com.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R
import com.database.entity.DocumentItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

//  保存方式选择对话框
class SaveOptionsFragment(
    val mContext: Context,
    var title: String,
    var itemsJson: String
) : SimpleDialog() {

    var listener: OnSelectSaveListener? = null

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * The no-title style is set in onCreate, before the dialog window is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ewvru_ljogp_xkwlz_xmgru)
    }

    override fun getLayoutId(): Int {
        return R.layout.xonh_vzee
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.ujv_gnsbpi_uhglqrd_ddlj).setOnClickListener {
            dismiss()
        }
        setText(title, itemsJson)
        view!!.findViewById<TextView>(R.id.qori_loisovx_azmre_rhlw).setOnClickListener {
            listener?.save(0)
        }

        view!!.findViewById<TextView>(R.id.kyloe_qjzkujx_iruodi).setOnClickListener {
            listener?.save(1)
        }
        view!!.findViewById<TextView>(R.id.khzd_ffrgo_swkbw).setOnClickListener {
            listener?.save(2)
        }
    }

    fun setContent(title: String, itemsJson: String) {
        setText(title, itemsJson)
    }

    /**
     * itemsJson holds a JSON array of DocumentItem; the count label shows its element count plus "项",
     * e.g. three items gives "3项".
     */
    fun setText(title: String, itemsJson: String) {
        // view!! needs the fragment view to exist; the count is only updated when the title view
        // is found and Gson returns a non-null list, otherwise the old count stays.
        view!!.findViewById<TextView?>(R.id.tof_crbrtbi_wccqgif_tlwhcj)?.apply {
            text = title
            val listType = object : TypeToken<List<DocumentItem?>?>() {}.type
            val list = Gson().fromJson<List<DocumentItem>>(itemsJson, listType)
            if (list != null)
                view!!.findViewById<TextView>(R.id.kgyjr_ogvfwqr_kydk_rvivcxt).text =
                    list.size.toString() + "项"
        }

    }


    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    interface OnSelectSaveListener {
        fun save(actionType: Int)
    }

}
