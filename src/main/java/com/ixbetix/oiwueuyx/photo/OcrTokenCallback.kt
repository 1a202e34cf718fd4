package com.ixbetix.oiwueuyx.photo

import android.util.Base64
import com.brivara.app.core.FileUtils2
import com.app.module.ocr.OcrManager
import com.common.utils.ToastUtils

class OcrTokenCallback(
    private val activity: PhotoScanActivity,
    private val path: String,
) : OcrManager.TokenListener {

    /**
     * Receives the OCR access token and sends the compressed first photo at path, base64-encoded,
     * to the view-model call matching contentType.
     */
    override fun onResult(accessToke: String?) {
        try {
            // Only the first photo is sent. A read failure throws, and the catch below handles it.
            val base64 = Base64.encode(FileUtils2.readFileByBytes(path), Base64.NO_WRAP)
            val encoded = String(base64)
            val paramsMap: HashMap<String, String> = HashMap()
            paramsMap["image"] = encoded
            // A null or empty token sends no request; the loading dialog is closed and the user
            // told there is no result.
            if (!accessToke.isNullOrEmpty()) {
                // Values 3, 7, 8, 9 and 10 must match the set CompressAction accepts. Any other
                // value sends nothing.
                when (activity.contentType) {
                    3 -> {
                        activity.mViewModel.redWine(accessToke, paramsMap)
                    }

                    7 -> {
                        activity.mViewModel.businessLicense(accessToke, paramsMap)
                    }

                    8 -> {
                        activity.mViewModel.locationIdenty(accessToke, paramsMap)
                    }

                    9 -> {
                        activity.mViewModel.carIdenty(accessToke, paramsMap)
                    }

                    10 -> {
                        activity.mViewModel.sealIdenty(accessToke, paramsMap)
                    }
                }
            } else {
                activity.dialogGX?.dismiss()
                ToastUtils.showShort("无识别结果")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the loading dialog is closed so the screen is not left blocked.
            activity.dialogGX?.dismiss()
        }
    }
}
