package com.widget.desktop

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import com.common.utils.PrefsHelper
import com.cq.magnifyi.unsmooth.R

/** Asks the launcher to pin the app's desktop widget; the caller has checked that pinning is supported. */
@RequiresApi(Build.VERSION_CODES.O)
fun Context.showApWidget() {
    // Null configuration and callback: the result of the pin request is not reported back.
    AppWidgetManager.getInstance(this).requestPinAppWidget(ComponentName(this, DesktopWidgetProvider::class.java), null, null)
}

/** The app's desktop widget: icon and name, opening the app. Once added it records "isCreateWg". */
class DesktopWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Set on every update, not only the first one.
        PrefsHelper.set("isCreateWg", true)
        val views = RemoteViews(context.packageName, R.layout.widget_desktop)
        // Without a launch intent the widget is drawn with no click action.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // FLAG_IMMUTABLE is required for pending intents when targeting Android 12 and later.
            views.setOnClickPendingIntent(
                R.id.widget_desktop_root,
                PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE)
            )
        }
        // All instances of the widget get the same views.
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
}
