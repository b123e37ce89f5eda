/*
 * Drives RadioPlaybackService under Robolectric through the entry points Android would use:
 * notification action intents, plain start commands, media session callbacks, a MediaBrowserCompat
 * client and NotificationListener. The tests then check MediaManager's playback state and the
 * service's foreground and stop flags. MediaManager is shared state, so every test relies on
 * createService resetting it, initialising it with the sample stations and building a fresh
 * service before anything else runs.
 */
package com.ralvitia.deepradio

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaBrowserCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: RadioPlaybackService
    /**
     * A getter rather than a stored value, so each read takes the shadow of NotificationManager
     * afresh.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun createService() {
        // The reset comes before initialize so that the station index and play state left by an
        // earlier test cannot leak into this one.
        AppHost.resetMediaManager()
        MediaManager.initialize(app, RadioStation.createSampleStations())
        service = Robolectric.buildService(RadioPlaybackService::class.java).create().get()
        AppHost.idle()
    }

    /**
     * The service's own notification is looked up under id 1, and null means it is not currently
     * shown.
     */
    private fun posted(): Notification? = notifications.getNotification(1)

    /** The intent behind a notification action, handed to the service as Android would. */
    private fun command(action: Int) {
        // Unwraps the action's PendingIntent to its saved Intent and passes it straight to
        // onStartCommand. Action indices follow the order asserted below: 0 is previous, 1 is
        // play/pause, 2 is next and 3 is close.
        service.onStartCommand(shadowOf(posted()!!.actions[action].actionIntent).savedIntent, 0, 1)
        AppHost.idle()
    }

    /**
     * Used for actions that have no notification button: an explicit Intent carrying only the
     * action string.
     */
    private fun command(action: String) {
        service.onStartCommand(Intent(app, RadioPlaybackService::class.java).setAction(action), 0, 1)
        AppHost.idle()
    }

    @Test
    fun notificationActionsPlayPauseAndSkipWithWrap() {
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertEquals("Hit FM Українські хіти", posted()!!.extras.getString(Notification.EXTRA_TITLE))
        val titles = posted()!!.actions.map { it.title.toString() }
        assertEquals(listOf("Предыдущая", "Играть", "Следующая", "Закрыть"), titles)

        // Action 1 toggles. The first tap starts playback and relabels the button, and the second
        // tap pauses.
        command(1)
        assertTrue(MediaManager.isPlaying)
        assertEquals("Пауза", posted()!!.actions[1].title.toString())
        command(1)
        assertFalse(MediaManager.isPlaying)

        // From index 0, previous wraps to the last sample station at index 30, and next from 30
        // wraps back to 0. The final assertion shows that skipping resumes playback even after the
        // pause above.
        command(0)
        assertEquals(30, MediaManager.currentStationIndex)
        command(2)
        assertEquals(0, MediaManager.currentStationIndex)
        command(2)
        assertEquals(1, MediaManager.currentStationIndex)
        assertTrue(MediaManager.isPlaying)
    }

    @Test
    fun updateDialogHidesTheNotificationUntilItCloses() {
        // While the update dialog is active the notification stays hidden, even when a refresh is
        // requested. Closing the dialog reposts the notification without leaving the foreground.
        command("UPDATE_DIALOG_ACTIVE")
        assertNull(posted())
        command("ACTION_REFRESH_NOTIFICATION")
        assertNull(posted())
        command("UPDATE_DIALOG_INACTIVE")
        assertNotNull(posted())
        assertFalse(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun sessionTransportControlsObeyTheLock() {
        val mediaSession = AppHost.mediaSession(service)
        assertTrue(mediaSession.isActive)
        val session = AppHost.sessionCallback(service)
        session.onPlay()
        assertTrue(MediaManager.isPlaying)
        session.onSkipToPrevious()
        assertEquals(30, MediaManager.currentStationIndex)
        session.onSkipToNext()
        assertEquals(0, MediaManager.currentStationIndex)
        session.onPause()
        assertFalse(MediaManager.isPlaying)

        // With controls locked, play, next and stop are all ignored. State stays paused at index 0
        // and the service does not stop itself.
        MediaManager.toggleLockControls()
        session.onPlay()
        session.onSkipToNext()
        session.onStop()
        assertFalse(MediaManager.isPlaying)
        assertEquals(0, MediaManager.currentStationIndex)
        assertFalse(shadowOf(service).isStoppedBySelf)

        // Unlocking makes stop take effect again, so the service stops itself and the session is
        // deactivated.
        MediaManager.toggleLockControls()
        session.onStop()
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(mediaSession.isActive)
    }

    @Test
    fun closeActionStopsPlaybackAndTheService() {
        MediaManager.play(app, 2)
        AppHost.idle()
        // Refreshes the notification after play so its actions exist. Close is then fired through
        // PendingIntent.send(), and the service is expected to be stopped through the application
        // context.
        service.onStartCommand(Intent("ACTION_REFRESH_NOTIFICATION"), 0, 1)
        posted()!!.actions[3].actionIntent.send()
        AppHost.idle()
        assertFalse(MediaManager.isPlaying)
        assertEquals(ComponentName(app, RadioPlaybackService::class.java), shadowOf(app).nextStoppedService.component)
    }

    @Test
    fun mediaBrowserListsEveryStationAsPlayable() {
        AppHost.launchMain().get()
        var items: List<MediaBrowserCompat.MediaItem> = emptyList()
        // Declared lateinit so the connection callback can reach the browser it is passed to.
        lateinit var browser: MediaBrowserCompat
        browser = MediaBrowserCompat(app, ComponentName(app, RadioPlaybackService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                browser.subscribe(browser.root, object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
                        items = children
                    }
                })
            }
        }, null)
        browser.connect()
        AppHost.idle()
        // Every child of the root must be titled by its station name, in the same order as
        // MediaManager.stations.
        assertEquals(MediaManager.stations.map { it.name }, items.map { it.description.title.toString() })
        assertTrue(items.all { it.isPlayable })
    }

    @Test
    fun notificationListenerMovesTheServiceInAndOutOfTheForeground() {
        shadowOf(app).grantPermissions(android.Manifest.permission.FOREGROUND_SERVICE)
        val listener = NotificationListener(service)
        val notification = Notification.Builder(app, "radio_channel").setSmallIcon(R.drawable.logo).setContentTitle("ExoPlayer").build()
        // When the third argument is true, the service goes to the foreground with that
        // notification. When it is false, the service leaves the foreground while the notification
        // stays posted under id 7.
        listener.onNotificationPosted(7, notification, true)
        assertEquals(notification, shadowOf(service).lastForegroundNotification)

        listener.onNotificationPosted(7, notification, false)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals("ExoPlayer", notifications.getNotification(7).extras.getString(Notification.EXTRA_TITLE))

        // Cancelling with true makes the service stop itself.
        listener.onNotificationCancelled(7, true)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
