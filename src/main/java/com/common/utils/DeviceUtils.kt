package com.common.utils

import android.annotation.SuppressLint
import android.provider.Settings
import com.app.main.MainApplication
import java.util.UUID

object DeviceUtils {
    private const val KEY_DEVICE_ID = "unique_device_id"

    /** ANDROID_ID when the system has one, else a random id made once and kept in the settings. */
    @SuppressLint("HardwareIds")
    fun getUniqueDeviceId(): String {
        val androidId = Settings.Secure.getString(MainApplication.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        var id = PrefsHelper.getString(KEY_DEVICE_ID)
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            PrefsHelper[KEY_DEVICE_ID] = id
        }
        return id
    }
}
