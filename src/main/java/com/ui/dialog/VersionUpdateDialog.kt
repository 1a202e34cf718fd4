package com.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.common.utils.ToastUtils
import com.cq.magnifyi.unsmooth.R

/**
 * Offers version [versionId] with its notes [versionBody]; "立即更新" opens [downloadUrl] in the
 * phone's browser. With [mustUpdate] the dialog can't be put off or closed.
 */
class VersionUpdateDialog(
    private val activity: Activity,
    versionId: String,
    versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : MineConfirmDialog(activity, "发现新版本 V$versionId", versionBody, "立即更新") {

    override fun init() {
        super.init()
        // Back and outside taps close it only when the update is optional.
        setCancelable(!mustUpdate)
        val later = findViewById<TextView>(R.id.confirm_cancel)
        later.text = "以后再说"
        later.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        // Replaces the click set in super.init, so a listener from setSurekListen never runs here.
        findViewById<TextView>(R.id.confirm_sure).setOnClickListener {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            } catch (e: Exception) {
                ToastUtils.showShort("未找到可打开下载地址的应用")
            }
            // With mustUpdate the dialog stays open, so it is still there when the user returns.
            if (!mustUpdate) dismiss()
        }
    }
}
