/*
 * isEmpty is true for null or a zero-length sequence, while whitespace counts as content.
 */
package com.util.tools

object StringUtils {
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()
}
