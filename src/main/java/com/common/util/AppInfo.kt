package com.common.util

import com.app.main.MainApplication

/** Version facts of this app. */
object AppInfo {

    fun getAppVersionName(): String =
        MainApplication.CONTEXT.run { packageManager.getPackageInfo(packageName, 0).versionName ?: "" }
}
