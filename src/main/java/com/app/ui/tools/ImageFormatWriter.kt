package com.app.ui.tools

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a bitmap as jpg, png, webp, bmp (24 bit) or gif (one frame, 216-colour palette). Returns
 * false for any other format or when the file cannot be written.
 */
internal object ImageFormatWriter {

    fun write(bitmap: Bitmap, format: String, out: File): Boolean {
        return try {
            FileOutputStream(out).use { stream ->
                when (format) {
                    "jpg", "jpeg" -> bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)
                    "png" -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    @Suppress("DEPRECATION")
                    "webp" -> bitmap.compress(Bitmap.CompressFormat.WEBP, 95, stream)
                    "bmp" -> {
                        stream.write(bmp(bitmap))
                        true
                    }
                    "gif" -> {
                        stream.write(gif(bitmap))
                        true
                    }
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

    private fun bmp(bitmap: Bitmap): ByteArray {
        val w = bitmap.width
        val h = bitmap.height
        val rowSize = (w * 3 + 3) / 4 * 4
        val dataSize = rowSize * h
        val out = ByteArrayOutputStream(54 + dataSize)
        out.write('B'.code)
        out.write('M'.code)
        out.le32(54 + dataSize)
        out.le32(0)
        out.le32(54)
        out.le32(40)
        out.le32(w)
        out.le32(h)
        out.le16(1)
        out.le16(24)
        out.le32(0)
        out.le32(dataSize)
        out.le32(2835)
        out.le32(2835)
        out.le32(0)
        out.le32(0)
        val pixels = pixels(bitmap)
        for (y in h - 1 downTo 0) {
            for (x in 0 until w) {
                val c = pixels[y * w + x]
                out.write(c and 0xFF)
                out.write(c shr 8 and 0xFF)
                out.write(c shr 16 and 0xFF)
            }
            repeat(rowSize - w * 3) { out.write(0) }
        }
        return out.toByteArray()
    }

    private fun gif(bitmap: Bitmap): ByteArray {
        val w = bitmap.width
        val h = bitmap.height
        val out = ByteArrayOutputStream()
        out.write("GIF89a".toByteArray())
        out.le16(w)
        out.le16(h)
        out.write(0xF7)
        out.write(0)
        out.write(0)
        for (i in 0 until 256) {
            val index = if (i < 216) i else 0
            out.write(index / 36 * 51)
            out.write(index / 6 % 6 * 51)
            out.write(index % 6 * 51)
        }
        out.write(0x2C)
        out.le16(0)
        out.le16(0)
        out.le16(w)
        out.le16(h)
        out.write(0)
        out.write(8)
        val indexes = pixels(bitmap).map {
            ((it shr 16 and 0xFF) + 25) / 51 * 36 + ((it shr 8 and 0xFF) + 25) / 51 * 6 + ((it and 0xFF) + 25) / 51
        }
        val data = lzw(indexes)
        var offset = 0
        while (offset < data.size) {
            val length = minOf(255, data.size - offset)
            out.write(length)
            out.write(data, offset, length)
            offset += length
        }
        out.write(0)
        out.write(0x3B)
        return out.toByteArray()
    }

    /** GIF LZW of 8-bit indexes: codes grow from 9 to 12 bits, the table restarts when full. */
    private fun lzw(indexes: List<Int>): ByteArray {
        val out = ByteArrayOutputStream()
        var accumulator = 0
        var bits = 0
        var size = 9
        fun emit(code: Int) {
            accumulator = accumulator or (code shl bits)
            bits += size
            while (bits >= 8) {
                out.write(accumulator and 0xFF)
                accumulator = accumulator ushr 8
                bits -= 8
            }
        }
        val clear = 256
        val end = 257
        var next = 258
        val table = HashMap<Int, Int>()
        emit(clear)
        if (indexes.isEmpty()) {
            emit(end)
        } else {
            var prefix = indexes[0]
            for (i in 1 until indexes.size) {
                val k = indexes[i]
                val key = prefix shl 8 or k
                val code = table[key]
                if (code != null) {
                    prefix = code
                    continue
                }
                emit(prefix)
                if (next > (1 shl size) - 1 && size < 12) size++
                if (next < 4096) {
                    table[key] = next++
                } else {
                    emit(clear)
                    table.clear()
                    next = 258
                    size = 9
                }
                prefix = k
            }
            emit(prefix)
            if (next > (1 shl size) - 1 && size < 12) size++
            emit(end)
        }
        if (bits > 0) out.write(accumulator and 0xFF)
        return out.toByteArray()
    }

    private fun ByteArrayOutputStream.le16(value: Int) {
        write(value and 0xFF)
        write(value shr 8 and 0xFF)
    }

    private fun ByteArrayOutputStream.le32(value: Int) {
        le16(value and 0xFFFF)
        le16(value ushr 16 and 0xFFFF)
    }
}
