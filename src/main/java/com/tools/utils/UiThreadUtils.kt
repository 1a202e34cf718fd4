package com.tools.utils

import android.os.Handler
import android.os.Looper

object UiThreadUtils {
    private val handler = Handler(Looper.getMainLooper())

    /** Runs [block] now when on the main thread, else posts it there. */
    fun runOnUiThread(block: () -> Unit) {
        // On the main thread the block has run before this returns; otherwise it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
