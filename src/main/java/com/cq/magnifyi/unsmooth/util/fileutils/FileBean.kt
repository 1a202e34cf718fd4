package com.cq.magnifyi.unsmooth.util.fileutils

/**
 * One file found on storage; isSelect is the list's selection state.
 */
class FileBean(val path: String, val name: String, private val size: Long) {
    var isSelect: Boolean = false

    fun getSize(): Long = size
}
