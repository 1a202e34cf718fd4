package com.ixbetix.oiwueuyx.photo

import android.util.Base64
import com.brivara.app.core.FileUtils2
import com.app.module.ocr.OcrManager

class OcrTokenCallback(
    private val activity: PhotoScanActivity,
) : OcrManager.TokenListener {

    /**
     * Receives the OCR access token and sends the first photo, base64-encoded, to the view-model
     * call matching contentType.
     */
    override fun onResult(accessToke: String?) {
        try {
            // Only paths[0] is sent. A null photos or paths, an empty list or a read failure
            // throws, and the catch below handles it.
            val base64 = Base64.encode(FileUtils2.readFileByBytes(activity.photos!!.paths!![0]), Base64.NO_WRAP)
            val encoded = String(base64)
            val paramsMap: HashMap<String, String> = HashMap()
            paramsMap["image"] = encoded
            // A null or empty token sends no request, and the loading dialog is not dismissed
            // here.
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
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the loading dialog is closed so the screen is not left blocked.
            activity.dialogGX?.dismiss()
        }
    }
}
