package com.brivara.app.core

import android.util.Base64

/** Base64 without line breaks, as the effect service sends and takes it. */
object Base64Utils {
    /**
     * Null gives an empty string, not null.
     */
    fun encode(bytes: ByteArray?): String = if (bytes == null) "" else Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * Null, empty or malformed input gives null. DEFAULT also accepts line breaks.
     */
    fun decode(s: String?): ByteArray? = if (s.isNullOrEmpty()) null else try {
        Base64.decode(s, Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        null
    }
}
