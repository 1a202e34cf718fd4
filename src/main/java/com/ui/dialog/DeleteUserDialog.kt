/*
 * MineConfirmDialog preset for revoking consent; setSureListen forwards to setSurekListen.
 */
package com.ui.dialog

import android.app.Activity

/** Confirms revoking the agreement consent. */
class DeleteUserDialog(activity: Activity) : MineConfirmDialog(
    activity, "撤销协议", "撤销同意用户协议和隐私协议后，将清除您的登录信息和使用记录并退出应用，确定撤销吗？", "确定撤销"
) {
    fun setSureListen(listen: () -> Unit) = setSurekListen(listen)
}
