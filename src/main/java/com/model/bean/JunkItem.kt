package com.model.bean

/** One junk category on the cleaning screen: icon resource, name, note, size in bytes, ticked or not. */
class JunkItem(
    var src: Int,
    var name: String,
    var desc: String,
    var size: Long,
    var checked: Boolean
)
