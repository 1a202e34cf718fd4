package com.data.bean

/** OCR reply: the recognised lines of one image. */
class SupScanBean {
    var log_id: Long = 0
    var words_result_num: Int = 0
    var words_result: List<WordsResultBean>? = null
}
