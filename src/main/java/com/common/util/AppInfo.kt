package com.common.util

import com.app.main.MainApplication

/** Version facts of this app. */
object AppInfo {

    @JvmStatic
    fun getAppVersionName(): String = try {
        val context = MainApplication.CONTEXT
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
