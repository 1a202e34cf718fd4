package com.common.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    private const val DEFAULT_CHANNEL = "official"

    /** The distribution channel named by the manifest meta-data "CHANNEL", else "official". */
    @JvmStatic
    fun getChannel(ctx: Context): String = try {
        val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        info.metaData?.get("CHANNEL")?.toString()?.takeIf { it.isNotEmpty() } ?: DEFAULT_CHANNEL
    } catch (e: Exception) {
        DEFAULT_CHANNEL
    }
}
