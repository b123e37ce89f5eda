/*
 * Keeps one shared ExoPlayer for radio streams, the station list with favourites saved in
 * SharedPreferences, and now-playing lookups against each station's API. initialize must run
 * before any other call, because it sets the context and preferences, builds the player once and
 * replaces the station list. play, pause and stop drive the player and the shared _isPlaying flag,
 * then push the state to LiveData, the onPlayerStateChanged callback and a refresh intent for
 * RadioPlaybackService. A main-looper Handler repeats fetchSongInfo every 10 seconds; each fetch
 * runs on an IO coroutine and applies changes back on the main thread as local broadcasts and
 * notification refreshes.
 */
package com.ralvitia.deepradio

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object MediaManager {
    private var exoPlayer: ExoPlayer? = null
    val stations = mutableListOf<RadioStation>()
    /**
     * Index into stations, set directly by play and updateCurrentStation without a bounds check;
     * getCurrentStation, stop and fetchSongInfo index with it, so it must stay inside the list.
     */
    var currentStationIndex = 0
    /**
     * Application context stored by initialize; the polling runnable reads it, so polling started
     * before initialize fails on the uninitialized property.
     */
    private lateinit var currentContext: Context
    private const val UPDATE_INTERVAL = 10000L
    /**
     * Arguments are the playing flag, the station, the song title and the artist name, in that
     * order.
     */
    var onPlayerStateChanged: ((Boolean, RadioStation, String?, String?) -> Unit)? = null
    var currentSong: String? = null
    var currentArtist: String? = null

    /**
     * Bound to the main looper, so the polling runnable and the fetchSongInfo calls it makes start
     * on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var controlsLocked = false
    private var _isPlaying = false

    val isPlaying: Boolean
        get() = _isPlaying

    /**
     * Written with postValue, so observers get the value later on the main thread, and only the
     * last of several quick posts may be delivered.
     */
    private val _playbackState = MutableLiveData<Boolean>()
    val playbackState: LiveData<Boolean> = _playbackState

    private lateinit var sharedPreferences: SharedPreferences
    private const val FAVORITES_KEY = "favorites"

    /**
     * Safe to call again: preferences and the player are created only when missing, while the
     * station list is replaced and favourites are applied again each time. After stop has cleared
     * the player, this is what builds a new one.
     */
    fun initialize(context: Context, initialStations: List<RadioStation>) {
        currentContext = context.applicationContext
        if (!::sharedPreferences.isInitialized) {
            sharedPreferences = context.getSharedPreferences("RadioPlayerPreferences", Context.MODE_PRIVATE)
        }

        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context).build().apply {
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .build()
                // The second argument lets ExoPlayer manage audio focus for this player.
                setAudioAttributes(audioAttributes, true)

                addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        fetchSongInfo(context)
                        // getOrNull gives a placeholder station, rather than an exception, when
                        // the list is empty or the index is past its end.
                        val station = stations.getOrNull(currentStationIndex) ?: RadioStation("No Station", "No Stream URL", R.drawable.logo, "No API URL", "No Category", false, 0)
                        onPlayerStateChanged?.invoke(isPlaying, station, currentSong, currentArtist)
                        updatePlaybackState(isPlaying)
                    }

                    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                        fetchSongInfo(context)
                        broadcastStationChange(context)
                    }
                })
            }
        }

        // Replacing the list in place keeps the same list object that other code may already hold
        // through stations.
        stations.clear()
        stations.addAll(initialStations)
        loadFavorites()
    }

    /**
     * Example: while station 2 plays, play(ctx, 2) only resumes the player, but play(ctx, 3)
     * clears the old song, loads station 3's stream and starts polling. Both paths then set the
     * flag and refresh the notification.
     */
    fun play(context: Context, stationIndex: Int) {
        if (stationIndex == currentStationIndex && isPlaying) {
            exoPlayer?.play()
        } else {
            currentStationIndex = stationIndex
            clearPreviousData()
            exoPlayer?.apply {
                // Throws IndexOutOfBoundsException when stationIndex is outside stations.
                setMediaItem(MediaItem.fromUri(stations[currentStationIndex].streamUrl))
                prepare()
                play()
            }
            startUpdatingSongInfo()
            val station = stations[currentStationIndex]
            onPlayerStateChanged?.invoke(true, station, null, null)
            updatePlaybackState(true)
            refreshNotification(context)
        }
        // Runs on both paths, so a new station sends the playback state and the notification
        // refresh twice.
        _isPlaying = true
        updatePlaybackState(true)
        refreshNotification(context)
    }

    /**
     * The player and the song polling stay alive, so a later play can resume the same stream.
     */
    fun pause(context: Context) {
        exoPlayer?.pause()
        _isPlaying = false
        updatePlaybackState(false)
        refreshNotification(context)
    }

    /**
     * The player is released and set to null, so later play calls make no sound until initialize
     * builds a new player.
     */
    fun stop(context: Context) {
        exoPlayer?.release()
        exoPlayer = null
        _isPlaying = false
        updatePlaybackState(false)
        // Throws when stations is empty, because the index is used without a check.
        onPlayerStateChanged?.invoke(false, stations[currentStationIndex], currentSong, currentArtist)
        stopUpdatingSongInfo()
        context.stopService(Intent(context, RadioPlaybackService::class.java))
        // The task is finished only when stop is given the activity itself, not the service or
        // another context.
        if (context is MainActivity) {
            context.finishAndRemoveTask()
        }
    }

    /**
     * Changes only the index and what is shown; the player keeps its current media item.
     */
    fun updateCurrentStation(context: Context, stationIndex: Int) {
        currentStationIndex = stationIndex
        fetchSongInfo(context)
        broadcastStationChange(context)
        refreshNotification(context)
    }

    /**
     * Only flips the flag; callers must check areControlsLocked themselves.
     */
    fun toggleLockControls(): Boolean {
        controlsLocked = !controlsLocked
        return controlsLocked
    }

    fun areControlsLocked(): Boolean {
        return controlsLocked
    }

    /**
     * Guards against an empty list only; a non-empty list with an index past its end still throws.
     */
    fun getCurrentStation(): RadioStation {
        return if (stations.isNotEmpty()) {
            stations[currentStationIndex]
        } else {
            RadioStation("Unknown Station", "No Stream URL", R.drawable.logo, "No API URL", "No Category", false, 0)
        }
    }

    /**
     * The station is appended unsorted, and saveFavorites stores favourite names only, so the
     * station's other fields are not saved here.
     */
    fun addCustomStation(station: RadioStation) {
        stations.add(station)
        saveFavorites()
    }

    fun updatePlaybackState(isPlaying: Boolean) {
        _playbackState.postValue(isPlaying)
        _isPlaying = isPlaying
    }

    /**
     * The flag is changed on the object passed in, and saveFavorites reads flags from stations, so
     * the object must be one held in that list. Example: [A, B, C] with C current at index 2;
     * favouriting C sorts to [C, A, B] and the index becomes 0.
     */
    fun toggleFavorite(station: RadioStation) {
        station.isFavorite = !station.isFavorite
        saveFavorites()
        if (stations.size > 1) {
            // Sorting reorders the list, so currentStationIndex is moved to follow the current
            // station. sortByDescending is stable, so order within favourites and non-favourites
            // is kept.
            val current = stations[currentStationIndex]
            stations.sortByDescending { it.isFavorite }
            currentStationIndex = stations.indexOf(current)
        }
    }

    private fun startUpdatingSongInfo() {
        handler.post(updateSongInfoRunnable)
    }

    private fun stopUpdatingSongInfo() {
        handler.removeCallbacks(updateSongInfoRunnable)
    }

    /**
     * Reposts itself 10000 ms after each fetch, so polling goes on until stopUpdatingSongInfo
     * removes it.
     */
    private val updateSongInfoRunnable = object : Runnable {
        override fun run() {
            fetchSongInfo(currentContext)
            handler.postDelayed(this, UPDATE_INTERVAL)
        }
    }

    /**
     * Each call launches a separate coroutine that is not tied to a lifecycle, so overlapping
     * calls can finish in any order; the station check on the main thread filters out stale
     * answers.
     */
    fun fetchSongInfo(context: Context) {
        // The station is read on the calling thread when fetchSongInfo is called, so the fetch
        // never reads the list while it changes. An index outside the list throws here.
        val currentStation = stations[currentStationIndex]
        CoroutineScope(Dispatchers.IO).launch {
            val apiUrl = currentStation.apiUrl

            var songTitle: String? = null
            var artistName: String? = null

            try {
                val url = URL(apiUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                // The connect and read limits are 5 seconds each, so one poll can take about 10
                // seconds at most before it fails into the catch.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000

                // Any status other than 200 leaves both values null.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseText = connection.inputStream.bufferedReader().use { it.readText() }

                    // An object is tried first; if neither parse works, JSONArray throws and the
                    // catch leaves both values null.
                    val json: Any = try {
                        JSONObject(responseText)
                    } catch (e: Exception) {
                        JSONArray(responseText)
                    }
                    // Station APIs report the current track in several different response layouts
                    when (json) {
                        is JSONObject -> {
                            // The first matching branch wins, so order matters: a body with
                            // "latest" and also top-level "artist" and "title" is read from
                            // "latest", and {"artist":"X","song":"Y"} has no "title", so it falls
                            // through to the last branch.
                            when {
                                json.has("latest") -> {
                                    val historyArray = json.getJSONArray("latest")
                                    if (historyArray.length() > 0) {
                                        val latestObject = historyArray.getJSONObject(0)
                                        // optString returns an empty string for a missing key, so
                                        // a matched layout gives "" rather than null.
                                        songTitle = latestObject.optString("title")
                                        artistName = latestObject.optString("artist")
                                    }
                                }
                                json.has("result") -> {
                                    val historyArray = json.getJSONObject("result").getJSONArray("history")
                                    if (historyArray.length() > 0) {
                                        val latestObject = historyArray.getJSONObject(0)
                                        songTitle = latestObject.optString("song")
                                        artistName = latestObject.optString("artist")
                                    }
                                }
                                json.has("artist") && json.has("title") -> {
                                    artistName = json.optString("artist")
                                    songTitle = json.optString("title")
                                }
                                json.has("iArtist") && json.has("iName") -> {
                                    artistName = json.optString("iArtist")
                                    songTitle = json.optString("iName")
                                }
                                json.has("stationId") && json.has("songs") -> {
                                    val songsArray = json.getJSONArray("songs")
                                    if (songsArray.length() > 0) {
                                        val songObject = songsArray.getJSONObject(0)
                                        songTitle = songObject.optString("name")
                                        // If "artists" is missing or empty this throws after
                                        // songTitle has been set, so the catch keeps the title and
                                        // leaves the artist null.
                                        val artistsArray = songObject.getJSONArray("artists")
                                        artistName = artistsArray.getJSONObject(0).optString("name")
                                    }
                                }
                                json.has("artist") && json.has("song") -> {
                                    artistName = json.optString("artist")
                                    songTitle = json.optString("song")
                                }
                            }
                        }
                        is JSONArray -> {
                            // The array layout takes "singer" and "song" from the first element.
                            if (json.length() > 0) {
                                val firstItem = json.getJSONObject(0)
                                artistName = firstItem.optString("singer")
                                songTitle = firstItem.optString("song")
                            }
                        }
                    }
                }
                connection.disconnect()
            } catch (e: Exception) {
                // The exception is printed and swallowed; the values keep whatever was set before
                // the throw.
                e.printStackTrace()
            }

            // Listeners, broadcasts and the notification fire only when title or artist differ
            // from the last stored values, so polls that return the same track cause no updates. A
            // failed or non-200 fetch yields nulls, which clears previously shown info. A late
            // answer for a station that is no longer current is dropped.
            withContext(Dispatchers.Main) {
                if (currentStation == getCurrentStation() && (currentSong != songTitle || currentArtist != artistName)) {
                    currentSong = songTitle
                    currentArtist = artistName
                    onPlayerStateChanged?.invoke(isPlaying, currentStation, currentSong, currentArtist)
                    broadcastSongInfo(context, songTitle, artistName)
                    refreshNotification(context)
                }
            }
        }
    }

    /**
     * With both values null, the next fetch counts as a change even when the new station plays the
     * same track as the last one.
     */
    private fun clearPreviousData() {
        currentSong = null
        currentArtist = null
    }

    /**
     * The broadcast is local to this process; receivers must register for this exact action
     * string.
     */
    fun broadcastSongInfo(context: Context, songName: String?, artistName: String?) {
        val intent = Intent("com.example.radioplayerbyowner.UPDATE_SONG_INFO").apply {
            putExtra("songName", songName)
            putExtra("artistName", artistName)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * The station is read when the intent is built, so the extras show the index at send time.
     */
    fun broadcastStationChange(context: Context) {
        val intent = Intent("com.example.radioplayerbyowner.UPDATE_STATION").apply {
            val station = getCurrentStation()
            putExtra("stationName", station.name)
            putExtra("iconResId", station.iconResId)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Stations are matched by name, so stations that share a name share the saved state, and any
     * station not in the set is reset to not favourite. The sort is stable but does not move
     * currentStationIndex.
     */
    private fun loadFavorites() {
        val favoriteNames = sharedPreferences.getStringSet(FAVORITES_KEY, emptySet())
        favoriteNames?.let {
            for (station in stations) {
                station.isFavorite = station.name in it
            }
            if (stations.size > 1) {
                stations.sortByDescending { it.isFavorite }
            }
        }
    }

    private fun saveFavorites() {
        val editor = sharedPreferences.edit()
        // toSet merges duplicate names into one entry.
        val favoriteNames = stations.filter { it.isFavorite }.map { it.name }.toSet()
        editor.putStringSet(FAVORITES_KEY, favoriteNames)
        // apply writes the preferences in the background without reporting failure.
        editor.apply()
    }

    /**
     * startService delivers the action to RadioPlaybackService, starting the service first if it
     * is not running.
     */
    fun refreshNotification(context: Context) {
        val notificationIntent = Intent(context, RadioPlaybackService::class.java).apply {
            action = "ACTION_REFRESH_NOTIFICATION"
        }
        context.startService(notificationIntent)
    }
}
