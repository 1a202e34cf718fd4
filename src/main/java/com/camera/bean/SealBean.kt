package com.camera.bean

import java.io.Serializable

/** Seal recognition reply: one entry per seal found. */
class SealBean(var result: ArrayList<SealResult>? = null) : BaiduReply()

/** type is the seal's shape (circle, ellipse, rectangle); major its main text. */
class SealResult(
    var type: String? = null,
    var major: WordItem? = null,
    var minor: ArrayList<WordItem>? = null
) : Serializable
