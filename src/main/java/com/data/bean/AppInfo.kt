package com.data.bean

import android.graphics.drawable.Drawable

/** An installed app as listed on the cooling screen. */
class AppInfo(
    var appName: String,
    var packageName: String,
    var icon: Drawable?,
    var isSelect: Boolean
)
