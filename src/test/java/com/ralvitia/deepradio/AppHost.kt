package com.ralvitia.deepradio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.session.MediaController
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.media.MediaBrowserServiceCompat
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration

/**
 * Plays the part of Android for the launcher and the tests: the playback service is created and
 * answers MainActivity's media browser when it binds, then MainActivity is launched.
 */
object AppHost {
    /**
     * Order matters: the session callback and the bind answer must be in place before setup,
     * because MainActivity's media browser binds while the activity starts. The final idle lets
     * the connection callback run.
     */
    fun launchMain(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(RadioPlaybackService::class.java).create().get()
        // SessionRouting forwards controller transport calls to this callback, so it has to be set
        // before the activity can send any.
        SessionRouting.session = sessionCallback(service)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RadioPlaybackService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller
    }

    /** The service's media session. */
    fun mediaSession(service: RadioPlaybackService): MediaSessionCompat =
        RadioPlaybackService::class.java.getDeclaredField("mediaSession").apply { isAccessible = true }.get(service) as MediaSessionCompat

    /** The callback that the service gave its media session. */
    fun sessionCallback(service: RadioPlaybackService): MediaSessionCompat.Callback {
        // This reads private support-library members by name, so renaming "mImpl" or "getCallback"
        // breaks every test that uses it.
        val impl = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(mediaSession(service))
        return impl.javaClass.getMethod("getCallback").invoke(impl) as MediaSessionCompat.Callback
    }

    /** MediaManager is a singleton that outlives each test's application: start it afresh. */
    fun resetMediaManager() {
        // Nulling these statics makes the next test start without the previous test's player,
        // preferences, listener or track.
        for (name in listOf("exoPlayer", "sharedPreferences", "onPlayerStateChanged", "currentSong", "currentArtist")) {
            MediaManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // controlsLocked is set to false rather than null.
        MediaManager::class.java.getDeclaredField("controlsLocked").apply { isAccessible = true }.set(null, false)
        MediaManager.stations.clear()
        MediaManager.currentStationIndex = 0
        // Leaves the playback state as not playing.
        MediaManager.updatePlaybackState(false)
    }

    /**
     * Opens MainActivity's drawer with its nav button and taps the item. Robolectric does not draw,
     * so each slide of the drawer is stepped to its end by hand.
     */
    fun chooseDrawerItem(activity: MainActivity, id: Int) {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The nav button opens the drawer and the item closes it. Each click gets 1 s of looper
        // time and a computeScroll so its slide finishes.
        for (view in listOf(R.id.nav_button, id)) {
            activity.findViewById<View>(view).performClick()
            idle(1000)
            drawer.computeScroll()
            idle()
        }
    }

    /**
     * Runs the main-looper tasks that are due within the given time, advancing the clock. With 0
     * it runs only what is due now.
     */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Every text shown under the view, dialogs' and snackbars' included when given their root. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The preference file and key must match what MainActivity writes. When nothing is saved, this
     * gives an empty set.
     */
    fun favorites(): Set<String> = RuntimeEnvironment.getApplication()
        .getSharedPreferences("RadioPlayerPreferences", Context.MODE_PRIVATE)
        .getStringSet("favorites", emptySet())!!
}

/**
 * Android's media session service, which Robolectric lacks: a controller's transport controls
 * reach the playback service's media session callback. Tests that use it name it in @Config.
 */
@Implements(MediaController.TransportControls::class)
class SessionRouting {
    /**
     * The callback is static because Robolectric creates shadow instances itself. launchMain sets
     * it.
     */
    companion object {
        var session: MediaSessionCompat.Callback? = null
    }

    /**
     * session!! throws if a control is sent before launchMain has set the callback.
     */
    @Implementation
    protected fun play() = session!!.onPlay()

    @Implementation
    protected fun pause() = session!!.onPause()

    @Implementation
    protected fun skipToNext() = session!!.onSkipToNext()

    @Implementation
    protected fun skipToPrevious() = session!!.onSkipToPrevious()

    @Implementation
    protected fun stop() = session!!.onStop()
}
