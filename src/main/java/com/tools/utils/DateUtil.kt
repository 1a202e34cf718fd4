/*
 * Formats times in the default time zone, with a new formatter per call.
 */
package com.tools.utils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    /** "yyyy-MM-dd HH:mm" of [ms], or "" when it is null. */
    fun convertMsToDate1(ms: Long?): String =
        if (ms == null) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))

    /**
     * A missing file has lastModified 0, which gives the epoch's time.
     */
    fun getFileLastModifiedTime(file: File): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(file.lastModified()))
}
