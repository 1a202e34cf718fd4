/*
 * Foreground service that, on creation, posts an ongoing notification on a low-importance channel
 * and stays in the foreground with it. It cannot be bound. A tap on the notification starts the
 * app's launch activity.
 */
package com.service.keepalive

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.cq.magnifyi.unsmooth.R

/** Foreground service that keeps the app's ongoing notification shown; a tap on it opens the app. */
class KeepAliveService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        startForeground(NOTIFICATION_ID, buildNotification())
    }

    private fun buildNotification(): Notification {
        // Channels exist only from Android 8.0, where every notification needs one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("正在运行中，点击打开")
            .setOngoing(true)
        // With no launch intent, the notification has no tap action.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            // Android 12 and later require a mutability flag on each PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE))
        }
        return builder.build()
    }

    private companion object {
        const val CHANNEL_ID = "keep_alive"
        const val NOTIFICATION_ID = 1001
    }
}
