// Stand-in for the Baidu OCR UI module (com.baidu.ocr.ui.crop): CropView, a view that shows a picture and crops it.
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import android.util.AttributeSet
import android.view.View
import java.io.IOException
import kotlin.math.max

/**
 * Shows the picture of [setFilePath] upright and centred to fit; [crop] cuts the part under a rect given in
 * this view's coordinates (e.g. the frame of a FrameOverlayView laid over it at the same place and size).
 */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var bitmap: Bitmap? = null
    private val imageMatrix = Matrix()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)

    /** Loads the picture at [path]; null clears the view. */
    fun setFilePath(path: String?) {
        bitmap = path?.let { decode(it) }
        updateMatrix()
        invalidate()
    }

    /** The part of the picture under [frame], at the picture's own resolution. */
    fun crop(frame: Rect): Bitmap {
        val source = checkNotNull(bitmap) { "no picture to crop" }
        val inverse = Matrix()
        imageMatrix.invert(inverse)
        val mapped = RectF(frame)
        inverse.mapRect(mapped)
        val area = Rect(mapped.left.toInt(), mapped.top.toInt(), mapped.right.toInt(), mapped.bottom.toInt())
        if (!area.intersect(0, 0, source.width, source.height)) area.set(0, 0, source.width, source.height)
        val result = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height())
        return if (result === source) source.copy(source.config ?: Bitmap.Config.ARGB_8888, false) else result
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { canvas.drawBitmap(it, imageMatrix, paint) }
    }

    private fun updateMatrix() {
        imageMatrix.reset()
        val b = bitmap ?: return
        if (width == 0 || height == 0) return
        val scale = minOf(width.toFloat() / b.width, height.toFloat() / b.height)
        imageMatrix.postScale(scale, scale)
        imageMatrix.postTranslate((width - b.width * scale) / 2f, (height - b.height * scale) / 2f)
    }

    private fun decode(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val degrees = try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: IOException) {
            0f
        }
        if (degrees == 0f) return decoded
        val rotation = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, rotation, true)
    }

    private companion object {
        const val MAX_SIDE = 2048
    }
}
