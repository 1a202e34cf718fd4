package com.ixbetix.oiwueuyx.photo

import com.ui.dialog.KnowTipDialog

/**
 * After the notice that no business licence was recognised, opens the camera to shoot the page
 * again.
 */
internal class KnowTipConfirmAction(private val activity: PhotoScanActivity) : KnowTipDialog.OnClickListen {
    override fun onClickConfrim() {
        ReshootConfirmCallback(activity).onClickConfrim()
    }
}
