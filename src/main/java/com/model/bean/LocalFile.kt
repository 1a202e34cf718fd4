package com.model.bean

/** A file on the device offered for picking: path, display name, format and whether it is chosen. */
class LocalFile(
    var path: String = "",
    var name: String? = null,
    var format: String? = null,
    var isChoose: Boolean = false
)
