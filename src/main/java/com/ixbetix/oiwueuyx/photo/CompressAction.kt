/*
 * Starts recognition of the first photo for content types 3 and 7 to 10. It shows the shared
 * loading dialog, then compresses the first path with Luban, and CompressCallback continues the
 * flow.
 */
package com.ixbetix.oiwueuyx.photo

import com.ui.dialog.LoadingDialog
import top.zibin.luban.Luban

internal class CompressAction(
    private val activity: PhotoScanActivity,
) : () -> Unit {

    override fun invoke() {
        // Any other content type returns before a dialog is shown.
        when (activity.contentType) {
            3 -> {}
            7 -> {}
            8 -> {}
            9 -> {}
            10 -> {}
            else -> return
        }
        if (activity.dialogGX == null) {
            activity.dialogGX = LoadingDialog(activity)
        }
        activity.dialogGX!!.showDialog(activity.supportFragmentManager)
        Luban.with(activity)
            .load(activity.photos!!.paths!![0])
            .ignoreBy(100)
            .setCompressListener(CompressCallback(activity))
            .launch()
    }
}
