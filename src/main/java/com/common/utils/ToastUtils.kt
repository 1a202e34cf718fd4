package com.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.app.main.MainApplication

object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showShort(msg: CharSequence?) = show(msg, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(msg: CharSequence?) = show(msg, Toast.LENGTH_LONG)

    private fun show(msg: CharSequence?, duration: Int) {
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MainApplication.CONTEXT, msg, duration).show()
        } else {
            mainHandler.post { Toast.makeText(MainApplication.CONTEXT, msg, duration).show() }
        }
    }
}
