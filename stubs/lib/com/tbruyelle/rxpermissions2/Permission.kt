// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): Permission.
package com.tbruyelle.rxpermissions2

/** The answer to a combined request: granted when every permission asked for was granted. */
class Permission(val granted: Boolean)
