// Stand-in for Luban (top.zibin:Luban 1.1.x): the builder and listener calls this app makes, with real compression.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

/** Compresses each loaded image file in the background; the listener hears on the main thread. */
class Luban private constructor(private val context: Context) {

    private val paths = mutableListOf<String>()
    private var ignoreKb = 100
    private var listener: OnCompressListener? = null

    fun load(path: String): Luban = apply { paths.add(path) }

    /** Files of at most [sizeKb] KB are handed back unchanged. */
    fun ignoreBy(sizeKb: Int): Luban = apply { ignoreKb = sizeKb }

    fun setCompressListener(listener: OnCompressListener): Luban = apply { this.listener = listener }

    fun launch() {
        val l = listener
        for (path in paths.toList()) {
            LubanEngine.main.post { l?.onStart() }
            LubanEngine.executor.execute {
                try {
                    val out = LubanEngine.compress(context, File(path), ignoreKb)
                    LubanEngine.main.post { l?.onSuccess(out) }
                } catch (e: Throwable) {
                    LubanEngine.main.post { l?.onError(e) }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Luban = Luban(context)
    }
}

/** The compression both Luban stand-ins use: decode, turn upright, scale down, re-encode as JPEG in the cache. */
internal object LubanEngine {
    private const val MAX_SIDE = 1280
    private const val QUALITY = 60

    val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "luban").apply { isDaemon = true } }
    val main = Handler(Looper.getMainLooper())
    private val counter = AtomicInteger()

    fun compress(context: Context, source: File, ignoreKb: Int): File {
        if (!source.isFile) throw IOException("no such file: $source")
        if (ignoreKb > 0 && source.length() <= ignoreKb * 1024L) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IOException("not an image: $source")
        var sample = 1
        while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val decoded = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("cannot decode $source")
        val scale = minOf(1f, MAX_SIDE.toFloat() / max(decoded.width, decoded.height))
        val matrix = Matrix().apply {
            postScale(scale, scale)
            postRotate(exifDegrees(source).toFloat())
        }
        val result = if (matrix.isIdentity) decoded
        else Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
        val dir = File(context.cacheDir, "luban").apply { mkdirs() }
        val out = File(dir, "${System.currentTimeMillis()}_${counter.incrementAndGet()}.jpg")
        try {
            FileOutputStream(out).use { result.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        } finally {
            if (result !== decoded) result.recycle()
            decoded.recycle()
        }
        return out
    }

    private fun exifDegrees(file: File): Int = try {
        when (ExifInterface(file.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: IOException) {
        0
    }
}
