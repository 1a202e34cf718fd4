/*
 * Shows the reshoot confirmation dialog, which is created once and then reused, with
 * ReshootConfirmCallback handling confirmation.
 */
package com.ixbetix.oiwueuyx.photo

import com.ui.dialog.CommonTipDialog

internal class ReshootDialogAction(
    private val activity: PhotoScanActivity,
) : () -> Unit {

    override fun invoke() {
        if (activity.commonTipDialog == null) {
            activity.commonTipDialog = CommonTipDialog(
                activity,
                "重拍替换",
                "重拍替换将删除当前图片，确定重拍吗？"
            )
        }
        // A fresh listener is attached on every call, and the title and content are set again
        // after show().
        activity.commonTipDialog!!.setConfirmListen(ReshootConfirmCallback(activity))
        activity.commonTipDialog!!.show()
        activity.commonTipDialog!!.setTitle("重拍替换")
        activity.commonTipDialog!!.setContent("重拍替换将删除当前图片，确定重拍吗？")
    }
}
