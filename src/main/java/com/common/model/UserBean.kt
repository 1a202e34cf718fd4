package com.common.model

/** The signed-in user as the login reply gives it. */
class UserBean(var token: String = "")
