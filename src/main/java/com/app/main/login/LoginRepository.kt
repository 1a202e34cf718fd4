/*
 * Passes SMS-code and login requests straight to LoginRemoteDataSource and returns its Result
 * unchanged, so callers can branch on success or error themselves.
 */
package com.app.main.login

import com.common.model.UserBean
import com.common.model.net.Result
import com.network.remote.datasource.LoginRemoteDataSource

class LoginRepository(private val loginRemoteDataSource: LoginRemoteDataSource) {

    suspend fun getSMS(
        headers: Map<String, Any>,
        phone: String,
        from: String
    ): Result<Any> {
        return loginRemoteDataSource.getSMS(headers, phone, from)
    }

    suspend fun login(
        map: Map<String, Any>,
        phone: String,
        code: String
    ): Result<UserBean> {
        // Like getSMS, this adds no caching, mapping or error handling.
        return loginRemoteDataSource.login(map, phone, code)
    }
}
