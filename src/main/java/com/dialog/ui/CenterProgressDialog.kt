/*
 * A progress dialog centred on screen and sized to its content, built from a fixed style and
 * layout.
 */
package com.dialog.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

import com.cq.magnifyi.unsmooth.R

class CenterProgressDialog(context: Context?) : Dialog(context!!, R.style.uvm_mytgtc_hmcwtiv_epoihx) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kiqdv_kwkb)
        // Neither an outside touch nor the back key closes it, so whoever shows it must call
        // dismiss.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.let { window ->
            window.attributes.apply {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            initViewiew()
        }
    }

    private fun initViewiew() {
    }
}
