// Stand-in for the ad aggregator SDK (com.androidx.provider.luck): LuckWork, which shows ads. No ad is fetched.
package com.androidx.provider.luck

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.androidx.basis.BasisTask
import com.androidx.basis.fore.ent.BasisEntry
import com.androidx.provider.callback.ResourceCallback

object LuckWork {
    private val main = Handler(Looper.getMainLooper())

    /** Puts a plain "AD" label in [container] where a native ad would show. */
    @JvmStatic
    fun loadN(activity: Activity, entry: BasisEntry, container: ViewGroup, show: Boolean, type: Int) {
        container.removeAllViews()
        container.addView(TextView(activity).apply {
            text = "AD"
            gravity = Gravity.CENTER
        })
    }

    /**
     * Reports at the next turn of the main loop that the ad was shown and closed (for the reward slot,
     * that the reward was earned in between).
     */
    @JvmStatic
    fun loadV(activity: Activity, entry: BasisEntry, show: Boolean, callback: ResourceCallback) {
        main.post {
            callback.onShow()
            if (entry.pid == BasisTask.BASIS_FOUR) callback.onRewardFinish(1, entry.pid)
            callback.onClose()
        }
    }
}
