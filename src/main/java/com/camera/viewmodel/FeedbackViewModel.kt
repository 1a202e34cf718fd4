package com.camera.viewmodel

import androidx.lifecycle.MutableLiveData
import com.base.ui.viewmodel.BaseViewModel
import com.net.bean.FeedbackRequest
import com.network.api.ApiClient

/** Sends the user's feedback; [feedback] gets the text to show, the server's answer or the failure. */
class FeedbackViewModel : BaseViewModel() {
    val feedback = MutableLiveData<String>()

    fun getFeedback(request: FeedbackRequest) = launchUI {
        feedback.value = try {
            val response = ApiClient(1).service.feedback(request)
            response.msg ?: if (response.code == 200) "提交成功" else "提交失败"
        } catch (e: Exception) {
            "网络请求错误，请检查网络状态"
        }
    }
}
