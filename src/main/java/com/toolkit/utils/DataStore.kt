package com.toolkit.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.main.MainApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Stored values of the effect tools: typed parameters and JSON lists (e.g. the saved "templates"). */
class DataStore private constructor() {
    val gson = Gson()

    val prefs: SharedPreferences
        get() = MainApplication.CONTEXT.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /** The value stored under [key], of the same type as [default]; [default] when none is stored. */
    fun getParam(key: String, default: Any): Any {
        val p = prefs
        if (!p.contains(key)) return default
        return when (default) {
            is Int -> p.getInt(key, default)
            is Long -> p.getLong(key, default)
            is Boolean -> p.getBoolean(key, default)
            is Float -> p.getFloat(key, default)
            else -> p.getString(key, default.toString()) ?: default
        }
    }

    fun setParam(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The list stored under [key]; an empty list when none is stored. */
    inline fun <reified T> getDataList(key: String): MutableList<T> {
        val json = prefs.getString(key, null) ?: return ArrayList()
        return gson.fromJson<MutableList<T>>(json, object : TypeToken<MutableList<T>>() {}.type) ?: ArrayList()
    }

    fun <T> setDataList(key: String, list: List<T>) {
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    companion object {
        private const val FILE_NAME = "data_store"
        private val sharedInstance by lazy { DataStore() }

        @JvmStatic
        fun getInstance(): DataStore = sharedInstance
    }
}
