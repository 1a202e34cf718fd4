package com.app.module.ocr

import android.content.Context
import android.util.Base64
import com.network.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/** General text recognition of one picture with the token from [OcrManager]. */
object OcrRecognizer {

    /**
     * Sends the picture at [filePath]; [listener] gets the reply's JSON (words_result[].words), or
     * a JSON with error_code and error_msg, once, on the main thread.
     */
    fun recGeneralBasic(ctx: Context, filePath: String, listener: (String) -> Unit) {
        OcrManager.scope.launch {
            val json = try {
                // No token is fetched here, so `OcrManager.initOcr` must have succeeded first.
                val token = OcrManager.accessToken ?: throw IllegalStateException("no access token")
                // The file is read off the main thread. NO_WRAP keeps line breaks out of the
                // Base64.
                val image = withContext(Dispatchers.IO) { Base64.encodeToString(File(filePath).readBytes(), Base64.NO_WRAP) }
                ApiClient(2).service.generalBasic(token, hashMapOf("image" to image)).string()
            } catch (e: Exception) {
                // Every failure, including a missing token or unreadable file, becomes an error
                // JSON, so the listener always runs once.
                JSONObject().put("error_code", 282000).put("error_msg", e.message ?: e.toString()).toString()
            }
            listener(json)
        }
    }
}
