package com.data.bean

/** EventBus event carrying a short message, e.g. "isLogin" after a successful login. */
class MessageEvent(val message: String)
