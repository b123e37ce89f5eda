package com.ralvitia.deepradio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the notification's close action and stops playback and the playback service.
 */
class StopServiceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The intent's contents are ignored; MediaManager does all the stopping.
        MediaManager.stop(context)
    }
}
