/*
 * Handles the export dialog's confirm button: a non-empty path gets a success toast and is opened
 * as a PDF, while an empty path is ignored without a message.
 */
package com.ixbetix.oiwueuyx.photo

import android.widget.Toast
import com.scanner.app.util.FileOpenUtils
import com.ui.dialog.ExportFileDialog
import java.io.File

internal class OpenPdfOnSelectListener(private val activity: PhotoScanActivity) : ExportFileDialog.OnSelectButtonListener {
    override fun sure(path: String) {
        if (path.isNotEmpty()) {
            Toast.makeText(activity.application, "导出成功!", Toast.LENGTH_SHORT).show()
            FileOpenUtils.openPdfByApp(activity, File(path))
        }
    }
}
