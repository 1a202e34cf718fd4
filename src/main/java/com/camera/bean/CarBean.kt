package com.camera.bean

import java.io.Serializable

/** Car-model recognition reply: the body colour and the likely models. */
class CarBean(
    var color_result: String? = null,
    var result: ArrayList<CarResult>? = null
) : BaiduReply()

/**
 * One candidate model of the reply's result list.
 */
class CarResult(
    var name: String? = null,
    var score: Double = 0.0,
    var year: String? = null
) : Serializable
