package com.toolkit.utils

import com.common.utils.PrefsHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Stored values of the effect tools, kept with [PrefsHelper]: typed parameters and JSON lists (e.g. the saved "templates"). */
class DataStore private constructor() {
    /**
     * Shared by the inline getDataList, so it has to stay public.
     */
    val gson = Gson()

    /** The value stored under [key]; [default] when none is stored. */
    fun getParam(key: String, default: Any): Any = PrefsHelper.prefs.all[key] ?: default

    fun setParam(key: String, value: Any) {
        PrefsHelper[key] = value
    }

    /** The list stored under [key]; an empty list when none is stored. */
    inline fun <reified T> getDataList(key: String): MutableList<T> {
        // Reified, so the TypeToken keeps T; with an erased T, Gson would give maps instead of T.
        // An empty string yields a new empty list.
        val json = PrefsHelper.getString(key).ifEmpty { return ArrayList() }
        // fromJson gives null for the JSON text "null", which also yields an empty list.
        return gson.fromJson<MutableList<T>>(json, object : TypeToken<MutableList<T>>() {}.type) ?: ArrayList()
    }

    fun <T> setDataList(key: String, list: List<T>) {
        PrefsHelper[key] = gson.toJson(list)
    }

    companion object {
        /**
         * Built on first use; lazy makes that thread-safe.
         */
        private val sharedInstance by lazy { DataStore() }

        fun getInstance(): DataStore = sharedInstance
    }
}
