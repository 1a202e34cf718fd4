package com.common.utils

import android.os.SystemClock
import android.view.View

/** Click listeners that ignore a second tap arriving within [INTERVAL] ms of the last one. */
object ClickUtils {
    private const val INTERVAL = 600L

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, event: OnEvent) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= INTERVAL) {
                lastClick = now
                event.onEventClick()
            }
        }
    }
}
