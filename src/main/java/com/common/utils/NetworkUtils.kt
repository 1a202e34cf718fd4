package com.common.utils

import android.content.Context
import android.net.ConnectivityManager
import com.app.main.MainApplication

/** True when a network is connected. */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val cm = MainApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return cm?.activeNetworkInfo?.isConnected == true
}
