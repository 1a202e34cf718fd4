package com.common.model.net

/** Envelope of every app-backend reply: code 200 means success, msg tells why otherwise. */
class BaseResponse<T>(
    var code: Int = 0,
    var msg: String? = null,
    var data: T? = null
)
