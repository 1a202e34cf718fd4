package com.model.bean

/** Asks the backend for one remote setting of this app and channel. */
class ConfigRequest(
    var appSource: String = "",
    var channelName: String = "",
    var configKey: String = ""
)
