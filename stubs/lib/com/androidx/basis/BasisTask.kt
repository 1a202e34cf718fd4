// Stand-in for the ad aggregator SDK (com.androidx.basis): BasisTask, the ad switches and ad-slot ids. No ads are served.
package com.androidx.basis

import com.androidx.basis.fore.ent.BasisEntry
import com.androidx.utils.PlateMmkvUtils

/**
 * Every switch reads the one setting [AD_SWITCH] (a PlateMmkvUtils key), which is off unless set: with it
 * off every ad flow of the app goes straight on.
 */
object BasisTask {
    const val AD_SWITCH = "basis_ad_switch"

    const val BASIS_ONE = "basis_interstitial"
    const val BASIS_TWO = "basis_full_screen"
    const val BASIS_THREE = "basis_native"
    const val BASIS_FOUR = "basis_reward"

    private fun adsOn() = PlateMmkvUtils.getBoolean(AD_SWITCH, false)

    @JvmStatic
    fun isTotalWOnoff(): Boolean = adsOn()

    @JvmStatic
    fun isInsideLOnoff(): Boolean = adsOn()

    @JvmStatic
    fun exeTaskEventResultBoolen(task: Any?, event: Int): Boolean = adsOn()

    /** No decoder: the ad-slot ids are plain already, so this hands back its argument. */
    @JvmStatic
    fun decryption(value: String): String = value

    @JvmStatic
    fun getBasisEntryByPID(pid: String): BasisEntry = BasisEntry(pid)
}
