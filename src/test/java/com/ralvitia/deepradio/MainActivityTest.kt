/*
 * Robolectric tests of MainActivity's station list, favourites, category filter, search, extended
 * control panel, add-station dialog and drawer. Before each test the media manager is reset, one
 * station is stored as a favourite in the preferences file the app reads, and MainActivity is
 * launched through AppHost with the playback service bound. SessionRouting is installed as a
 * shadow so that transport controls sent by the activity's media controller reach the service's
 * session callback, which a fling needs in order to change MediaManager's state. Rows are read
 * through the RecyclerView after scrolling to them, since only bound rows have view holders.
 */
package com.ralvitia.deepradio

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionRouting::class])
class MainActivityTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        AppHost.resetMediaManager()
        // commit() writes synchronously, so the favourite is stored before MainActivity reads its
        // preferences during launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("RadioPlayerPreferences", Context.MODE_PRIVATE)
            .edit().putStringSet("favorites", setOf("Tiesto")).commit()
        controller = AppHost.launchMain()
        activity = controller.get()
    }

    /**
     * A getter, so after a test relaunches the activity the list is looked up on the new one.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerViewStations)

    private fun row(position: Int): View {
        // Scrolling first makes the adapter bind the row; findViewHolderForAdapterPosition returns
        // null for unbound rows, which the !! turns into a failure.
        list.scrollToPosition(position)
        AppHost.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun rowName(position: Int) = row(position).findViewById<TextView>(R.id.stationName).text.toString()

    /**
     * Visits every position and so scrolls through the whole list.
     */
    private fun shownNames() = (0 until list.adapter!!.itemCount).map { rowName(it) }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        AppHost.idle()
    }

    private fun screenTexts() = AppHost.texts(activity.window.decorView)

    @Test
    fun startShowsStationsFavouritesFirstAndStartsTheService() {
        // The unfiltered list holds 31 stations, with the stored favourite moved to the top.
        assertEquals(31, list.adapter!!.itemCount)
        assertEquals("Tiesto", rowName(0))
        val heart = row(0).findViewById<android.widget.ImageView>(R.id.favoriteButton).drawable
        assertEquals(R.drawable.icon_heart, shadowOf(heart).createdFromResId)
        assertEquals(10, activity.findViewById<LinearLayout>(R.id.categoryButtonContainer).childCount)
        assertNotNull(MediaControllerCompat.getMediaController(activity))

        // The session's metadata reaches both panels through the controller's callback.
        val metadata = MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "Tiesto")
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Adagio for Strings").build()
        // The compat controller wraps a platform MediaController, whose shadow can fire the
        // metadata callback as if the session had published it.
        val session = MediaControllerCompat.getMediaController(activity).mediaController as MediaController
        shadowOf(session).executeOnMetadataChanged(metadata.mediaMetadata as MediaMetadata)
        AppHost.idle()
        assertEquals("Adagio for Strings", activity.findViewById<TextView>(R.id.extendedSongName).text.toString())

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // After the grant is reported, the next started service must be the playback service.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(RadioPlaybackService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)

        // A suspended connection's retry is dropped when the screen stops; starting it again connects.
        val connection = MainActivity::class.java.getDeclaredField("connectionCallback").apply { isAccessible = true }
        (connection.get(activity) as MediaBrowserCompat.ConnectionCallback).onConnectionSuspended()
        // Three seconds of idling while stopped give any retry scheduled by the suspension time to
        // come due before the restart.
        controller.stop()
        AppHost.idle(3000)
        controller.start()
        AppHost.idle()
        assertNotNull(MediaControllerCompat.getMediaController(activity))
    }

    @Test
    fun tappingAStationPlaysItAndTappingAgainPauses() {
        // Position 3 keeps clear of the favourite at the top.
        val name = rowName(3)
        row(3).performClick()
        AppHost.idle()
        assertTrue(MediaManager.isPlaying)
        assertEquals(name, MediaManager.getCurrentStation().name)
        assertEquals(name, activity.findViewById<TextView>(R.id.currentStationName).text.toString())

        // A second tap on the same row pauses; the panel's play button then resumes the same
        // station.
        row(3).performClick()
        assertFalse(MediaManager.isPlaying)
        click(R.id.currentPlayPauseButton)
        assertTrue(MediaManager.isPlaying)
    }

    @Test
    fun heartTogglesAFavouriteThatStaysFirstAfterARestart() {
        row(3).performClick()
        val playing = MediaManager.getCurrentStation()
        // Favouriting row 5 reorders the list, yet the playing station must stay the very same
        // object.
        val name = rowName(5)
        row(5).findViewById<View>(R.id.favoriteButton).performClick()
        AppHost.idle()
        assertEquals(setOf("Tiesto", name), AppHost.favorites())
        assertSame(playing, MediaManager.getCurrentStation())
        assertTrue(shownNames().take(2).containsAll(listOf("Tiesto", name)))

        // A fresh launch reads the favourites back from preferences; both must still lead the
        // list.
        activity = AppHost.launchMain().get()
        assertTrue(shownNames().take(2).containsAll(listOf("Tiesto", name)))
        // Tapping the first row's heart removes that favourite, leaving one.
        row(0).findViewById<View>(R.id.favoriteButton).performClick()
        assertEquals(1, AppHost.favorites().size)
    }

    @Test
    fun categoryButtonShowsOnlyItsCategory() {
        val buttons = activity.findViewById<LinearLayout>(R.id.categoryButtonContainer)
        // Picks the button by its label; first throws if no EDM button exists.
        val edm = (0 until buttons.childCount).map { buttons.getChildAt(it) as Button }.first { it.text == "EDM" }
        edm.performClick()
        AppHost.idle()
        // Exactly these three rows, in this order, belong to the category.
        assertEquals(listOf("Tiesto", "Future Rave", "David Guetta"), shownNames())
        assertEquals(R.drawable.category_button_selected_background, shadowOf(edm.background).createdFromResId)

        // The first button shows all stations again and drops the selected background from EDM.
        buttons.getChildAt(0).performClick()
        assertEquals(31, list.adapter!!.itemCount)
        assertEquals(R.drawable.category_button_background, shadowOf(edm.background).createdFromResId)
    }

    @Test
    fun searchFiltersFuzzilyAndSuggests() {
        click(R.id.search_button)
        val bar = activity.findViewById<View>(R.id.search_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        val field = activity.findViewById<EditText>(R.id.searchEditText)
        val noResults = activity.findViewById<TextView>(R.id.noResultsView)

        // "rok" is one edit from the Rock category (and two from Pop); "rokc" is two from Rock and
        // holds every letter of "Record Phonk".
        field.setText("rok")
        AppHost.idle()
        // Category names are matched too: the station under Rock is shown though its name lacks
        // the query, while the Pop one is left out.
        assertTrue("Hit FM Найбільші хіти" in shownNames())
        assertFalse("Kiss FM" in shownNames())
        field.setText("rokc")
        AppHost.idle()
        // Only the set is checked, not the order of the two matches.
        assertEquals(setOf("Hit FM Найбільші хіти", "Record Phonk"), shownNames().toSet())

        // No idle follows setText here, so the filter and the hint must update synchronously from
        // the text change; a query close to a station name suggests it, one close to nothing gives
        // the plain message.
        field.setText("tiestoxyz")
        assertEquals(View.VISIBLE, noResults.visibility)
        assertEquals("Возможно, вы искали: Tiesto", noResults.text.toString())
        field.setText("qqqqqqqq")
        assertEquals("Нет подходящих станций", noResults.text.toString())

        // Clearing hides the bar and the hint and brings back all 31 rows.
        click(R.id.clearSearchButton)
        assertEquals(View.GONE, bar.visibility)
        assertEquals(View.GONE, noResults.visibility)
        assertEquals(31, list.adapter!!.itemCount)

        click(R.id.search_button)
        field.setText("jaz")
        // Back while searching closes the bar and drops the filter of the typed query instead of
        // leaving the activity.
        activity.onBackPressed()
        assertEquals(View.GONE, bar.visibility)
        assertEquals(31, list.adapter!!.itemCount)
    }

    @Test
    fun extendedPanelOpensLocksFavouritesAndFlings() {
        row(1).performClick()
        // Tapping the mini panel opens the extended one and hides the toolbar.
        click(R.id.controlPanel)
        val panel = activity.findViewById<View>(R.id.extendedControlPanelInclude)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.toolbar).visibility)

        val current = MediaManager.getCurrentStation()
        click(R.id.addToFavoritesButton)
        assertTrue(current.isFavorite)
        assertTrue(current.name in AppHost.favorites())

        // The HD indicator only shows a notice, found anywhere in the window's text views.
        click(R.id.hdIndicator)
        assertTrue("В разработке" in screenTexts())

        // A right-to-left fling skips to the next station through the media controller.
        val next = MediaManager.currentStationIndex + 1
        // Down at x 600, move to 400, up at 100: 500 px of leftward travel in 20 ms, which the
        // panel must treat as a fling to the next station.
        val t = SystemClock.uptimeMillis()
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600f, 300f, 0))
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400f, 300f, 0))
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100f, 300f, 0))
        AppHost.idle()
        assertEquals(next, MediaManager.currentStationIndex)

        // The lock button's alpha shows the state: 1 when locked, 0.5 when unlocked.
        val lock = activity.findViewById<FloatingActionButton>(R.id.lockControlButton)
        click(R.id.lockControlButton)
        assertTrue(MediaManager.areControlsLocked())
        assertEquals(1f, lock.alpha)
        // Opening the about dialog from the drawer must leave the locked play button disabled.
        AppHost.chooseDrawerItem(activity, R.id.nav_about_app)
        assertFalse(activity.findViewById<View>(R.id.currentPlayPauseButton).isEnabled)
        click(R.id.lockControlButton)
        assertFalse(MediaManager.areControlsLocked())
        assertEquals(0.5f, lock.alpha)

        // Back first closes the extended panel and brings the toolbar back.
        activity.onBackPressed()
        assertEquals(View.GONE, panel.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbar).visibility)
    }

    @Test
    fun addStationDialogAppendsTheStation() {
        click(R.id.addStationButton)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.stationNameEditText).setText("Моё радио")
        dialog.findViewById<EditText>(R.id.stationUrlEditText).setText("http://127.0.0.1/stream")
        // Spinner position 2 must be the EDM category, as the assertion below shows.
        dialog.findViewById<Spinner>(R.id.categorySpinner).setSelection(2)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()

        val added = MediaManager.stations.last()
        assertEquals(listOf("Моё радио", "http://127.0.0.1/stream", "EDM"), listOf(added.name, added.streamUrl, added.category))
        assertEquals(R.drawable.custom, added.iconResId)
        // The new station is appended after the 31 existing ones, so it sits at position 31.
        assertEquals(32, list.adapter!!.itemCount)
        assertEquals("Моё радио", rowName(31))
        // The confirmation must appear among the text views of the activity window.
        assertTrue("Станция добавлена только для вас" in screenTexts())
    }

    @Test
    fun drawerItemsRunAfterTheDrawerCloses() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Each drawer action must find the drawer already closed once chooseDrawerItem has stepped
        // its slides to the end.
        fun choose(id: Int) {
            AppHost.chooseDrawerItem(activity, id)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }
        choose(R.id.nav_about_app)
        val about = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(activity.getString(R.string.app_name), about.title.toString())
        // Only the start of the about message is checked, so text appended after the description
        // does not break the test.
        assertTrue(about.message.toString().startsWith(activity.getString(R.string.description)))

        choose(R.id.nav_add_station)
        assertEquals(AddStationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        choose(R.id.nav_suggestions)
        assertEquals(SuggestionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        choose(R.id.nav_privacy_policy)
        // nextStartedActivity removes the intent it returns, so every check sees only the intent
        // its own item started.
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to MainActivity.PRIVACY_POLICY_URL, privacy.action to privacy.dataString)
        choose(R.id.nav_contact)
        val chooser = shadowOf(activity).nextStartedActivity
        // Contact opens a chooser that wraps a SENDTO intent to the support address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO to MainActivity.SUPPORT_MAIL, mail.action to mail.dataString)
    }
}
