package com.common.util

object VersionUtil {

    /** True when [remote] is a higher dotted version than [local] (e.g. "1.2.10" > "1.2.9"). */
    fun isUpdata(local: String, remote: String): Boolean {
        val a = parts(local)
        val b = parts(remote)
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        return false
    }

    private fun parts(version: String): List<Int> = version.split('.').map { it.toIntOrNull() ?: 0 }
}
