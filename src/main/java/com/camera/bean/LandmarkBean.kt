package com.camera.bean

import java.io.Serializable

/** Landmark recognition reply. */
class LandmarkBean(var result: LandmarkResult? = null) : BaiduReply()

/**
 * landmark is null when the reply has no such field.
 */
class LandmarkResult(var landmark: String? = null) : Serializable
