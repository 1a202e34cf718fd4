package com.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.main.MainApplication

/** Key-value settings of the app, kept in one SharedPreferences file. */
object PrefsHelper {
    private const val FILE_NAME = "app_prefs"

    val prefs: SharedPreferences
        get() = MainApplication.CONTEXT.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    operator fun set(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    /** Reads a flag written after start-up (e.g. by the widget provider); false until it is set. */
    fun getBooleanNew(key: String): Boolean = getBoolean(key)

    fun getString(key: String): String = prefs.getString(key, null) ?: ""

    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
