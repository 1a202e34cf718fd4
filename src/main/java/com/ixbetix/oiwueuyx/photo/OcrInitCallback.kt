package com.ixbetix.oiwueuyx.photo

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.common.utils.ToastUtils
import com.data.bean.SupScanBean
import com.data.bean.WordsResultBean
import com.app.module.ocr.OcrManager
import com.app.module.ocr.OcrRecognizer
import kotlin.jvm.internal.Ref

/**
 * Runs general OCR on every photo and shows the combined text once the last result arrives. index
 * counts the photos that have finished.
 */
class OcrInitCallback(
    private val activity: PhotoScanActivity,
    private val index: Ref.IntRef,
) : OcrManager.InitListener {

    override fun onResult(result: Boolean?) {
        // The results list is reset before each run.
        activity.identifyText.clear()
        // A false or null result closes the loading dialog and tells the user there is no result.
        if (result == true) {
            repeat(activity.photos!!.paths!!.size) { activity.identifyText.add(WordsResultBean("")) }
            for (i in 0..<activity.photos!!.paths!!.size) {
                OcrRecognizer.recGeneralBasic(activity, activity.photos!!.paths!![i]) { s->
                    try {
                        val bean = Gson().fromJson<SupScanBean>(s, object : TypeToken<SupScanBean?>() {}.type)
                        if (bean.words_result.isNullOrEmpty()) {
                            // Each photo has exactly one entry, in page order, empty when nothing
                            // was recognised or the reply could not be parsed.
                            activity.identifyText!!.set(i, WordsResultBean(""))
                        } else {
                            // Recognised lines are joined with no separator.
                            val builder = StringBuffer()
                            for (j in 0..<bean.words_result!!.size) {
                                builder.append(bean.words_result!![j].words)
                            }
                            activity.identifyText!!.set(i, WordsResultBean(builder.toString()))
                        }
                    } catch (err: Exception) {
                        activity.identifyText!!.set(i, WordsResultBean(""))
                    }
                    // The counter and UI are updated on the main thread, so increments from
                    // callbacks on other threads are serialised.
                    activity.runOnUiThread(Runnable {
                        index.element++
                        activity.updateProgress(index.element)
                        // With 3 photos the dialog closes on the third increment, when index
                        // equals 3.
                        if (index.element == activity.photos!!.paths!!.size) {
                            activity.dialogGX?.dismiss()
                            activity.photos!!.qrtext = activity.identifyText.joinToString("\n") { it.words }
                            // The text dialog opens only when some page gave text.
                            if (activity.identifyText != null && activity.identifyText.any { it.words.isNotEmpty() }) {
                                activity.showIdentifyTextDialog(2)
                            } else {
                                ToastUtils.showShort("无识别结果")
                            }
                        }
                    })
                }
            }
        } else {
            activity.dialogGX?.dismiss()
            ToastUtils.showShort("无识别结果")
        }
    }
}
