/*
 * Checks MainActivity's start-up dialogs against a local HTTP server that serves a version
 * document, and against shadowed network capabilities. Before each test the server is started and
 * UpdateManager.updateUrl is pointed at it. Launching the activity then runs its checks, and the
 * tests inspect the resulting AlertDialog, the activities its buttons start and the UPDATE_DIALOG
 * intents sent to the service.
 */
package com.ralvitia.deepradio

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class StartupChecksTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, and start() reads the real one back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Volatile because the handler reads it on the server's thread while tests set it on the test
     * thread. The default of 1 is the value the no-dialog test expects to produce no offer.
     */
    @Volatile private var newest = 1

    @Before
    fun start() {
        AppHost.resetMediaManager()
        server.createContext("/version.json") { exchange ->
            val bytes = """{"versionCode": $newest, "url": "https://appmaker.example/deepradio.apk"}""".toByteArray()
            // The length sent here must equal the size of the body written next.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        UpdateManager.updateUrl = "http://127.0.0.1:${server.address.port}/version.json"
    }

    @After
    fun stop() = server.stop(0)

    /** Launches MainActivity and lets its start-up checks answer. */
    private fun launch(): MainActivity {
        val activity = AppHost.launchMain().get()
        // Sleeps and idles 100 times, about 2 seconds in total, so that a reply arriving on
        // another thread is processed before the test looks.
        repeat(100) {
            Thread.sleep(20)
            AppHost.idle()
        }
        return activity
    }

    private fun activeNetworkIs(transport: Int) {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        // Gives the active network capabilities with only the one transport, so the check sees
        // either VPN or Wi-Fi.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * Drains the started-service queue until it returns null and keeps only UPDATE_DIALOG actions.
     * Draining consumes the intents, so a second call sees only those started after the first
     * call.
     */
    private fun serviceActions(): List<String?> = generateSequence { shadowOf(app).nextStartedService }
        .map { it.action }.filter { it?.startsWith("UPDATE_DIALOG") == true }.toList()

    @Test
    fun newerVersionOffersTheUpdateWhileTheNotificationHides() {
        newest = 2
        val activity = launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Доступно обновление", shadowOf(dialog).title.toString())
        assertEquals(listOf("UPDATE_DIALOG_ACTIVE"), serviceActions())

        // Cleared so that the next started activity is the one produced by the button click.
        shadowOf(activity).clearNextStartedActivities()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        // The positive button opens the URL from the JSON as activity data and tells the service
        // the dialog has closed.
        assertEquals("https://appmaker.example/deepradio.apk", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(listOf("UPDATE_DIALOG_INACTIVE"), serviceActions())
    }

    @Test
    fun sameVersionOrNoServerShowsNothing() {
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // With the server stopped the check gets no reply, and still no dialog and no service
        // intent should appear.
        server.stop(0)
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(emptyList<String?>(), serviceActions())
    }

    @Test
    fun vpnNetworkShowsTheWarning() {
        activeNetworkIs(NetworkCapabilities.TRANSPORT_VPN)
        val activity = launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The message is found by searching the texts in the dialog's views, and the positive
        // button should open the VPN settings.
        assertTrue("Обнаружен VPN или прокси" in AppHost.texts(dialog.window!!.decorView))
        shadowOf(activity).clearNextStartedActivities()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun plainNetworkShowsNoWarning() {
        activeNetworkIs(NetworkCapabilities.TRANSPORT_WIFI)
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
