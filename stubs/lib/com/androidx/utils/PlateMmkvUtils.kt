// Stand-in for the ad aggregator SDK's utilities (com.androidx.utils): PlateMmkvUtils, a key-value store (over SharedPreferences).
package com.androidx.utils

import android.content.Context
import android.content.SharedPreferences

object PlateMmkvUtils {
    private var prefs: SharedPreferences? = null

    /** To be called once from Application.onCreate before any other use. */
    @JvmStatic
    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("plate_mmkv", Context.MODE_PRIVATE)
    }

    private fun store() = checkNotNull(prefs) { "PlateMmkvUtils.init(context) was not called" }

    /** Stores a Boolean or a Long under [key]. */
    @JvmStatic
    fun set(key: String, value: Any) {
        val editor = store().edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw IllegalArgumentException("cannot store ${value.javaClass.name} under $key")
        }
        editor.apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = store().getBoolean(key, defaultValue)
}
