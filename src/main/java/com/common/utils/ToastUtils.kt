package com.common.utils

import android.widget.Toast
import com.app.main.MainApplication
import com.tools.utils.UiThreadUtils

object ToastUtils {

    fun showShort(msg: CharSequence?) = show(msg, Toast.LENGTH_SHORT)

    fun showLong(msg: CharSequence?) = show(msg, Toast.LENGTH_LONG)

    private fun show(msg: CharSequence?, duration: Int) {
        if (msg.isNullOrEmpty()) return
        UiThreadUtils.runOnUiThread { Toast.makeText(MainApplication.CONTEXT, msg, duration).show() }
    }
}
