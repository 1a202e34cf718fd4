package com.ixbetix.oiwueuyx.photo

import com.scanner.app.util.FileOpenUtils
import java.io.File

/**
 * Shares the pages (the watermarked ones when there are) with an app the user picks.
 */
internal class ShowShareAction(private val activity: PhotoScanActivity) : () -> Unit {
    override fun invoke() {
        // The watermarked pages win whenever they exist.
        val paths = (activity.marketPhotos ?: activity.photos)?.paths
        if (paths.isNullOrEmpty()) return
        // One file goes out as a single share, several as one multiple share.
        if (paths.size == 1) {
            FileOpenUtils.openFileByApp(activity, File(paths[0]))
        } else {
            FileOpenUtils.openFileByApp(activity, paths.map { File(it) })
        }
    }
}
