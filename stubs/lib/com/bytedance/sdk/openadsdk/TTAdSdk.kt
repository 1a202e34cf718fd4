// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): TTAdSdk.start and isSdkReady. Nothing is contacted.
package com.bytedance.sdk.openadsdk

object TTAdSdk {
    private var ready = false

    interface Callback {
        fun success()
        fun fail(code: Int, message: String?)
    }

    /** Starts at once and reports success to [callback]. */
    @JvmStatic
    fun start(callback: Callback) {
        ready = true
        callback.success()
    }

    @JvmStatic
    fun isSdkReady(): Boolean = ready
}
