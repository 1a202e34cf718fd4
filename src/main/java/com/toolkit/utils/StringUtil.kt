/*
 * True only for text that is neither null nor zero-length.
 */
package com.toolkit.utils

object StringUtil {
    fun isNotEmpty(s: CharSequence?): Boolean = !s.isNullOrEmpty()
}
