// Stand-in for the ad aggregator SDK's utilities (com.androidx.utils): PlateThreadUtils.
package com.androidx.utils

import android.os.Handler
import android.os.Looper

object PlateThreadUtils {
    private val main = Handler(Looper.getMainLooper())

    /** Runs [runnable] now when on the main thread, else posts it there. */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else main.post(runnable)
    }
}
