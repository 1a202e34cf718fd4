/*
 * Runs the SMS-code and login requests and publishes their outcomes through LiveData. Each method
 * starts a coroutine with launchUI and runs the repository call on the IO dispatcher. It then
 * writes Success data to sms or userBean, while errors from both calls go to userBeanError.
 */
package com.app.main.login

import androidx.lifecycle.MutableLiveData
import com.common.model.UserBean
import com.common.model.net.Result
import com.base.ui.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel(private val repository: LoginRepository) : BaseViewModel() {
    val sms = MutableLiveData<Any>()
    val userBean = MutableLiveData<UserBean>()
    /**
     * Both requests share this field, so an observer cannot tell which one failed, and the
     * exception message may be null.
     */
    val userBeanError = MutableLiveData<String?>()


    fun getSMS(headers: Map<String, Any>, phone: String, from: String) =
        launchUI {
            // withContext returns to the coroutine's own context before let runs, so the LiveData
            // values are set outside the IO dispatcher.
            withContext(Dispatchers.IO) {
                repository.getSMS(headers,phone, from)
            }.let {
                // Any Result that is neither Success nor Error leaves all three LiveData fields
                // unchanged.
                if (it is Result.Success) {
                    sms.value = it.data
                } else if (it is Result.Error) {
                    userBeanError.value = it.exception.message
                }
            }
        }

    fun login(
        map: Map<String, Any>,
        phone: String,
        code: String
    ) =
        launchUI {
            withContext(Dispatchers.IO) {
                repository.login(map,phone, code)
            }.let {
                if (it is Result.Success) {
                    userBean.value = it.data
                } else if (it is Result.Error) {
                    userBeanError.value = it.exception.message
                }
            }
        }
}
