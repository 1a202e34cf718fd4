package com.devicekit.temperature

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.app.main.MainApplication
import com.common.utils.PrefsHelper

/**
 * Shared device state of the tool screens: the phone temperature shown (read from the battery,
 * lowered by the cooling flow), the push switch of the Mine tab and the last cleaned size.
 */
class TemperatureManager private constructor() {

    /** Degrees Celsius; starts at the battery's temperature. */
    var tem: Float = readBatteryTemperature()

    var push: Boolean
        get() = PrefsHelper.getBoolean(KEY_PUSH, true)
        set(value) {
            PrefsHelper[KEY_PUSH] = value
        }

    /** Size (MB) found by the last cleaning scan. */
    var wxSize: Int = 0

    private fun readBatteryTemperature(): Float {
        val battery = MainApplication.CONTEXT.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val tenths = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
        return if (tenths > 0) tenths / 10f else DEFAULT_TEMPERATURE
    }

    companion object {
        private const val KEY_PUSH = "push_switch"
        private const val DEFAULT_TEMPERATURE = 36f
        private val sharedInstance by lazy { TemperatureManager() }

        fun getInstance(): TemperatureManager = sharedInstance
    }
}
