package com.camera.bean

/** Card recognition reply (business licence, vehicle certificate): field name -> its text. */
class LicenseBean(var words_result: LinkedHashMap<String, WordItem>? = null) : BaiduReply()
