package com.app.ui.tools

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream

/**
 * Writes a bitmap in one of the picture formats of ConvertFormatDialog: jpg, png and webp through
 * Bitmap.compress, bmp (24 bit) and gif (one frame, 216-colour palette) by hand. Returns false for
 * any other format or when the file cannot be written.
 */
internal object ImageFormatWriter {

    /**
     * Returns false for an unknown format, for a failed compress, or when an exception is thrown;
     * exceptions are printed, never thrown on.
     */
    fun write(bitmap: Bitmap, format: String, out: File): Boolean {
        return try {
            // The file is opened before the format is checked, so an unknown format still leaves
            // an empty file behind. use closes the stream even when writing throws.
            out.outputStream().buffered().use { stream ->
                when (format) {
                    "jpg" -> bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)
                    "png" -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    "webp" -> bitmap.compress(Bitmap.CompressFormat.WEBP, 95, stream)
                    "bmp" -> bmp(bitmap, stream)
                    "gif" -> gif(bitmap, stream)
                    else -> false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun pixels(bitmap: Bitmap): IntArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels
    }

    /** Bottom-up rows of blue, green, red bytes, each row padded to 4 bytes. */
    private fun bmp(bitmap: Bitmap, out: OutputStream): Boolean {
        val w = bitmap.width
        val h = bitmap.height
        // Each row is padded up to a multiple of 4 bytes: w = 5 gives 15 bytes, rounded to 16.
        val rowSize = (w * 3 + 3) / 4 * 4
        out.write("BM".toByteArray())
        // File size, two reserved fields, pixel offset 54 (14 + 40 header bytes), header size 40,
        // width and height. A positive height means rows run bottom-up.
        for (value in intArrayOf(54 + rowSize * h, 0, 54, 40, w, h)) out.le(value, 4)
        out.le(1, 2)
        out.le(24, 2)
        // No compression, image size, 2835 pixels per metre both ways, and no palette counts.
        for (value in intArrayOf(0, rowSize * h, 2835, 2835, 0, 0)) out.le(value, 4)
        val pixels = pixels(bitmap)
        for (y in h - 1 downTo 0) {
            // The low three bytes of an ARGB int are blue, green, red, which is BMP order. Alpha
            // is dropped.
            for (x in 0 until w) out.le(pixels[y * w + x], 3)
            repeat(rowSize - w * 3) { out.write(0) }
        }
        return true
    }

    /**
     * Each pixel becomes the nearest of the 6 x 6 x 6 web colours. The LZW data holds only literal
     * 9-bit codes, with a clear code before every 250 of them so that the code width never grows.
     */
    private fun gif(bitmap: Bitmap, out: OutputStream): Boolean {
        out.write("GIF89a".toByteArray())
        out.le(bitmap.width, 2)
        out.le(bitmap.height, 2)
        // 0xF7: a global table of 256 entries (2^(7+1)), 8-bit colour resolution, background index
        // 0 and no aspect ratio.
        out.write(byteArrayOf(0xF7.toByte(), 0, 0))
        for (i in 0 until 256) {
            val index = if (i < 216) i else 0
            // Entry i is (i/36, i/6%6, i%6) times 51, so 215 gives 255,255,255. Entries 216 to 255
            // repeat entry 0.
            out.write(byteArrayOf((index / 36 * 51).toByte(), (index / 6 % 6 * 51).toByte(), (index % 6 * 51).toByte()))
        }
        out.write(0x2C)
        for (value in intArrayOf(0, 0, bitmap.width, bitmap.height)) out.le(value, 2)
        // No local table and not interlaced. Minimum code size 8 makes codes 9 bits wide, with 256
        // as clear and 257 as end.
        out.write(byteArrayOf(0, 8))
        val codes = ByteArrayOutputStream()
        var buffer = 0
        var bits = 0
        fun emit(code: Int) {
            // GIF packs codes least significant bit first.
            buffer = buffer or (code shl bits)
            bits += 9
            while (bits >= 8) {
                codes.write(buffer and 0xFF)
                buffer = buffer ushr 8
                bits -= 8
            }
        }
        pixels(bitmap).forEachIndexed { i, c ->
            if (i % 250 == 0) emit(256)
            // (v + 25) / 51 rounds each channel to the nearest of 0..5, so 128 becomes 3 (153).
            // The result is the palette index above.
            emit(((c shr 16 and 0xFF) + 25) / 51 * 36 + ((c shr 8 and 0xFF) + 25) / 51 * 6 + ((c and 0xFF) + 25) / 51)
        }
        emit(257)
        // Flushes the last partial byte; its unused high bits are zero.
        if (bits > 0) codes.write(buffer)
        // Data sub-blocks hold at most 255 bytes, each preceded by its length.
        codes.toByteArray().asList().chunked(255).forEach {
            out.write(it.size)
            out.write(it.toByteArray())
        }
        // A zero-length block ends the image data and 0x3B ends the file.
        out.write(byteArrayOf(0, 0x3B))
        return true
    }

    /** Writes the low [bytes] bytes of [value], least significant first. */
    private fun OutputStream.le(value: Int, bytes: Int) {
        for (i in 0 until bytes) write(value shr (8 * i) and 0xFF)
    }
}
