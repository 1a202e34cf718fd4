package com.model.bean

/** data of the config reply: status 1 when the setting is on, configValue its JSON text. */
class ConfigData(
    var configValue: String? = null,
    var status: Int = 0
)
