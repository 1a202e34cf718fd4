package com.camera.bean

import java.io.Serializable

/** Wine-label recognition reply. */
class RedWineBean(var result: RedWineResult? = null) : BaiduReply()

/** hasdetail is 0 when no wine was recognised. */
class RedWineResult(
    var wineNameCn: String? = null,
    var wineNameEn: String? = null,
    var countryCn: String? = null,
    var regionCn: String? = null,
    var color: String? = null,
    var grapeCn: String? = null,
    var description: String? = null,
    var hasdetail: Int = 0
) : Serializable
