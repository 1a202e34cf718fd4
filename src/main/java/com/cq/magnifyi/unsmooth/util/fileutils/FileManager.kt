package com.cq.magnifyi.unsmooth.util.fileutils

import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Finds files of one kind on external storage and deletes them. Type 1 = installation packages (.apk).
 */
class FileManager private constructor(private val context: Context) {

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

    /** Deletes the file and its media-store row; true when the file is gone. */
    fun deleteApk(bean: FileBean): Boolean {
        val file = File(bean.path)
        if (file.exists() && !file.delete()) return false
        try {
            context.contentResolver.delete(
                MediaStore.Files.getContentUri("external"),
                MediaStore.Files.FileColumns.DATA + "=?", arrayOf(bean.path)
            )
        } catch (e: Exception) {
        }
        return true
    }

    companion object {
        @Volatile
        private var instance: FileManager? = null

        fun getInstance(context: Context): FileManager =
            instance ?: synchronized(this) {
                instance ?: FileManager(context.applicationContext).also { instance = it }
            }
    }
}
