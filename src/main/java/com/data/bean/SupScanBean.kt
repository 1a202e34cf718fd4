package com.data.bean

/** OCR reply: the recognised lines of one image. */
class SupScanBean {
    var words_result: List<WordsResultBean>? = null
}
