/*
 * Ties the playback service's foreground state to the player notification. An ongoing notification
 * puts the service in the foreground, a non-ongoing one takes it out of the foreground while
 * keeping the notification visible, and cancelling the notification stops the service. Each
 * SecurityException is logged rather than thrown.
 */
package com.ralvitia.deepradio

import android.Manifest
import android.app.Notification
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class NotificationListener(
    private val service: RadioPlaybackService,
) : PlayerNotificationManager.NotificationListener {
    override fun onNotificationCancelled(
        notificationId: Int,
        dismissedByUser: Boolean,
    ) {
        try {
            // DETACH leaves foreground state without removing the notification, and the service is
            // then stopped.
            ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_DETACH)
            service.stopSelf()
        } catch (e: SecurityException) {
            Log.e("NotificationListener", "Failed to stop service: ", e)
        }
    }

    override fun onNotificationPosted(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean,
    ) {
        if (ongoing) {
            try {
                // startForeground is attempted only when FOREGROUND_SERVICE is granted. Otherwise
                // nothing is promoted and an error is logged.
                if (ContextCompat.checkSelfPermission(
                        service,
                        Manifest.permission.FOREGROUND_SERVICE,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    service.startForeground(notificationId, notification)
                } else {
                    Log.e("NotificationListener", "Foreground service permission not granted")
                }
            } catch (e: SecurityException) {
                Log.e("NotificationListener", "Failed to start foreground service: ", e)
            }
        } else {
            try {
                // Passing false keeps the notification on leaving the foreground. It is then
                // posted again through NotificationManagerCompat so it stays shown.
                service.stopForeground(false)
                val notificationManager = NotificationManagerCompat.from(service)
                notificationManager.notify(notificationId, notification)
            } catch (e: SecurityException) {
                Log.e("NotificationListener", "Failed to notify: ", e)
            }
        }
    }
}
