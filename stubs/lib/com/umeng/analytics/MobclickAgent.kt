// Stand-in for Umeng analytics (com.umeng.analytics): MobclickAgent.onEvent, which only logs the event. Nothing is sent.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        Log.i("MobclickAgent", "event $eventId")
    }
}
