/*
 * Opens the crop panel by calling showCorp(true); CropAndSaveAction closes it again.
 */
package com.ixbetix.oiwueuyx.photo

internal class ShowCorpPanelAction(private val activity: PhotoScanActivity) : () -> Unit {
    override fun invoke() {
        activity.showCorp(true)
    }
}
