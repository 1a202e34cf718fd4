package com.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Tells that a permission was refused and leads to the app's system settings; [type] as in PermissionRationaleDialog. */
class PermissionDeniedDialog(activity: Activity, type: Int) : MineConfirmDialog(
    activity, "权限未开启",
    "您已拒绝“${if (type == 2) "相机权限" else "存储权限"}”，该功能暂时无法使用，请前往设置开启权限", "去设置"
) {
    init {
        setSurekListen {
            // The "package" URI selects this app's own details page in the system settings.
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
        }
    }
}
