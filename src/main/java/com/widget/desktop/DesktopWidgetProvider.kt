package com.widget.desktop

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import com.common.utils.PrefsHelper
import com.cq.magnifyi.unsmooth.R

/** Asks the launcher to pin the app's desktop widget (Android 8.0 and later). */
fun Context.showApWidget() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = AppWidgetManager.getInstance(this)
    if (manager.isRequestPinAppWidgetSupported) {
        manager.requestPinAppWidget(ComponentName(this, DesktopWidgetProvider::class.java), null, null)
    }
}

/** The app's desktop widget: icon and name, opening the app. Once added it records "isCreateWg". */
class DesktopWidgetProvider : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        PrefsHelper.set("isCreateWg", true)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        PrefsHelper.set("isCreateWg", true)
        val views = RemoteViews(context.packageName, R.layout.widget_desktop)
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            views.setOnClickPendingIntent(
                R.id.widget_desktop_root,
                PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE)
            )
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
}
