/*
 * Main screen of a radio player: a station list with category buttons and a fuzzy text search, a
 * compact and an extended now-playing panel, and a navigation drawer. Taps on stations go through
 * MediaManager, whose state callback and playback LiveData redraw the panels. A MediaBrowserCompat
 * connected to RadioPlaybackService between onStart and onStop supplies a controller; its
 * callbacks push playback state and metadata into the same views, and a local broadcast receiver
 * also flips the play/pause icons. onCreate must fill the lateinit views in initViews before
 * setupListeners, initializeMedia and setupDrawer run, and initializeMedia must create
 * mediaBrowser before onStart connects it.
 */
package com.ralvitia.deepradio

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import java.io.IOException

import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    /**
     * Main-thread handler used only to schedule the delayed reconnect; onStop removes everything
     * still queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var mediaBrowser: MediaBrowserCompat
    /**
     * Null until the browser connects; the fling gestures use it through safe calls, so swipes
     * before connection do nothing.
     */
    private var mediaController: MediaControllerCompat? = null

    private lateinit var playPauseButton: FloatingActionButton
    private lateinit var stationName: TextView
    private lateinit var songNameTextView: TextView
    private lateinit var artistNameTextView: TextView
    private lateinit var stationIcon: ImageView
    private lateinit var recyclerViewStations: RecyclerView
    private lateinit var controlPanel: FrameLayout
    private lateinit var extendedControlPanelInclude: ConstraintLayout

    private lateinit var largeStationIcon: ImageView
    private lateinit var extendedStationName: TextView
    private lateinit var extendedPlayPauseButton: FloatingActionButton
    private lateinit var lockControlButton: FloatingActionButton
    private lateinit var addToFavoritesButton: FloatingActionButton
    private lateinit var noResultsView: TextView
    private lateinit var addStationButton: Button
    private lateinit var hdIndicator: TextView
    private lateinit var openBetaTest: TextView
    lateinit var drawerLayout: DrawerLayout

    private lateinit var stationAdapter: StationAdapter

    private lateinit var searchBar: LinearLayout
    private lateinit var searchEditText: EditText
    private lateinit var searchButton: ImageButton
    /**
     * Filled by initCategoryButtons; each button's text is the category it filters by and is
     * compared again when highlighting the selection.
     */
    private lateinit var categoryButtons: List<Button>

    /**
     * One detector serves both the extended panel's touch listener and the activity's own
     * onTouchEvent.
     */
    private lateinit var gestureDetector: GestureDetector

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise the notification-permission answer.
         */
        const val PERMISSION_REQUEST_CODE = 1
        const val PRIVACY_POLICY_URL = "https://appmaker.example/политика-конфиденциальности/"
        const val SUPPORT_MAIL = "mailto:support@appmaker.example"
    }

    // Приватный коллбэк для соединения с MediaBrowser
    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        // Builds a controller from the session token and attaches it to the activity, so that
        // getMediaController(this) in updateControlButtonsState and onStop finds it. Wires the
        // play buttons, then pushes the session's current state and metadata at once instead of
        // waiting for the next change.
        override fun onConnected() {
            mediaController = MediaControllerCompat(
                this@MainActivity,
                mediaBrowser.sessionToken
            ).apply {
                MediaControllerCompat.setMediaController(this@MainActivity, this)
                registerCallback(controllerCallback)
            }
            buildTransportControls()
            updatePlaybackState(mediaController?.playbackState)
            mediaController?.metadata?.let {
                updateMetadata(it)
            }
        }

        // Failure is reported twice: a short snackbar plus a dialog offering to relaunch the app.
        override fun onConnectionFailed() {
            showSnackbar("Не удалось подключиться к сервису. Пожалуйста, перезапустите приложение.")
            showRestartAppDialog()
        }

        override fun onConnectionSuspended() {
            showSnackbar("Подключение приостановлено. Пытаемся восстановить...")

            // Попытка переподключения через 3 секунды
            handler.postDelayed(
                {
                    // The browser may already have reconnected during the delay; connecting again
                    // is skipped in that case.
                    if (!mediaBrowser.isConnected) {
                        mediaBrowser.connect()
                    }
                },
                3000
            )
        }
    }

    /**
     * Forwards controller events to the UI; null metadata is dropped here, and a null state is
     * dropped inside updatePlaybackState.
     */
    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let { updateMetadata(it) }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            updatePlaybackState(state)
        }
    }

    private val playbackStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or a missing extra both count as not playing, so the play icon is
            // shown.
            val isPlaying = intent?.getBooleanExtra("isPlaying", false) ?: false
            updatePlaybackControls(isPlaying)
        }
    }

    /**
     * Keeps the compact and extended buttons showing the same icon.
     */
    private fun updatePlaybackControls(isPlaying: Boolean) {
        playPauseButton.setImageResource(
            if (isPlaying) R.drawable.pause else R.drawable.play
        )
        extendedPlayPauseButton.setImageResource(
            if (isPlaying) R.drawable.pause else R.drawable.play
        )
    }

    /**
     * Back closes layers in priority order. With the extended panel and the search bar both open,
     * the first press only hides the panel, the second clears the search, and only a third leaves
     * the activity.
     */
    @Deprecated("Deprecated in Java") override fun onBackPressed() {
        when {
            extendedControlPanelInclude.visibility == View.VISIBLE -> toggleExtendedControlPanelVisibility()
            searchBar.visibility == View.VISIBLE -> clearSearch()
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity)

        // Инициализация видов с проверкой
        try {
            // initViews asserts every lookup with !!, so any missing view throws here; the
            // activity then closes before later setup can touch uninitialised lateinit fields.
            initViews()
        } catch (e: Exception) {
            Log.e("MainActivity", "Error in initViews: ${e.message}", e)
            showSnackbar("Error initializing views: ${e.message}")
            finish()
            return
        }

        // Listeners first, then media, then drawer items; all three rely on the views bound above.
        setupListeners()
        initializeMedia()
        setupDrawer()
    }

    private fun setupDrawer() {
        // The toggle must be a drawer listener so its indicator follows the drawer; syncState
        // aligns it with the drawer's current open/closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // Each item closes the drawer and clears any search; the action itself starts only once
        // the drawer has finished closing.
        findViewById<TextView>(R.id.nav_about_app).setOnClickListener {
            closeDrawerAndExecute { showAboutApp() }
        }
        findViewById<TextView>(R.id.nav_add_station).setOnClickListener {
            closeDrawerAndExecute { openAddStationActivity() }
        }
        findViewById<TextView>(R.id.nav_privacy_policy).setOnClickListener {
            closeDrawerAndExecute { openPrivacyPolicy() }
        }
        findViewById<TextView>(R.id.nav_suggestions).setOnClickListener {
            closeDrawerAndExecute { openSuggestionsActivity() }
        }
        findViewById<TextView>(R.id.nav_contact).setOnClickListener {
            closeDrawerAndExecute { contactSupport() }
        }
    }

    private fun closeDrawerAndExecute(action: () -> Unit) {
        drawerLayout.closeDrawer(GravityCompat.START)
        hideKeyboard()
        clearSearch()
        // Действие выполняется после закрытия ящика, затем слушатель снимается
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {

            override fun onDrawerClosed(drawerView: View) {
                action()
                // Removing the listener inside the callback makes the action run once; each click
                // registers its own one-shot listener.
                drawerLayout.removeDrawerListener(this)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {}

            override fun onDrawerStateChanged(newState: Int) {}
        })
    }

    fun openPrivacyPolicy() {
        // Opens the policy page in whatever app handles ACTION_VIEW for that URI.
        val intent = Intent(
            Intent.ACTION_VIEW,
            PRIVACY_POLICY_URL.toUri()
        )
        startActivity(intent)
    }

    fun showAboutApp() {
        // The message is three string resources and a fixed beta notice, one per line; the OK
        // button just dismisses.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.app_name))
            .setMessage(getString(R.string.description) + "\n" +
                    getString(R.string.version) + "\n" +
                    getString(R.string.author) +
                    "\nЭто открытый бета-тест, приложение на данный момент находится в активной разработке, и вы можете внести свой вклад используя кнопку предложения.")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun contactSupport() {
        // ACTION_SENDTO with a mailto URI limits candidates to mail apps; the chooser lets the
        // user pick one each time.
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = SUPPORT_MAIL.toUri()
        }
        startActivity(Intent.createChooser(emailIntent, "Отправить письмо"))
    }

    fun openSuggestionsActivity() {
        val intent = Intent(this, SuggestionsActivity::class.java)
        startActivity(intent)
    }

    fun openAddStationActivity() {
        val intent = Intent(this, AddStationActivity::class.java)
        startActivity(intent)
    }

    /**
     * The view argument is not read; the method only flips the start drawer between open and
     * closed.
     */
    fun toggleDrawer(view: View) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Returns null when the lookup throws; findViewById also yields null for an absent id, so the
     * !! in initViews turns both cases into an exception. T is inferred from the property being
     * assigned.
     */
    private fun <T : View> findViewByIdSafely(@IdRes id: Int): T? {
        return try {
            findViewById(id)
        } catch (e: Exception) {
            Log.e("MainActivity", "Error finding view with id $id: ${e.message}")
            null
        }
    }

    private fun initViews() {
        playPauseButton = findViewByIdSafely(R.id.currentPlayPauseButton)!!
        stationName = findViewByIdSafely(R.id.currentStationName)!!
        songNameTextView = findViewByIdSafely(R.id.currentSongName)!!
        artistNameTextView = findViewByIdSafely(R.id.currentArtistName)!!
        stationIcon = findViewByIdSafely(R.id.currentStationIcon)!!
        recyclerViewStations = findViewByIdSafely(R.id.recyclerViewStations)!!
        searchButton = findViewByIdSafely(R.id.search_button)!!
        controlPanel = findViewByIdSafely(R.id.controlPanel)!!
        extendedControlPanelInclude = findViewByIdSafely(R.id.extendedControlPanelInclude)!!
        largeStationIcon = findViewByIdSafely<ImageView>(R.id.largeStationIcon)!!
        extendedStationName = findViewByIdSafely<TextView>(R.id.extendedStationName)!!
        extendedPlayPauseButton = findViewByIdSafely(R.id.extendedPlayPauseButton)!!
        lockControlButton = findViewByIdSafely(R.id.lockControlButton)!!
        addToFavoritesButton = findViewByIdSafely(R.id.addToFavoritesButton)!!
        noResultsView = findViewByIdSafely(R.id.noResultsView)!!
        addStationButton = findViewByIdSafely(R.id.addStationButton)!!
        hdIndicator = findViewByIdSafely(R.id.hdIndicator)!!
        openBetaTest = findViewByIdSafely(R.id.openBetaTest)!!
        drawerLayout = findViewById(R.id.drawer_layout)

        searchEditText = findViewById(R.id.searchEditText)
        searchBar = findViewById(R.id.search_bar)

        // Tapping a row plays the station; the second callback toggles its favourite flag and
        // resubmits the full station list so the change is drawn.
        stationAdapter = StationAdapter(
            MediaManager.stations,
            ::playStation,
            { station ->
                MediaManager.toggleFavorite(station)
                stationAdapter.updateList(MediaManager.stations)
            }
        )

        recyclerViewStations.adapter = stationAdapter

        recyclerViewStations.layoutManager = LinearLayoutManager(this)

        // Выделение нужно для бегущей строки
        songNameTextView.isSelected = true
        artistNameTextView.isSelected = true

        initCategoryButtons()

        initAddStationButton()
    }

    private fun initCategoryButtons() {
        // Labels double as filter keys: "Все" means no filter, every other label must equal a
        // station's category exactly to match it.
        val categories = listOf(
            "Все", "Pop", "Rock", "EDM", "Dance", "Techno",
            "Классика", "Джаз", "Хип-хоп", "Кантри"
        )
        val buttonContainer: LinearLayout = findViewById(R.id.categoryButtonContainer)

        // Buttons are created in code and appended to the container in list order, so the
        // on-screen order follows the list above.
        categoryButtons = categories.map { category ->
            Button(this).apply {
                text = category
                setBackgroundResource(R.drawable.category_button_background)
                setOnClickListener { filterStationsByCategory(category) }
                buttonContainer.addView(this)
            }
        }
    }

    private fun updateCategorySelection(selectedCategory: String) {
        // Highlights every button whose text equals the chosen category and resets the rest; with
        // unique labels exactly one is highlighted.
        categoryButtons.forEach { button ->
            button.setBackgroundResource(
                if (button.text == selectedCategory) R.drawable.category_button_selected_background
                else R.drawable.category_button_background
            )
        }
    }

    private fun filterStationsByCategory(category: String) {
        // Exact, case-sensitive comparison: "Rock" keeps stations with category "Rock" but not
        // "rock".
        val filteredStations = if (category == "Все") {
            MediaManager.stations
        } else {
            MediaManager.stations.filter { it.category == category }
        }
        stationAdapter.updateList(filteredStations)
        updateCategorySelection(category)
    }

    private fun initializeMedia() {
        MediaManager.initialize(this,RadioStation.createSampleStations()) // Передаем контекст
        // Every player-state change from MediaManager redraws both panels through updateUI.
        MediaManager.onPlayerStateChanged = { isPlaying, station, song, artist ->
            updateUI(isPlaying, station, song, artist)
        }

        // Only constructed here; the connection itself is opened in onStart, which runs after
        // onCreate.
        mediaBrowser = MediaBrowserCompat(
            this,
            ComponentName(this, RadioPlaybackService::class.java),
            connectionCallback,
            null
        )

        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // started and stop when it is destroyed.
        MediaManager.playbackState.observe(this) { isPlaying ->
            updatePlaybackControls(isPlaying)
        }

        // Добавляем обработку жестов
        gestureDetector = GestureDetector(this, GestureListener())

        // Asks for notification permission on API 33 and above; on older versions nothing is
        // requested.
        requestNotificationPermission()

        // Registered here and unregistered in onDestroy, so the receiver also gets broadcasts
        // while the activity is stopped.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                playbackStateReceiver,
                IntentFilter("com.example.radioplayerbysample.UPDATE_PLAYBACK_STATE")
            )

        val updateManager = UpdateManager(this)
        // Both checks run in lifecycleScope and are cancelled when the activity is destroyed;
        // neither waits for the other.
        lifecycleScope.launch { updateManager.checkForUpdates() }

        val vpnChecker = VpnChecker(this)
        lifecycleScope.launch { vpnChecker.checkVpnAndProxyConnection() }
    }

    private fun setupListeners() {
        searchButton.setOnClickListener { toggleSearchVisibility() }

        findViewById<ImageButton>(R.id.clearSearchButton).setOnClickListener { clearSearch() }

        // While the drawer is open a tap on the panel only closes the drawer instead of expanding
        // the panel.
        controlPanel.setOnClickListener {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START)
            } else {
                toggleExtendedControlPanelVisibility()
            }
        }
        // Locking is ignored while the drawer is open.
        lockControlButton.setOnClickListener {
            // Проверяем, открыт ли навигационный ящик
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                toggleLockControls()
            }
        }

// Слушатель для кнопки "Добавить в избранное"
        addToFavoritesButton.setOnClickListener {
            // Проверяем, открыт ли навигационный ящик
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                MediaManager.getCurrentStation().let { station ->
                    MediaManager.toggleFavorite(station)
                    stationAdapter.updateList(MediaManager.stations)
                }
            }
        }

        // While the drawer is open, the list, play button and favourite button are disabled, and
        // any search is dropped. Closing the drawer re-enables them, the play button only when the
        // controls are not locked.
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                recyclerViewStations.isEnabled = false
                playPauseButton.isEnabled = false
                addToFavoritesButton.isEnabled = false
                clearSearch()
                hideKeyboard()
            }

            override fun onDrawerClosed(drawerView: View) {
                recyclerViewStations.isEnabled = true
                playPauseButton.isEnabled = !MediaManager.areControlsLocked()
                addToFavoritesButton.isEnabled = true
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })

        // Returning true consumes the down event, which is what makes the panel receive the rest
        // of the gesture, so the detector sees complete flings.
        extendedControlPanelInclude.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }

        // Filters on every keystroke; clearing the text in clearSearch also passes through here
        // with an empty query, which restores the full list.
        findViewById<EditText>(R.id.searchEditText).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    filterStations(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            }
        )

        hdIndicator.setOnClickListener {
            showSnackbar("В разработке")
        }
    }

    /**
     * The extended panel replaces the toolbar and the compact panel; exactly one of the two
     * layouts is visible after each call. Only GONE counts as hidden, so INVISIBLE would be
     * treated as shown.
     */
    private fun toggleExtendedControlPanelVisibility() {
        if (extendedControlPanelInclude.visibility == View.GONE) {
            extendedControlPanelInclude.visibility = View.VISIBLE
            findViewById<View>(R.id.toolbar).visibility = View.GONE
            controlPanel.visibility = View.GONE
        } else {
            extendedControlPanelInclude.visibility = View.GONE
            findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
            controlPanel.visibility = View.VISIBLE
        }
    }

    /**
     * MediaManager owns the lock flag; the button is fully opaque while locked and half
     * transparent while unlocked.
     */
    private fun toggleLockControls() {
        val isLocked = MediaManager.toggleLockControls()
        lockControlButton.alpha = if (isLocked) 1f else 0.5f

        updateControlButtonsState(!isLocked)
    }

    /**
     * Locking disables both play buttons and sends pause; unlocking re-enables them and sends
     * play. Without a connected controller nothing is sent.
     */
    private fun updateControlButtonsState(enable: Boolean) {
        playPauseButton.isEnabled = enable
        extendedPlayPauseButton.isEnabled = enable

        if (enable) {
            MediaControllerCompat.getMediaController(this)?.transportControls?.play()
        } else {
            MediaControllerCompat.getMediaController(this)?.transportControls?.pause()
        }
    }

    private fun toggleSearchVisibility() {
        // Opening search locks the drawer closed so a swipe cannot open it while typing;
        // clearSearch unlocks it again.
        if (searchBar.visibility == View.GONE) {
            searchBar.visibility = View.VISIBLE
            searchEditText.requestFocus()
            showKeyboard(searchEditText)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            clearSearch()
        }
    }

    private fun showKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The token belongs to the window, so this hides the keyboard whichever view in the window
        // has focus.
        imm.hideSoftInputFromWindow(searchEditText.windowToken, 0)
    }

    private fun clearSearch() {
        // Clearing the text already triggers the watcher's empty-query filter; the list and the
        // no-results view are reset explicitly below as well.
        searchEditText.text.clear()
        searchBar.visibility = View.GONE
        hideKeyboard()
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        stationAdapter.updateList(MediaManager.stations)
        noResultsView.visibility = View.GONE
    }

    private fun filterStations(query: String) {
        // Normalisation runs before the blank test, so a query made only of punctuation, such as
        // "!!!", becomes empty and shows every station.
        val searchQuery = normalizeText(query)

        val filteredStations = if (searchQuery.isBlank()) {
            MediaManager.stations
        } else {
            // A station passes if either its name or its category matches; both are normalised the
            // same way as the query.
            MediaManager.stations.filter { station ->
                val stationName = normalizeText(station.name)
                val categoryName = normalizeText(station.category)

                isMatch(stationName, searchQuery) || isMatch(categoryName, searchQuery)
            }
        }

        stationAdapter.updateList(filteredStations)
        // The no-results view is shown only for an empty result, and then gets suggestions built
        // from the raw query.
        noResultsView.visibility = if (filteredStations.isEmpty()) View.VISIBLE else View.GONE

        if (filteredStations.isEmpty()) {
            noResultsView.text = getSuggestions(query)
        }
    }

    private fun normalizeText(text: String): String {
        // Lowercases, then drops everything outside a–z, а–я and 0–9, including spaces,
        // punctuation and letters outside those ranges such as ё. Example: "Хит FM-2" becomes
        // "хитfm2".
        return text.lowercase().replace("[^a-zа-я0-9]".toRegex(), "")
    }

    private fun isMatch(text: String, query: String): Boolean {
        // Проверка на точное совпадение или на небольшое отклонение
        return text.contains(query) ||
                getLevenshteinDistance(text, query) <= 2 ||
                containsAllLetters(text, query)
    }

    // Нечёткое сравнение: вхождение, наличие всех символов запроса или близкое расстояние Левенштейна
    @Throws(IOException::class)
    private fun fuzzyMatch(text: String, query: String): Boolean {
        val normalizedText = text.lowercase().replace("[^a-zа-я0-9]".toRegex(), "")
        if (normalizedText.contains(query)) return true

        val lettersAndDigits = normalizedText.filter { it.isLetterOrDigit() }
        if (query.all { lettersAndDigits.contains(it) }) return true

        val maxDistance = (query.length / 3).coerceAtLeast(2)
        return getLevenshteinDistance(normalizedText, query) <= maxDistance
    }

    /**
     * Order and repetition are ignored: query "kor" matches text "rock", and "aa" matches any text
     * containing one "a".
     */
    private fun containsAllLetters(text: String, query: String): Boolean {
        val textChars = text.toSet()
        val queryChars = query.toCharArray()

        return queryChars.all { it in textChars }
    }

    /**
     * Classic dynamic-programming edit distance; dp[i][j] is the cost of turning the first i chars
     * of s1 into the first j chars of s2. Time and memory are O(m·n). Example: "rok" vs "rock"
     * gives 1.
     */
    private fun getLevenshteinDistance(s1: String, s2: String): Int {
        val m = s1.length
        val n = s2.length
        val dp = Array(m + 1) { IntArray(n + 1) }

        // Turning a prefix into the empty string costs one deletion per character, and the reverse
        // one insertion per character.
        for (i in 0..m) dp[i][0] = i
        for (j in 0..n) dp[0][j] = j

        for (i in 1..m) {
            for (j in 1..n) {
                // Equal characters carry the diagonal cost over unchanged; otherwise the cheapest
                // of the three single edits plus one is taken.
                dp[i][j] = if (s1[i - 1] == s2[j - 1]) {
                    dp[i - 1][j - 1]
                } else {
                    minOf(
                        dp[i - 1][j] + 1,      // удаление
                        dp[i][j - 1] + 1,      // вставка
                        dp[i - 1][j - 1] + 1   // замена
                    )
                }
            }
        }

        return dp[m][n]
    }

    private fun getSuggestions(query: String): String {
        // Checked on the raw query, before normalisation.
        if (query.isBlank()) return "Нет подходящих станций"

        val normalizedQuery = normalizeText(query)
        val allStations = MediaManager.stations

        // Keeps stations within a distance of half the normalised query length, but at least 3,
        // sorts by distance and takes up to five names. Example: "jaz" has length 3, limit max(1,
        // 3) = 3. sortedBy is stable, so ties keep the station list order.
        val suggestions = allStations
            .map { it.name to getLevenshteinDistance(normalizeText(it.name), normalizedQuery) }
            .filter { it.second <= (normalizedQuery.length / 2).coerceAtLeast(3) }
            .sortedBy { it.second }
            .take(5)
            .map { it.first }

        return if (suggestions.isNotEmpty()) {
            "Возможно, вы искали: ${suggestions.joinToString(", ")}"
        } else {
            "Нет подходящих станций"
        }
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), PERMISSION_REQUEST_CODE
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array is treated as a denial; it occurs when the request is
            // interrupted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRadioPlaybackService()
            } else {
                showSnackbar("Уведомления отключены. Некоторые функции могут работать некорректно.")
                showNotificationExplanationDialog()
            }
        }
    }

    private fun showNotificationExplanationDialog() {
        AlertDialog.Builder(this).setTitle("Уведомления отключены")
            .setMessage("Без разрешения на уведомления некоторые функции приложения могут работать некорректно. Вы можете включить их в настройках приложения.")
            .setPositiveButton("Открыть настройки") { _, _ ->
                openAppSettings()
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    private fun openAppSettings() {
        // A package: URI opens this app's own details page in system settings.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    private fun startRadioPlaybackService() {
        val serviceIntent = Intent(this, RadioPlaybackService::class.java)
        // API 26 and above require startForegroundService for a service started in the
        // background-restricted model; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent)
        } else {
            startService(serviceIntent)
        }
    }

    private fun playStation(station: RadioStation) {
        // indexOf relies on RadioStation equality and yields -1 for a station not in the list. A
        // different index plays that station; the current one toggles play and pause.
        val stationIndex = MediaManager.stations.indexOf(station)

        // Если это новая станция, которую мы не воспроизводим
        if (stationIndex != MediaManager.currentStationIndex) {
            MediaManager.play(this, stationIndex) // Передаем контекст
        } else {
            togglePlayPause() // Переключаем воспроизведение
        }

        // Обновляем UI в зависимости от текущего состояния
        updateUI(
            MediaManager.isPlaying,  // Проверяем состояние воспроизведения
            station, // Станция, которую мы хотим воспроизвести
            MediaManager.currentSong,  // Текущая песня
            MediaManager.currentArtist  // Текущий исполнитель
        )
    }

    /**
     * Pauses when playing, otherwise resumes the station at currentStationIndex.
     */
    private fun togglePlayPause() {
        if (MediaManager.isPlaying) {
            MediaManager.pause(this) // Передаем контекст
        } else {
            // Воспроизведение текущей станции
            MediaManager.play(this, MediaManager.currentStationIndex)
        }
    }

    /**
     * Song and artist appear on the compact panel only while playing and only when both are
     * non-blank; in every other case the station name is shown. Example: playing with song "X" and
     * a null artist shows the station name.
     */
    private fun updateUI(
        isPlaying: Boolean,
        station: RadioStation,
        song: String?,
        artist: String?
    ) {
        // Обновляем видимость и текст на панели
        if (isPlaying) {
            if (!song.isNullOrBlank() && !artist.isNullOrBlank()) {
                // Если есть информация о песне, показываем её
                stationName.visibility = View.GONE
                songNameTextView.visibility = View.VISIBLE
                artistNameTextView.visibility = View.VISIBLE
                songNameTextView.text = song
                artistNameTextView.text = artist
            } else {
                // Если информации о песне нет, показываем имя станции
                stationName.visibility = View.VISIBLE
                songNameTextView.visibility = View.GONE
                artistNameTextView.visibility = View.GONE
                stationName.text = station.name
            }
        } else {
            // Если воспроизведение остановлено, показываем имя станции
            stationName.visibility = View.VISIBLE
            songNameTextView.visibility = View.GONE
            artistNameTextView.visibility = View.GONE
            stationName.text = station.name
        }

        stationIcon.setImageResource(station.iconResId)
        playPauseButton.setImageResource(if (isPlaying) R.drawable.pause else R.drawable.play)

        // Обновляем расширенную панель управления
        extendedPlayPauseButton.setImageResource(if (isPlaying) R.drawable.pause else R.drawable.play)

        // Обновляем расширенную панель управления
        updateExtendedControlPanel(station, song, artist)
    }

    /**
     * Unlike the compact panel, the station name is always set here and song/artist lines are
     * shown whenever both are present, even while paused.
     */
    private fun updateExtendedControlPanel(station: RadioStation, song: String?, artist: String?) {
        largeStationIcon.setImageResource(station.iconResId)
        extendedStationName.text = station.name

        // Новые элементы для отображения информации о песне и исполнителе
        val extendedSongName = findViewById<TextView>(R.id.extendedSongName)
        val extendedArtistName = findViewById<TextView>(R.id.extendedArtistName)

        // Обновляем информацию о песне и исполнителе
        if (!song.isNullOrBlank() && !artist.isNullOrBlank()) {
            extendedSongName.visibility = View.VISIBLE
            extendedArtistName.visibility = View.VISIBLE
            extendedSongName.text = song
            extendedArtistName.text = artist
        } else {
            extendedSongName.visibility = View.GONE
            extendedArtistName.visibility = View.GONE
        }
    }

    private fun updatePlaybackState(state: PlaybackStateCompat?) {
        // A null state leaves the UI unchanged.
        state ?: return

        when (state.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                playPauseButton.setImageResource(R.drawable.pause)
                extendedPlayPauseButton.setImageResource(R.drawable.pause)
                updatePlaybackControls(true)
            }
            PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_STOPPED -> {
                playPauseButton.setImageResource(R.drawable.play)
                extendedPlayPauseButton.setImageResource(R.drawable.play)
                updatePlaybackControls(false)
            }
            // Buffering only shows a snackbar and leaves the icons as they were; states not listed
            // here, such as an error state, change nothing.
            PlaybackStateCompat.STATE_BUFFERING -> showBufferingIndicator(true)
            PlaybackStateCompat.STATE_NONE -> resetPlaybackUI()
        }
    }

    /**
     * Clears the texts and resets icons but leaves view visibility as it was.
     */
    private fun resetPlaybackUI() {
        playPauseButton.setImageResource(R.drawable.play)
        extendedPlayPauseButton.setImageResource(R.drawable.play)
        songNameTextView.text = ""
        artistNameTextView.text = ""
        stationName.text = ""
    }

    private fun showBufferingIndicator(isBuffering: Boolean) {
        if (isBuffering) {
            showSnackbar("Буферизация...")
        } else {
            showSnackbar("Буферизация завершена")
        }
    }

    private fun updateMetadata(metadata: MediaMetadataCompat) {
        // The station name is read from the album key; missing values become empty text and a
        // missing bitmap clears both icons.
        val stationName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
        val songName = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        val artistName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
        val albumArt = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)

        this.stationName.text = stationName
        songNameTextView.text = songName
        artistNameTextView.text = artistName
        stationIcon.setImageBitmap(albumArt)

        // обновляем расширенную панель управления
        largeStationIcon.setImageBitmap(albumArt)
        extendedStationName.text = stationName
        findViewById<TextView>(R.id.extendedSongName).text = songName
        findViewById<TextView>(R.id.extendedArtistName).text = artistName
    }

    private fun buildTransportControls() {
        // Runs on each connection; both buttons share one listener that goes through MediaManager
        // rather than the controller's transport controls.
        val togglePlayPause = View.OnClickListener { togglePlayPause() }
        playPauseButton.setOnClickListener(togglePlayPause)
        extendedPlayPauseButton.setOnClickListener(togglePlayPause)
    }

    private fun showSnackbar(message: String) {
        // Anchored to the content root, so it works regardless of which panel is visible.
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show()
    }

    override fun onStart() {
        super.onStart()
        // Pairs with the disconnect in onStop; onConnected then re-creates the controller.
        mediaBrowser.connect()
    }

    override fun onStop() {
        super.onStop()
        // The callback is unregistered before disconnecting, while the controller is still
        // reachable from the activity. A pending reconnect is dropped; onStart connects again.
        MediaControllerCompat.getMediaController(this)?.unregisterCallback(controllerCallback)
        handler.removeCallbacksAndMessages(null)
        mediaBrowser.disconnect()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in initializeMedia.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackStateReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Hardware volume keys adjust the music stream while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Receives only touches no view consumed; the detector's result is ignored and default
        // handling still runs.
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * Horizontal swipes of more than 100 px between press and release skip stations; vertical
     * movement and velocity are not considered. Example: press at x=400, release at x=250 gives
     * 150, so it skips to the next station; the reverse direction skips to the previous one.
     */
    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
        ): Boolean {
            if (e1!!.x - e2.x > 100) {
                mediaController?.transportControls?.skipToNext()
                return true
            } else if (e2.x - e1.x > 100) {
                mediaController?.transportControls?.skipToPrevious()
                return true
            }
            return false
        }
    }

    private fun showRestartAppDialog() {
        // Cancel only dismisses; the activity stays open without a media connection.
        AlertDialog.Builder(this)
            .setTitle("Ошибка подключения")
            .setMessage("Не удалось подключиться к сервису воспроизведения. Хотите перезапустить приложение?")
            .setPositiveButton("Перезапустить") { _, _ ->
                restartApp()
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Starts the package's launch activity with CLEAR_TOP and then finishes this instance.
     */
    private fun restartApp() {
        // Создаем Intent, чтобы перезапустить приложение
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish() // Завершаем текущую активность
    }

    private fun initAddStationButton() {
        addStationButton.setOnClickListener {
            showAddStationDialog()
        }
    }

    private fun showAddStationDialog() {
        // Field values are read only when the positive button is pressed; the spinner's selected
        // item is stored as its string form.
        val dialogView = layoutInflater.inflate(R.layout.dialog_add_station, null)
        val stationNameEditText = dialogView.findViewById<EditText>(R.id.stationNameEditText)
        val stationUrlEditText = dialogView.findViewById<EditText>(R.id.stationUrlEditText)
        val categorySpinner = dialogView.findViewById<Spinner>(R.id.categorySpinner)

        AlertDialog.Builder(this).setTitle("Добавить свою станцию").setView(dialogView)
            .setPositiveButton("Добавить") { _, _ ->
                val stationName = stationNameEditText.text.toString()
                val stationUrl = stationUrlEditText.text.toString()
                val category = categorySpinner.selectedItem.toString()

                addCustomStation(stationName, stationUrl, category)
            }.setNegativeButton("Отмена", null).show()
    }

    private fun addCustomStation(name: String, url: String, category: String) {
        val customIcon = R.drawable.custom // Иконка для кастомной станции
        // The last argument is the list size before adding, so with 12 stations the new one gets
        // 12; the icon is the fixed custom drawable.
        val customStation = RadioStation(
            name,
            url,
            customIcon,
            "",
            category,
            false,
            MediaManager.stations.size // Добавляем позицию
        )

        MediaManager.addCustomStation(customStation)
        // The full list is resubmitted so the new station appears, and the snackbar notes it
        // exists only for this user.
        stationAdapter.updateList(MediaManager.stations)
        showSnackbar("Станция добавлена только для вас")
    }
}
