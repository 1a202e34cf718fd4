package com.ui.dialog

import android.animation.AnimatorSet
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
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun setWidthScale(): Float = 0.8f
    override fun getContentViewId(): Int = R.layout.dialog_mine_confirm

    override fun init() {
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.confirm_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.confirm_message).text = versionBody
        findViewById<TextView>(R.id.confirm_sure).text = "立即更新"
        val later = findViewById<TextView>(R.id.confirm_cancel)
        later.text = "以后再说"
        later.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        later.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.confirm_sure).setOnClickListener {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            } catch (e: Exception) {
                ToastUtils.showShort("未找到可打开下载地址的应用")
            }
            if (!mustUpdate) dismiss()
        }
    }
}
