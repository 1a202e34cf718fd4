// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): Permission.
package com.tbruyelle.rxpermissions2

/** The answer for [name] (for a combined request, the names joined by ", "). */
data class Permission(val name: String, val granted: Boolean)
