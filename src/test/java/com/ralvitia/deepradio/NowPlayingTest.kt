/*
 * Tests how MediaManager polls a station's metadata address and spreads the song and artist,
 * against a local HTTP server whose /meta reply each test sets through a volatile field. The
 * server is started before and stopped after each test. Fetches finish off the main thread, so
 * waitFor idles the main looper and sleeps until the expected change shows or about five seconds
 * pass. fetch records the song and artist before a request and waits for them to change, so tests
 * chain answers that each differ from the last.
 */
package com.ralvitia.deepradio

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NowPlayingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, read back later through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** What the metadata address answers: status and body. */
    @Volatile private var answer = 200 to "{}"
    /**
     * A getter, so the addresses use the port the server actually bound; stream and metadata both
     * point at the same local server.
     */
    private val station get() = RadioStation("Local", "http://127.0.0.1:${server.address.port}/stream", R.drawable.icon1,
        "http://127.0.0.1:${server.address.port}/meta", "Pop", false, 0)

    @Before
    fun start() {
        AppHost.resetMediaManager()
        server.createContext("/meta") { exchange ->
            val (status, body) = answer
            val bytes = body.toByteArray()
            // The length is counted in bytes, not characters, since Cyrillic letters take two
            // UTF-8 bytes each.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun waitFor(condition: () -> Boolean) {
        // At most 250 rounds of 20 ms, about five seconds; on timeout it simply returns and the
        // caller's assertion decides.
        repeat(250) {
            AppHost.idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    private fun fetch(body: String, status: Int = 200): Pair<String?, String?> {
        answer = status to body
        // The earlier pair is captured so waitFor ends on any change; a fetch that changes nothing
        // waits out the full timeout.
        val before = MediaManager.currentSong to MediaManager.currentArtist
        MediaManager.fetchSongInfo(app)
        waitFor { (MediaManager.currentSong to MediaManager.currentArtist) != before }
        return MediaManager.currentSong to MediaManager.currentArtist
    }

    @Test
    fun playingStationShowsSongAndArtistEverywhere() {
        val activity = AppHost.launchMain().get()
        val service = Robolectric.buildService(RadioPlaybackService::class.java).create().get()
        MediaManager.initialize(activity, listOf(station))
        var broadcast: Intent? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcast = intent }
        }, IntentFilter("com.example.radioplayerbyowner.UPDATE_SONG_INFO"))

        answer = 200 to """{"artist": "Кино", "title": "Группа крови"}"""
        MediaManager.play(activity, 0)
        // Playing starts the first fetch; waiting for a song makes sure it landed before the views
        // are read.
        waitFor { MediaManager.currentSong != null }
        assertEquals("Группа крови", activity.findViewById<TextView>(R.id.currentSongName).text.toString())
        assertEquals("Кино", activity.findViewById<TextView>(R.id.extendedArtistName).text.toString())
        assertEquals("Кино", broadcast!!.getStringExtra("artistName"))

        // The next poll, 10 s later, picks up the new track; the service's notification shows it.
        answer = 200 to """{"artist": "Aria", "song": "Беспечный ангел"}"""
        AppHost.idle(10_000)
        waitFor { MediaManager.currentArtist == "Aria" }
        // The second ten seconds pass before notification 1 is read, so the service has had time
        // to show the new track.
        AppHost.idle(10_000)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)
        assertEquals("Беспечный ангел - Aria", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Беспечный ангел", activity.findViewById<TextView>(R.id.currentSongName).text.toString())
        service.onDestroy()
    }

    @Test
    fun everyKnownLayoutIsReadAndAFailureClearsTheInfo() {
        MediaManager.initialize(app, listOf(station))
        // Each result pair is song first, artist second, whatever keys the layout uses.
        assertEquals("a1" to "s1", fetch("""{"latest": [{"title": "a1", "artist": "s1"}]}"""))
        assertEquals("a2" to "s2", fetch("""{"result": {"history": [{"song": "a2", "artist": "s2"}]}}"""))
        // When both title and song are present, title is the one taken.
        assertEquals("a3" to "s3", fetch("""{"artist": "s3", "title": "a3", "song": "ignored"}"""))
        assertEquals("a4" to "s4", fetch("""{"iArtist": "s4", "iName": "a4"}"""))
        assertEquals("a5" to "s5", fetch("""{"stationId": 7, "songs": [{"name": "a5", "artists": [{"name": "s5"}]}]}"""))
        assertEquals("a6" to "s6", fetch("""{"artist": "s6", "song": "a6"}"""))
        assertEquals("a7" to "s7", fetch("""[{"singer": "s7", "song": "a7"}]"""))
        // A 500 status clears both values instead of keeping the last track.
        assertEquals(null to null, fetch("""{"artist": "s8", "song": "a8"}""", status = 500))
        // A known track is set again so that the parse failure below shows up as a change back to
        // null.
        fetch("""[{"singer": "s9", "song": "a9"}]""")
        assertEquals(null to null, fetch("not json"))
    }

    @Test
    fun anUnchangedTrackPostsNoUpdate() {
        MediaManager.initialize(app, listOf(station))
        var updates = 0
        // Counts every state callback MediaManager posts.
        MediaManager.onPlayerStateChanged = { _, _, _, _ -> updates++ }
        fetch("""{"artist": "s", "title": "a"}""")
        assertEquals(1, updates)
        // The same answer is fetched again; waitFor runs to its timeout because no update should
        // come, and the count must still be one.
        MediaManager.fetchSongInfo(app)
        waitFor { updates > 1 }
        assertEquals(1, updates)
    }
}
