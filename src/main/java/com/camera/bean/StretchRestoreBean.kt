package com.camera.bean

/** Image-restore reply: image is the restored picture in Base64. */
class StretchRestoreBean(var image: String? = null) : BaiduReply()
