/*
 * Runs the radio as a foreground media service. It exposes a media session and a browsable station
 * list, keeps a media-style notification in step with playback, and turns transport commands into
 * calls on MediaManager. Commands arrive three ways: session callbacks, notification button
 * intents handled in onStartCommand, and audio focus changes. A main-thread runnable republishes
 * track metadata every ten seconds, and a LiveData observer on MediaManager.playbackState updates
 * the session state and notification whenever playback changes. While isUpdateDialogActive is set,
 * notification updates are suppressed and the foreground notification is removed.
 */
package com.ralvitia.deepradio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

class RadioPlaybackService : MediaBrowserServiceCompat() {

    private lateinit var mediaSession: MediaSessionCompat
    /**
     * Built once in initializeMediaSession and reused, so every state built later by
     * updatePlaybackState or handleStop keeps the same five allowed actions and changes only the
     * state field.
     */
    private lateinit var stateBuilder: PlaybackStateCompat.Builder
    private lateinit var notificationManager: NotificationManager
    /**
     * Bound to the main looper, so the metadata runnable runs on the same thread as onCreate and
     * onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var audioManager: AudioManager? = null
    /**
     * While true, updateNotification posts nothing. It is set and cleared only by the
     * UPDATE_DIALOG_ACTIVE and UPDATE_DIALOG_INACTIVE intents.
     */
    private var isUpdateDialogActive = false
    /**
     * Stays null below API 26, where initializeAudioManager builds no request.
     */
    private var audioFocusRequest: AudioFocusRequest? = null

    companion object {
        private const val CHANNEL_ID = "radio_channel"
        private const val NOTIFICATION_ID = 1
        private const val MY_MEDIA_ROOT_ID = "media_root_id"
        private const val MY_EMPTY_MEDIA_ROOT_ID = "empty_root_id"
    }

    /**
     * Re-posts itself after each run, so metadata and notification refresh every 10000 ms from the
     * first post in onCreate until onDestroy removes it.
     */
    private val updateMetadataRunnable = object : Runnable {
        override fun run() {
            updateMetadataAndNotification()
            handler.postDelayed(this, 10000)
        }
    }

    /**
     * Fires on every change of MediaManager.playbackState, so the session state and the play/pause
     * button follow MediaManager, not only the commands this service handles itself.
     */
    private val playbackStateObserver = Observer<Boolean> { isPlaying ->
        updatePlaybackState(isPlaying)
        updateNotification()
    }

    override fun onCreate() {
        super.onCreate()
        // The session must exist first: it creates stateBuilder and the session token, which
        // createNotification and the playback observer both use.
        initializeMediaSession()
        createNotificationChannel()
        initializeAudioManager()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posted rather than called directly, so the first run happens after onCreate returns. The
        // notification built just below therefore sees no session metadata and shows no sub text
        // or large icon until that run replaces it.
        handler.post(updateMetadataRunnable)
        startForeground(NOTIFICATION_ID, createNotification())
        // Registered last, after notificationManager and the session exist, because observeForever
        // delivers any current value at once, which calls updatePlaybackState and
        // updateNotification.
        MediaManager.playbackState.observeForever(playbackStateObserver)
    }

    /**
     * The runnable and the observer are held by the handler and the LiveData beyond the service's
     * life, so both are detached here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaSession.release()
        handler.removeCallbacks(updateMetadataRunnable)
        MediaManager.playbackState.removeObserver(playbackStateObserver)
    }

    /**
     * Every client gets the full root whatever its package or uid, so the empty-root branch in
     * onLoadChildren is reached only when a client asks for that id directly.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        return BrowserRoot(MY_MEDIA_ROOT_ID, null)
    }

    /**
     * Lists every station as a flat, playable item whose media id is its stream URL. The icon
     * bitmap is decoded from resources on every call.
     */
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        if (parentId == MY_EMPTY_MEDIA_ROOT_ID) {
            result.sendResult(null)
            return
        }
        val mediaItems = mutableListOf<MediaBrowserCompat.MediaItem>()
        for (station in MediaManager.stations) {
            val mediaDescription = MediaDescriptionCompat.Builder()
                .setMediaId(station.streamUrl)
                .setTitle(station.name)
                .setIconBitmap(BitmapFactory.decodeResource(resources, station.iconResId))
                .build()
            val mediaItem = MediaBrowserCompat.MediaItem(mediaDescription, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
            mediaItems.add(mediaItem)
        }
        result.sendResult(mediaItems)
    }

    private fun initializeMediaSession() {
        // Each callback ignores its command while MediaManager reports the controls locked. The
        // notification intents in onStartCommand and the audio focus listener do not check this
        // lock.
        mediaSession = MediaSessionCompat(baseContext, "RadioPlaybackService").apply {
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    if (!MediaManager.areControlsLocked()) {
                        handlePlay()
                    }
                }

                override fun onPause() {
                    if (!MediaManager.areControlsLocked()) {
                        handlePause()
                    }
                }

                override fun onSkipToNext() {
                    if (!MediaManager.areControlsLocked()) {
                        handleSkipToNext()
                    }
                }

                override fun onSkipToPrevious() {
                    if (!MediaManager.areControlsLocked()) {
                        handleSkipToPrevious()
                    }
                }

                override fun onStop() {
                    if (!MediaManager.areControlsLocked()) {
                        handleStop()
                    }
                }
            })
            stateBuilder = PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_STOP or
                            PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                )
            setPlaybackState(stateBuilder.build())
            // Activated here; handleStop deactivates it, and nothing in this class activates it
            // again.
            isActive = true
        }
        // Publishing the token lets browser clients connect to this session.
        sessionToken = mediaSession.sessionToken
    }

    private fun shouldCreateNotification(): Boolean {
        return !isUpdateDialogActive
    }

    /**
     * With no track info, the artist falls back to the station name and the title to an empty
     * string. The station is always stored as the album, which createNotification shows as sub
     * text.
     */
    private fun updateMetadataAndNotification() {
        val currentStation = MediaManager.getCurrentStation()
        val metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, MediaManager.currentArtist ?: currentStation.name)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, MediaManager.currentSong ?: "")
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentStation.name)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(resources, currentStation.iconResId))
            .build()
        mediaSession.setMetadata(metadata)
        updateNotification()
    }

    private fun initializeAudioManager() {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // AudioFocusRequest exists only from API 26, so older versions set up no focus listener.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setOnAudioFocusChangeListener { focusChange ->
                    when (focusChange) {
                        AudioManager.AUDIOFOCUS_GAIN -> handlePlay()
                        AudioManager.AUDIOFOCUS_LOSS,
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> handlePause()
                    }
                }
                .build()
        }
    }

    /**
     * A null intent, as in a sticky restart, or any unrecognised action falls through to
     * MediaButtonReceiver. Every path returns START_STICKY, so the system may recreate the service
     * after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Check if the intent is a custom action. If not, pass it to MediaButtonReceiver.
        val action = intent?.action
        if (action != null) {
            when (action) {
                "com.example.radioplayerbysampledev.ACTION_PLAY" -> {
                    // These branches call MediaManager directly instead of the handle methods, so
                    // they do not call updatePlaybackState or updateNotification themselves.
                    MediaManager.play(this, MediaManager.currentStationIndex)
                    return START_STICKY
                }
                "com.example.radioplayerbysampledev.ACTION_PAUSE" -> {
                    MediaManager.pause(this)
                    return START_STICKY
                }
                "com.example.radioplayerbysampledev.ACTION_SKIP_TO_NEXT" -> {
                    // Wraps forward: with 5 stations at index 4, (4 + 1) % 5 gives 0. An empty
                    // station list makes the modulo throw ArithmeticException.
                    val nextIndex = (MediaManager.currentStationIndex + 1) % MediaManager.stations.size
                    MediaManager.play(this, nextIndex)
                    return START_STICKY
                }
                "com.example.radioplayerbysampledev.ACTION_SKIP_TO_PREVIOUS" -> {
                    // With 5 stations, index 0 gives 5 - 1 = 4 and index 3 gives 3 - 1 = 2.
                    val prevIndex = (if (MediaManager.currentStationIndex - 1 < 0) MediaManager.stations.size else MediaManager.currentStationIndex) - 1
                    MediaManager.play(this, prevIndex)
                    return START_STICKY
                }
                "UPDATE_DIALOG_ACTIVE" -> {
                    // stopForeground(true) also removes the notification, and the flag keeps
                    // updateNotification from posting it again while the dialog is up.
                    isUpdateDialogActive = true
                    stopForeground(true)
                    return START_STICKY
                }
                "UPDATE_DIALOG_INACTIVE" -> {
                    // The flag is cleared first, then the notification is posted again with
                    // startForeground, which stopForeground above had left.
                    isUpdateDialogActive = false
                    startForeground(NOTIFICATION_ID, createNotification())
                    return START_STICKY
                }
                "ACTION_REFRESH_NOTIFICATION" -> {
                    updateNotification()
                    return START_STICKY
                }
                "STOP_SERVICE_ACTION" -> {
                    // Reached from the notification's delete intent; handleStop ends with
                    // stopSelf.
                    handleStop()
                    return START_STICKY
                }
            }
        }

        // If the action is not a custom one, let MediaButtonReceiver handle it.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return START_STICKY
    }

    private fun createNotification(): Notification {
        // May be null before the first metadata update, hence the ?. calls on it below.
        val metadata = mediaSession.controller.metadata
        val description = metadata?.description
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
        val currentStation = MediaManager.getCurrentStation()

        val contentTitle = when {
            // If only one of song or artist is set, the title shows that one alone.
            !MediaManager.currentSong.isNullOrEmpty() || !MediaManager.currentArtist.isNullOrEmpty() ->
                listOf(MediaManager.currentSong, MediaManager.currentArtist).filterNot { it.isNullOrEmpty() }.joinToString(" - ")
            else -> currentStation.name
        }

        val stopIntent = Intent(this, RadioPlaybackService::class.java).apply {
            // Dismissing the notification sends this delete intent, which stops playback and the
            // service.
            action = "STOP_SERVICE_ACTION"
        }
        // All the service PendingIntents share request code 0. They stay distinct because their
        // intents carry different actions, and FLAG_UPDATE_CURRENT overwrites an existing one that
        // has the same action.
        val stopPendingIntent = PendingIntent.getService(
            this, 0, stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val prevIntent = Intent(this, RadioPlaybackService::class.java).apply {
            action = "com.example.radioplayerbysampledev.ACTION_SKIP_TO_PREVIOUS"
        }
        val prevPendingIntent = PendingIntent.getService(
            this, 0, prevIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val playPauseActionIntent = Intent(this, RadioPlaybackService::class.java).apply {
            // Chosen from isPlaying at build time, so the button flips only when the notification
            // is rebuilt, for example by the playback observer.
            action = if (MediaManager.isPlaying) {
                "com.example.radioplayerbysampledev.ACTION_PAUSE"
            } else {
                "com.example.radioplayerbysampledev.ACTION_PLAY"
            }
        }
        val playPauseActionPendingIntent = PendingIntent.getService(
            this, 0, playPauseActionIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val nextIntent = Intent(this, RadioPlaybackService::class.java).apply {
            action = "com.example.radioplayerbysampledev.ACTION_SKIP_TO_NEXT"
        }
        val nextPendingIntent = PendingIntent.getService(
            this, 0, nextIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The close button goes through StopServiceReceiver as a broadcast, unlike the swipe-away
        // delete intent, which reaches this service directly.
        val stopServiceIntent = Intent(this, StopServiceReceiver::class.java)
        val stopServicePendingIntent = PendingIntent.getBroadcast(
            this, 0, stopServiceIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val contentIntent = Intent(this, MainActivity::class.java).apply {
            // SINGLE_TOP reuses a MainActivity already on top instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val contentPendingIntent = PendingIntent.getActivity(
            this, 0, contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        notificationBuilder
            .setContentTitle(contentTitle)
            .setContentText(currentStation.name)
            .setSubText(metadata?.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
            .setLargeIcon(description?.iconBitmap)
            .setContentIntent(contentPendingIntent)
            .setDeleteIntent(stopPendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.logo)

        // The order actions are added fixes the indices used by setShowActionsInCompactView: 0
        // previous, 1 play or pause, 2 next, 3 close.
        notificationBuilder.addAction(
            NotificationCompat.Action(
                android.R.drawable.ic_media_previous, getString(R.string.previous), prevPendingIntent
            )
        )
        if (MediaManager.isPlaying) {
            notificationBuilder.addAction(
                NotificationCompat.Action(
                    R.drawable.pausev, getString(R.string.pause), playPauseActionPendingIntent
                )
            )
        } else {
            notificationBuilder.addAction(
                NotificationCompat.Action(
                    R.drawable.playb, getString(R.string.play), playPauseActionPendingIntent
                )
            )
        }
        notificationBuilder.addAction(
            NotificationCompat.Action(
                android.R.drawable.ic_media_next, getString(R.string.next), nextPendingIntent
            )
        )
        notificationBuilder.addAction(
            NotificationCompat.Action(
                android.R.drawable.ic_menu_close_clear_cancel,
                getString(R.string.close),
                stopServicePendingIntent
            )
        )
        // The compact view shows previous, play/pause and next; close appears only in the expanded
        // view.
        notificationBuilder.setStyle(
            androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.sessionToken)
                .setShowActionsInCompactView(0, 1, 2)
        )

        return notificationBuilder.build()
    }

    private fun updateNotification() {
        if (shouldCreateNotification()) {
            // Reusing NOTIFICATION_ID replaces the foreground notification in place instead of
            // adding a second one.
            notificationManager.notify(NOTIFICATION_ID, createNotification())
        }
    }

    private fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = getString(R.string.notification_channel_description)
            }
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Each handle method updates MediaManager first, then the session state, then the
     * notification, which reads MediaManager.isPlaying for its play/pause button.
     */
    private fun handlePlay() {
        MediaManager.play(this, MediaManager.currentStationIndex)
        updatePlaybackState(true)
        updateNotification()
    }

    private fun handlePause() {
        MediaManager.pause(this)
        updatePlaybackState(false)
        updateNotification()
    }

    private fun handleSkipToNext() {
        val nextIndex = (MediaManager.currentStationIndex + 1) % MediaManager.stations.size
        MediaManager.play(this, nextIndex)
        updatePlaybackState(true)
        updateNotification()
    }

    private fun handleSkipToPrevious() {
        // Wraps around to the last station when at the first one
        val prevIndex = (if (MediaManager.currentStationIndex - 1 < 0) MediaManager.stations.size else MediaManager.currentStationIndex) - 1
        MediaManager.play(this, prevIndex)
        updatePlaybackState(true)
        updateNotification()
    }

    private fun handleStop() {
        MediaManager.stop(this)
        // Position is reported as unknown at speed 1.0, the same as in updatePlaybackState.
        stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
        mediaSession.setPlaybackState(stateBuilder.build())
        // The session is deactivated and the notification removed before stopSelf; onDestroy then
        // releases the session.
        mediaSession.isActive = false
        stopForeground(true)
        stopSelf()
    }

    /**
     * Maps the flag only to PLAYING or PAUSED; STOPPED is set only by handleStop.
     */
    private fun updatePlaybackState(isPlaying: Boolean) {
        val state = if (isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        stateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
        mediaSession.setPlaybackState(stateBuilder.build())
    }
}
