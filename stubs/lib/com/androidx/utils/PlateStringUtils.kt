// Stand-in for the ad aggregator SDK's utilities (com.androidx.utils): PlateStringUtils, string lookup.
package com.androidx.utils

import android.content.Context
import androidx.annotation.StringRes

object PlateStringUtils {
    private var context: Context? = null

    /** To be called once from Application.onCreate before any other use. */
    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getString(@StringRes id: Int): String =
        checkNotNull(context) { "PlateStringUtils.init(context) was not called" }.getString(id)
}
