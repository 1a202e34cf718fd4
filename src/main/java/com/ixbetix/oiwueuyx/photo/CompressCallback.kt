package com.ixbetix.oiwueuyx.photo

import com.app.module.ocr.OcrManager
import com.common.utils.ToastUtils
import java.io.File
import top.zibin.luban.OnCompressListener

/**
 * Compression listener. Only success moves on to fetching the OCR token, for the compressed file.
 */
class CompressCallback(
    private val activity: PhotoScanActivity,
) : OnCompressListener {

    override fun onSuccess(file: File) {
        OcrManager.initOcr(activity, null, OcrTokenCallback(activity, file.absolutePath))
    }

    override fun onStart() {
    }

    /**
     * An error closes the loading dialog and tells the user there is no result.
     */
    override fun onError(e: Throwable) {
        activity.dialogGX?.dismiss()
        ToastUtils.showShort("无识别结果")
    }
}
