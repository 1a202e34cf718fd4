/*
 * Lets the user pick an export format by tapping one of three rows, which highlights the chosen
 * icon. On confirm it writes the given content to a file through FileStorage.writeTxtToFile, hands
 * the returned path to the listener and closes. The dialog is centered on a transparent background
 * and can be cancelled by back or an outside tap. Views are looked up once in initView, which
 * onCreate runs after setContentView, so the icon fields stay null until onCreate has run.
 */
package com.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.cq.magnifyi.unsmooth.R
import com.common.utils.ClickUtils
import com.scanner.app.util.FileStorage

//  选择保存文件的格式
class ExportFileDialog(private val activity: Activity, private val id: Long? = 0, private val content: String? = null) :
    Dialog(activity, R.style.uvm_mytgtc_hmcwtiv_epoihx) {

    private var ivPdf: ImageView? = null
    private var ivDoc: ImageView? = null
    private var ivTxt: ImageView? = null
    private var type: Int = 0
    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kldxwf_njswh_inxkaiz)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()

    }

    private fun initView() {
        ivPdf = findViewById(R.id.lxtgi_cknjhs_jukz_giss)
        ivDoc = findViewById(R.id.tjcsp_lktzbde_otgbs_oxryf)
        ivTxt = findViewById(R.id.tzmd_tnqnai_xarqprk)
        // Each option row sets type to 1, 2 or 3 and swaps backgrounds so only its own icon gets
        // the highlighted image; for example, tapping the second row highlights ivDoc and resets
        // ivPdf and ivTxt.
        ClickUtils.doubleClick(findViewById<View>(R.id.rqq_zxlkqvk_jzth), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                type = 1
                ivPdf!!.setBackgroundResource(R.mipmap.iveb_uyqgtql_toqijqn)
                ivDoc!!.setBackgroundResource(R.mipmap.lkqwrxt_nseqws)
                ivTxt!!.setBackgroundResource(R.mipmap.lkqwrxt_nseqws)
            }
        })

        ClickUtils.doubleClick(findViewById<View>(R.id.cfcmt_jutb_agknlby_iiujwiy), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                type = 2

                ivPdf!!.setBackgroundResource(R.mipmap.lkqwrxt_nseqws)
                ivDoc!!.setBackgroundResource(R.mipmap.iveb_uyqgtql_toqijqn)
                ivTxt!!.setBackgroundResource(R.mipmap.lkqwrxt_nseqws)

            }
        })
        ClickUtils.doubleClick(findViewById<View>(R.id.yiycg_txwyu_ngctf_cneamu), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                type = 3
                ivPdf!!.setBackgroundResource(R.mipmap.lkqwrxt_nseqws)
                ivDoc!!.setBackgroundResource(R.mipmap.lkqwrxt_nseqws)
                ivTxt!!.setBackgroundResource(R.mipmap.iveb_uyqgtql_toqijqn)
            }
        })


        // Confirm writes the file before dismissing, so the listener receives the path while the
        // dialog is still showing; id must not be null or the !! throws.
        ClickUtils.doubleClick(findViewById<View>(R.id.xafjm_uvfkgip_wbfxf), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                listener?.sure(FileStorage.writeTxtToFile(activity, id!!, content))
                dismiss()
            }
        })
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure(path: String)
    }
}
