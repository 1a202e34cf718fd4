/*
 * Application entry that, on start, stores itself in CONTEXT and initialises the Plate utilities.
 * It then starts Koin with appModule, and last starts the ad SDK, logging whether it came up.
 */
package com.app.main

import android.app.Application
import android.content.Context
import android.util.Log
import com.androidx.provider.callback.ClassifyListener
import com.androidx.utils.PlateInsideActivityUtil
import com.androidx.utils.PlateMmkvUtils
import com.androidx.utils.PlateStringUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import sdk.init.SdkInitCallback

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // CONTEXT is set before anything else, so the later setup calls can already read it.
        // Reading it before onCreate throws, since it is lateinit.
        CONTEXT = this
        PlateInsideActivityUtil.getInstance().init(this)
        PlateMmkvUtils.init(this)
        PlateStringUtils.init(this)
        // One Koin per application object (a test process may create the application again).
        stopKoin()
        startKoin {
            androidContext(this@MainApplication)
            modules(appModule)
        }
        // The ad SDK's outcome is only logged; an error leaves the rest of the app running.
        TTAdSdk.start(SdkInitCallback(object : ClassifyListener {
            override fun success() {
                Log.i(TAG, "ad sdk ready")
            }

            override fun error(msg: String?) {
                Log.w(TAG, "ad sdk not started: $msg")
            }
        }))
    }

    companion object {
        private const val TAG = "MainApplication"

        /** The application context, set when the app starts. */
        lateinit var CONTEXT: Context
    }
}
