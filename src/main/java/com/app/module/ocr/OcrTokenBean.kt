package com.app.module.ocr

/** Reply of the recognition services' token endpoint. */
class OcrTokenBean(
    var access_token: String? = null,
    var expires_in: Long = 0
)
