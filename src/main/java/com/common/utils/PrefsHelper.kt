package com.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.main.MainApplication

/** Key-value settings of the app, kept in one SharedPreferences file. */
object PrefsHelper {
    private const val FILE_NAME = "app_prefs"

    private val prefs: SharedPreferences
        get() = MainApplication.CONTEXT.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    operator fun set(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    /** Reads a flag written after start-up (e.g. by the widget provider); false until it is set. */
    fun getBooleanNew(key: String): Boolean = prefs.getBoolean(key, false)

    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun getLong(key: String, default: Long = 0L): Long = prefs.getLong(key, default)

    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
