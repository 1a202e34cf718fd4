package com.network.remote.datasource

import com.common.model.UserBean
import com.common.model.net.BaseResponse
import com.common.model.net.Result
import com.network.api.ApiClient

/** SMS code and sign-in requests to the app backend; a reply other than code 200 is an Error with its msg. */
class LoginRemoteDataSource {

    /**
     * A new ApiClient per call picks up the current base URL.
     */
    suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String): Result<Any> =
        call { ApiClient(1).service.getSMS(headers, phone, from) }

    suspend fun login(map: Map<String, Any>, phone: String, code: String): Result<UserBean> =
        call { ApiClient(1).service.login(map, phone, code) }

    /**
     * Any thrown exception becomes an Error. Code 200 with null data is an Error too.
     */
    private suspend fun <T : Any> call(request: suspend () -> BaseResponse<T>): Result<T> = try {
        val response = request()
        val data = response.data
        // With no msg, the message carries the code; for example, code 500 gives "请求失败(500)".
        if (response.code == 200 && data != null) Result.Success(data)
        else Result.Error(Exception(response.msg ?: "请求失败(${response.code})"))
    } catch (e: Exception) {
        Result.Error(e)
    }
}
