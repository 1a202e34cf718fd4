package com.scanner.app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.common.utils.ToastUtils
import com.torrorex.ads.readPictureDegree
import com.torrorex.ads.rotateBitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Hands the app's files to other apps (share, view) and writes pictures into a PDF.
 */
object FileOpenUtils {

    /** The manifest's FileProvider, which hands the app's files to other apps. */
    const val AUTHORITY = "com.cq.magnifyi.unsmooth.fileprovider"
    /**
     * The longest side decodePage lets through.
     */
    private const val MAX_SIDE = 2000

    /** The PDF that imageToPDF is writing and the pictures added to it so far. */
    private var pdfPath: String? = null
    /**
     * Every imageToPDF call re-renders all of these, so each call does more work as the document
     * grows.
     */
    private val pdfPages = ArrayList<String>()

    /** Shares one file with an app the user picks. */
    fun openFileByApp(context: Context, file: File) {
        val uri = uriOf(context, file) ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeOf(file))
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, Intent.createChooser(intent, "分享"))
    }

    /** Shares several files at once with an app the user picks. */
    fun openFileByApp(context: Context, files: List<File>) {
        val uris = ArrayList<Uri>()
        for (file in files) {
            // A file the FileProvider cannot serve stops the whole share after its toast.
            uris.add(uriOf(context, file) ?: return)
        }
        val types = files.map { mimeOf(it) }.distinct()
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType(if (types.size == 1) types[0] else "*/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, Intent.createChooser(intent, "分享"))
    }

    /** Opens a written document (PDF, or the exported text) in a viewer app. */
    fun openPdfByApp(context: Context, file: File) {
        val uri = uriOf(context, file) ?: return
        start(context, Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeOf(file)))
    }

    /**
     * Adds the picture at imagePath as the last page of the PDF at pdfPath and writes the file; a
     * path with no file yet starts a new document. Returns false when nothing could be written.
     */
    fun imageToPDF(imagePath: String, pdfPath: String): Boolean {
        val out = File(pdfPath)
        // A new document starts when the path changes or the file is gone. After a process restart
        // this.pdfPath is null, so an existing file is rewritten with the new page only.
        if (pdfPath != this.pdfPath || !out.exists()) {
            this.pdfPath = pdfPath
            pdfPages.clear()
        }
        // Added before decoding, so an unreadable picture stays listed and is skipped on every
        // write.
        pdfPages.add(imagePath)
        out.parentFile?.mkdirs()
        val document = PdfDocument()
        try {
            // Counts only decoded pages, so page numbers have no gaps.
            var number = 0
            for (path in pdfPages) {
                val bitmap = decodePage(path) ?: continue
                // Page size in points equals the bitmap size in pixels; a 2000 px side gives a
                // 2000 pt page.
                number++
                val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, number).create())
                page.canvas.drawBitmap(bitmap, 0f, 0f, null)
                document.finishPage(page)
                // Freed once drawn, so only one page bitmap is held at a time.
                bitmap.recycle()
            }
            // Nothing decoded: the file is left untouched.
            if (number == 0) return false
            FileOutputStream(out).use { document.writeTo(it) }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            // Also runs on the early returns.
            document.close()
        }
    }

    /** Decodes the picture at path upright (by its EXIF turn), halved until its longer side is at most MAX_SIDE. */
    fun decodePage(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        // A file that is not a readable picture gives null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // Powers of two. 4000×3000 stops at 2, giving 2000 wide; 5000 wide stops at 4, giving
        // 1250.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2
        }
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val degree = readPictureDegree(path)
        return if (degree != 0) rotateBitmap(bitmap, degree) else bitmap
    }

    private fun uriOf(context: Context, file: File): Uri? {
        return try {
            FileProvider.getUriForFile(context, AUTHORITY, file)
        } catch (e: IllegalArgumentException) {
            ToastUtils.showShort("无法打开该文件")
            null
        }
    }

    private fun mimeOf(file: File): String {
        val ext = file.extension.lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: when (ext) {
            "pdf" -> "application/pdf"
            "txt" -> "text/plain"
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            else -> "*/*"
        }
    }

    private fun start(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("未找到可打开该文件的应用")
        }
    }
}
