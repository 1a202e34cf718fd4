package com.cq.magnifyi.unsmooth.util.fileutils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Finds files of one kind on external storage and deletes them. Type 1 = installation packages (.apk).
 */
class FileManager private constructor() {

    fun getFilesByType(type: Int): MutableList<FileBean> {
        val suffix = when (type) {
            1 -> ".apk"
            else -> return mutableListOf()
        }
        return Environment.getExternalStorageDirectory().walkTopDown()
            .onEnter { !it.name.startsWith(".") }
            .filter { it.isFile && it.name.endsWith(suffix, true) }
            .map { FileBean(it.absolutePath, it.name, it.length()) }
            .toMutableList()
    }

    /** Deletes the file; true when it is gone. */
    fun deleteApk(bean: FileBean): Boolean {
        val file = File(bean.path)
        return !file.exists() || file.delete()
    }

    companion object {
        private val instance = FileManager()

        fun getInstance(context: Context): FileManager = instance
    }
}
