package com.common.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /** The distribution channel named by the manifest meta-data "CHANNEL", else "official". */
    fun getChannel(ctx: Context): String =
        ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA).metaData?.get("CHANNEL")?.toString()
            ?: "official"
}
