package com.ralvitia.deepradio

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media.MediaBrowserServiceCompat
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Plays the part of Android for the launcher and the tests: the playback service is created and
 * answers MainActivity's media browser when it binds, then MainActivity is launched.
 */
object AppHost {
    fun launchMain(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(RadioPlaybackService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RadioPlaybackService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }
}
