package com.camera.bean

import java.io.Serializable

/** Picture-translation reply. */
class TranslationBean(var data: TranslationData? = null) : BaiduReply()

/**
 * sumSrc is null when the reply has no such field.
 */
class TranslationData(var sumSrc: String? = null) : Serializable
