package com.scanner.app.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException

/**
 * Where the app keeps the files it writes: page pictures and exported text, in its own storage.
 */
object FileStorage {

    /**
     * Only the folder is created here, not the file.
     */
    fun getSaveFile(context: Context, name: String): File {
        return File(dir(context, Environment.DIRECTORY_PICTURES), name)
    }

    /**
     * Writes content to "<id>.txt" and returns its path, or "" when the file cannot be written.
     */
    fun writeTxtToFile(context: Context, id: Long, content: String?): String {
        return try {
            // The same id always writes over the same file.
            val file = File(dir(context, Environment.DIRECTORY_DOCUMENTS), "$id.txt")
            file.writeText(content ?: "")
            file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    private fun dir(context: Context, type: String): File {
        // getExternalFilesDir gives null when external storage is unavailable, so the same
        // subfolder name is used under internal storage.
        val dir = context.getExternalFilesDir(type) ?: File(context.filesDir, type)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
