/*
 * Handles submission by content type. Types 0, 1 and 4 return the photos to the caller and finish,
 * with result code 1009 in edit mode and 999 otherwise. Type 2 shows the loading dialog and starts
 * OCR on every photo, using a shared counter that OcrInitCallback advances as each page completes.
 * Any other type does nothing.
 */
package com.ixbetix.oiwueuyx.photo

import android.content.Intent
import com.app.module.ocr.OcrManager
import com.ui.dialog.LoadingDialog
import kotlin.jvm.internal.Ref

internal class SubmitAction(
    private val activity: PhotoScanActivity,
) : () -> Unit {

    override fun invoke() {
        when (activity.contentType) {
            0 -> {
                val resultIntent = Intent()
                // When marketPhotos is not null, it replaces photos in the result under the same
                // "photos" key.
                if (activity.marketPhotos != null) {
                    resultIntent.putExtra("photos", activity.marketPhotos)
                } else {
                    resultIntent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, resultIntent)
                } else {
                    activity.setResult(999, resultIntent)
                }
                activity.finish()
            }

            1 -> {
                val resultIntent = Intent()
                if (activity.marketPhotos != null) {
                    resultIntent.putExtra("photos", activity.marketPhotos)
                } else {
                    resultIntent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, resultIntent)
                } else {
                    activity.setResult(999, resultIntent)
                }
                activity.finish()
            }

            2 -> {
                if (activity.dialogGX == null) {
                    activity.dialogGX = LoadingDialog(activity)
                }
                activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                // The IntRef starts at 0 and is shared with OcrInitCallback, which increments it
                // on the UI thread once per finished page. When it reaches the photo count, the
                // dialog closes.
                val index = Ref.IntRef()
                // Resets the progress display to 0 before any page finishes.
                activity.updateProgress(index.element)
                OcrManager.initOcr(activity, OcrInitCallback(activity, index))
            }

            4 -> {
                val resultIntent = Intent()
                if (activity.marketPhotos != null) {
                    resultIntent.putExtra("photos", activity.marketPhotos)
                } else {
                    resultIntent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, resultIntent)
                } else {
                    activity.setResult(999, resultIntent)
                }
                activity.finish()
            }
        }
    }
}
