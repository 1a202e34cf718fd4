package com.common.model

/** data of the app-token reply. */
class TokenBean(var token: String = "")
