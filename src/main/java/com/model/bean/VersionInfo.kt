package com.model.bean

/** The "version_message_info" setting: the latest version and where to get it. */
class VersionInfo(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: Boolean? = null
)
