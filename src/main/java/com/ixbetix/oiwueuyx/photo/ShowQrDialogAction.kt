/*
 * Opens the export dialog for the current photos, passing the current time and their qrtext, and
 * lets OpenPdfOnSelectListener handle the confirm button. Nothing happens when photos is null.
 */
package com.ixbetix.oiwueuyx.photo

import com.ui.dialog.ExportFileDialog

internal class ShowQrDialogAction(private val activity: PhotoScanActivity) : () -> Unit {
    override fun invoke() {
        val photo = activity.photos
        if (photo != null) {
            val exportFileDialog = ExportFileDialog(activity, System.currentTimeMillis(), photo.qrtext)
            exportFileDialog.setOnSelectButtonListener(OpenPdfOnSelectListener(activity))
            exportFileDialog.show()
        }
    }
}
