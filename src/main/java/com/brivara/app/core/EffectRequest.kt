package com.brivara.app.core

/** One image-effect job; see [ComicApi.loadHS] for the fields. */
class EffectRequest(
    var type: Int = 0,
    var image: String = "",
    var image2: String = "",
    var cartoonType: String = "",
    var age: Int = -1,
    var hairType: String = ""
)
