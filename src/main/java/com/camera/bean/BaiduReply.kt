package com.camera.bean

import java.io.Serializable

/** Fields every recognition reply carries; error_code is 0 when the request succeeded. */
open class BaiduReply : Serializable {
    /**
     * Defaults to 0, so a reply without error_code counts as success.
     */
    var error_code: Int = 0
    var error_msg: String? = null
}
