package com.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import com.cq.magnifyi.unsmooth.R

/** Tells that a permission was refused and leads to the app's system settings; [type] as in PermissionRationaleDialog. */
class PermissionDeniedDialog(private val activity: Activity, private val type: Int) : BaseDialog(activity) {

    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun setWidthScale(): Float = 0.8f
    override fun getContentViewId(): Int = R.layout.dialog_mine_confirm

    override fun init() {
        val permission = if (type == 2) "相机权限" else "存储权限"
        findViewById<TextView>(R.id.confirm_title).text = "权限未开启"
        findViewById<TextView>(R.id.confirm_message).text = "您已拒绝“$permission”，该功能暂时无法使用，请前往设置开启权限"
        findViewById<TextView>(R.id.confirm_sure).text = "去设置"
        findViewById<TextView>(R.id.confirm_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.confirm_sure).setOnClickListener {
            dismiss()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            activity.startActivity(intent)
        }
    }
}
