package com.data.bean

/** One recognised line (or the joined text of one page) of an OCR reply. */
class WordsResultBean(var words: String = "")
