package com.toolkit.utils

import com.common.utils.PrefsHelper

/** Instance-style access to the app settings kept by [PrefsHelper]. */
class PrefsManager private constructor() {

    fun put(key: String, value: Any) {
        // The same PrefsHelper store that DataStore writes to.
        PrefsHelper[key] = value
    }

    fun getLong(key: String): Long = PrefsHelper.getLong(key)

    companion object {
        private val instance = PrefsManager()

        fun getInstance(): PrefsManager = instance
    }
}
