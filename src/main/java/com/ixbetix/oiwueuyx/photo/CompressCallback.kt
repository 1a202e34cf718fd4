package com.ixbetix.oiwueuyx.photo

import com.app.module.ocr.OcrManager
import java.io.File
import top.zibin.luban.OnCompressListener

/**
 * Compression listener. Only success moves on to fetching the OCR token.
 */
class CompressCallback(
    private val activity: PhotoScanActivity,
) : OnCompressListener {

    override fun onSuccess(file: File) {
        // The compressed file is not used. OcrTokenCallback reads the original first path.
        OcrManager.initOcr(activity, null, OcrTokenCallback(activity))
    }

    override fun onStart() {
    }

    /**
     * An error leaves the loading dialog showing, because nothing dismisses it here.
     */
    override fun onError(e: Throwable) {
    }
}
