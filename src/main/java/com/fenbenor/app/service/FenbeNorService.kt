/*
 * Runs the app's media browser service, which owns the player controller, a media session and the
 * foreground playback notification, and offers media clients such as car head units a browse tree
 * of liked songs, recommendations, downloads, search, artists and podcasts. Browse and search
 * requests are answered later on the main-thread coroutine scope by builder methods that turn
 * repository, extractor and podcast data into MediaItems whose IDs carry a type prefix. Player
 * callbacks and flows feed updatePlaybackState, updateNowPlayingMetadata and updateNotification,
 * which push state to the session and the notification. Shared preferences hold the remembered
 * position, the last played track for the recent root, search history and the filter options. When
 * a queue ends or a car client first connects, loadAutoplayQueue refills the queue from liked
 * songs or from tag searches.
 */
package com.fenbenor.app.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.fenbenor.app.R
import com.fenbenor.app.data.model.LyricLine
import com.fenbenor.app.data.model.MusicTags
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import com.fenbenor.app.network.ApiClient
import unnamed.DelayedVolumeApply
import unnamed.LocaleContextWrapper
import unnamed.MusicRepository
import unnamed.watchNextUpdater
import unnamed.QueryCallable
import unnamed.FenbeNorSessionCallback
import unnamed.MusicPlayerController
import unnamed.MusicPlayerStarter
import unnamed.PodcastRepository
import unnamed.RecommendationLoader
import unnamed.RefreshCoroutine
import unnamed.MediaExtractor2
import unnamed.fillRelatedQueue
import unnamed.cacheTimestamp
import unnamed.getRecommendations
import unnamed.syncLibrary
import unnamed.lyricsLoader
import unnamed.savePosition
import unnamed.bindService
import unnamed.search

/**
 * Publishes itself through the companion's instance between onCreate and onDestroy. Every browse,
 * search and state update runs on serviceScope, so the fields below are read and written only from
 * the main thread.
 */
class FenbeNorService : MediaBrowserServiceCompat() {

  /**
   * Holds process-wide flags, preference keys, browse tree IDs and media ID prefixes that other
   * classes share with the service.
   */
  companion object {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no service is alive.
     */
    @JvmField
    var instance: FenbeNorService? = null

    /**
     * One-shot flag: the next handleAutoplay call consumes it, resets it to false and returns
     * without queueing anything.
     */
    @JvmField
    var skipAutoplay = false

    /**
     * Both the placeholder notification and the playback notification use this channel and the
     * same notification ID, so each new notification replaces the one before it.
     */
    private const val CHANNEL_ID = "fenbenor_playback"
    private const val NOTIFICATION_ID = 1

    // Preference keys
    const val PREFS_NAME = "fenbenor_prefs"
    const val PREF_AUTOPLAY = "autoplay_enabled"
    const val PREF_DOWNLOAD_FORMAT = "download_format"
    const val PREF_FILTER_LIVE = "filter_live"
    const val PREF_FILTER_LONG = "filter_long"
    const val PREF_FILTER_SHORT = "filter_short"
    const val PREF_PLAYBACK_MODE = "playback_mode"
    const val PREF_RECO_SOURCE = "reco_source"
    const val PREF_REMEMBER_POSITION = "remember_position"
    const val PREF_RENAME_MP3 = "rename_mp3_experimental"
    const val PREF_STORAGE_PATH = "storage_path"
    const val PREF_VIDEO_QUALITY = "video_quality"

    // Browse tree IDs
    private const val ROOT_ID = "ROOT"
    /**
     * Root handed out only when a client asks for recent media and a track for the recent item has
     * been saved; its only child is buildRecentItem's entry.
     */
    private const val RECENT_ROOT_ID = "RECENT_ROOT"
    private const val SEARCH_ID = "SEARCH"
    private const val LIKED_SONGS_ID = "LIKED_SONGS"
    private const val RECOMMENDATIONS_ID = "RECOMMENDATIONS"
    private const val DOWNLOADS_ID = "DOWNLOADS"
    private const val MOST_PLAYED_ID = "MOST_PLAYED"
    private const val RECENT_ID = "RECENT"
    private const val BY_ARTIST_ID = "BY_ARTIST"
    private const val PODCASTS_ID = "PODCASTS"
    private const val ARTIST_PREFIX = "ARTIST:"
    private const val PODCAST_CHANNEL_PREFIX = "PODCAST_CH:"
    /**
     * Child ID of a saved search query, e.g. "SEARCH_QUERY:jazz"; onLoadChildren strips the prefix
     * and runs buildSearchResults on the rest.
     */
    private const val SEARCH_QUERY_PREFIX = "SEARCH_QUERY:"

    // Playable media ID prefixes
    private const val PLAY_AR = "PLAY_AR:"
    /**
     * The builders write these prefixes as literal text inside their media IDs, so a changed
     * constant must be matched in those string templates.
     */
    private const val PLAY_DL = "PLAY_DL:"
    private const val PLAY_LIKED = "PLAY_LIKED:"
    private const val PLAY_MP = "PLAY_MP:"
    private const val PLAY_PC = "PLAY_PC:"
    private const val PLAY_PL = "PLAY_PL:"
    private const val PLAY_REC = "PLAY_REC:"
    private const val PLAY_RECO = "PLAY_RECO:"
    private const val PLAY_SR = "PLAY_SR:"

    /**
     * 6 × 60 × 1000 = 360000 ms; tracks up to and including six minutes count as short in
     * filterByDuration, longer ones as long.
     */
    private const val DURATION_THRESHOLD_MS = 6 * 60 * 1000L

    // Custom playback actions
    const val ACTION_LIKE = "com.fenbenor.app.ACTION_LIKE"
    const val ACTION_UNLIKE = "com.fenbenor.app.ACTION_UNLIKE"
    const val ACTION_SHOW_LYRICS = "com.fenbenor.app.ACTION_LYRICS"

    private const val TAG = "FenbeNorService"
  }

  /**
   * Main dispatcher scope shared by every coroutine the service starts; onDestroy cancels it,
   * which also stops the flow collectors launched in onCreate.
   */
  val serviceScope = CoroutineScope(Dispatchers.Main)
  /**
   * Created in onCreate; any member that touches it before onCreate would throw, because it is
   * lateinit.
   */
  lateinit var musicPlayer: MusicPlayerController
    private set

  lateinit var extractor: MediaExtractor2
  private lateinit var mediaSession: MediaSessionCompat
  /**
   * Set by the first qualifying client in onGetRoot so that the online signal and autoplay fire
   * once per service life; onDestroy resets it.
   */
  private var isAutoConnected = false

  val podcastRepository = PodcastRepository()

  lateinit var prefs: SharedPreferences
  lateinit var repository: MusicRepository
  lateinit var recommendationEngine: RecommendationLoader
  /**
   * Message kept from the last player error; updatePlaybackState shows it only while the player
   * reports an error and clears it as soon as none is reported.
   */
  private var lastErrorMessage: String? = null
  /**
   * Built during field initialisation with this service, before onCreate runs; it is attached to
   * the session in onCreate.
   */
  private val mediaSessionCallback = FenbeNorSessionCallback(this)

  /**
   * Builds a browsable menu node. A nonzero icon resource becomes an android.resource URI under
   * this package; 0 leaves the icon unset.
   */
  private fun browsableItem(
    id: String,
    title: String,
    subtitle: String,
    iconResId: Int = 0
  ): MediaBrowserCompat.MediaItem {
    val iconUri = if (iconResId != 0) {
      Uri.parse("android.resource://$packageName/$iconResId")
    } else null
    return MediaBrowserCompat.MediaItem(
      MediaDescriptionCompat.Builder()
        .setMediaId(id)
        .setTitle(title)
        .setSubtitle(subtitle)
        .setIconUri(iconUri)
        .build(),
      MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
    )
  }

  /**
   * Builds a playable entry whose subtitle gets the duration appended, e.g. 215000 ms gives 215 s,
   * so minutes 3 and seconds 35, and the subtitle "Artist · 3:35". A zero or negative duration
   * adds no text and no extras bundle.
   */
  fun playableItem(
    id: String,
    title: String,
    subtitle: String,
    artworkUrl: String?,
    durationMs: Long = 0
  ): MediaBrowserCompat.MediaItem {
    val durationStr = if (durationMs > 0) {
      val seconds = (durationMs / 1000) % 60
      val minutes = (durationMs / 1000) / 60
      " · %d:%02d".format(minutes, seconds)
    } else ""
    val iconUri = artworkUrl?.let { Uri.parse(it) }
    // Pack duration in extras
    val extras = Bundle().apply {
      if (durationMs > 0) putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
    }
    return MediaBrowserCompat.MediaItem(
      MediaDescriptionCompat.Builder()
        .setMediaId(id)
        .setTitle(title)
        .setSubtitle(subtitle + durationStr)
        .setIconUri(iconUri)
        .setExtras(if (durationMs > 0) extras else null)
        .build(),
      MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
    )
  }

  /**
   * Lists podcast channels as browsable nodes. A channel with a filter title gets an ID like
   * "PODCAST_CH:abc|Talks", which buildPodcastEpisodes splits again. Any exception is logged and
   * yields an empty list, so the browser sees an empty folder instead of an error.
   */
  suspend fun buildPodcastChannels(): MutableList<MediaBrowserCompat.MediaItem> {
    return try {
      val podcasts = podcastRepository.getChannels()
      if (podcasts.isEmpty()) mutableListOf()
      else podcasts.map { pc ->
        val subtitle = if (pc.lastVideoTitle.isNotEmpty()) pc.lastVideoTitle
        else pc.subscriberCount
        browsableItem(
          "PODCAST_CH:${pc.channelId}" + if (pc.filterTitle.isNotEmpty()) "|${pc.filterTitle}" else "",
          pc.title,
          subtitle
        )
      }.toMutableList()
    } catch (e: Exception) {
      Log.e(TAG, "Podcast channels error: ${e.message}")
      mutableListOf()
    }
  }

  /**
   * Takes the ID with its prefix removed. split with limit 2 cuts at the first bar only, so
   * "abc|Live|x" gives channel "abc" and filter "Live|x"; without a bar the filter is empty.
   */
  suspend fun buildPodcastEpisodes(id: String): MutableList<MediaBrowserCompat.MediaItem> {
    return try {
      val parts = id.split("|", limit = 2)
      val channelId = parts[0]
      val filterLabel = if (parts.size > 1) parts[1] else ""
      val result = podcastRepository.getEpisodes(channelId, filterLabel)
      // Each episode ID keeps the whole channel part, filter included, e.g.
      // "PLAY_PC:abc|Live:vid1".
      result.episodes.map { ep ->
        playableItem(
          "PLAY_PC:$id:${ep.videoId}",
          ep.title,
          ep.publishedText,
          ep.thumbnailUrl,
          ep.duration
        )
      }.toMutableList()
    } catch (e: Exception) {
      Log.e(TAG, "Podcast episodes error: ${e.message}")
      mutableListOf()
    }
  }

  /**
   * Order of checks: the one-shot skip flag, the autoplay preference (on by default), an already
   * playing player, then a remembered position; only when all of these pass is a fresh autoplay
   * queue loaded.
   */
  fun handleAutoplay() {

    if (skipAutoplay) {
      skipAutoplay = false
      return
    }
    if (!prefs.getBoolean(PREF_AUTOPLAY, true)) return
    if (musicPlayer.isPlaying.value) return
    if (tryResumeLastPosition()) return
    Log.d(TAG, "Autoplay triggered")
    serviceScope.launch {
      loadAutoplayQueue()
    }
  }

  /**
   * Recommendation items kept for recoCacheDurationMs after they are built; null means the next
   * request rebuilds them.
   */
  private var cachedRecoItems: List<MediaBrowserCompat.MediaItem>? = null
  /** The tracks of [cachedRecoItems]: a played item queues these. */
  var cachedRecoTracks: List<TrackItem> = emptyList()
  private var cachedRecoTimestamp = 0L
  /**
   * 30 × 60 × 1000 = 1800000 ms, i.e. thirty minutes.
   */
  private val recoCacheDurationMs = 30 * 60 * 1000L

  /**
   * Clears both this cache and the engine's timestamp, then tells subscribed clients to reload the
   * recommendations folder.
   */
  fun invalidateRecoCache() {
    cachedRecoItems = null
    cachedRecoTimestamp = 0L
    recommendationEngine.cacheTimestamp = 0L
    notifyChildrenChanged(RECOMMENDATIONS_ID)
  }

  /**
   * Serves a copy of the cached list while it is younger than thirty minutes; otherwise asks the
   * engine, filters by duration, and stores items, tracks and time together. A failure returns an
   * empty list and leaves the old cache untouched.
   */
  suspend fun getOrBuildRecommendationItems(): MutableList<MediaBrowserCompat.MediaItem> {
    if (cachedRecoItems != null &&
      System.currentTimeMillis() - cachedRecoTimestamp < recoCacheDurationMs
    ) {
      return cachedRecoItems!!.toMutableList()
    }

    return try {
      // Reads the same key as PREF_RECO_SOURCE, with "liked_styles" used when the key is absent.
      val source = prefs.getString("reco_source", "liked_styles") ?: "liked_styles"
      val recoTracks = filterByDuration(recommendationEngine.getRecommendations(source, this@FenbeNorService))
      val items = recoTracks.map { track ->
        playableItem(
          "PLAY_RECO:${track.videoId}",
          track.title, track.channelName, track.thumbnailUrl, track.duration
        )
      }
      cachedRecoItems = items
      cachedRecoTracks = recoTracks
      cachedRecoTimestamp = System.currentTimeMillis()
      items.toMutableList()
    } catch (e: Exception) {
      mutableListOf()
    }
  }

  /**
   * Fire-and-forget: the loading runs on serviceScope, and this method returns at once.
   */
  fun fetchLyrics(title: String, artist: String) {
    serviceScope.launch { lyricsLoader(this@FenbeNorService, title, artist) }
  }

  /**
   * Writes the remember-position record only when the option is on, a track is set and the player
   * is past position 0. It is called from onTaskRemoved and onDestroy.
   */
  fun savePlaybackPosition() {

    if (!prefs.getBoolean(PREF_REMEMBER_POSITION, false)) return
    val np = musicPlayer.nowPlaying.value ?: return
    val pos = musicPlayer.player.currentPosition
    if (pos <= 0) return
    prefs.edit()
      .putString("last_video_id", np.videoId)
      .putLong("last_position_ms", pos)
      .putString("last_title", np.title)
      .putString("last_artist", np.artist)
      .putString("last_thumbnail", np.thumbnailUrl)
      .putLong("last_duration", np.duration)
      .apply()
  }

  /**
   * Returns true when it has queued the remembered track, which makes handleAutoplay skip its own
   * queue. A missing ID or a stored position of 0 or less returns false.
   */
  private fun tryResumeLastPosition(): Boolean {
    if (!prefs.getBoolean(PREF_REMEMBER_POSITION, false)) return false
    val videoId = prefs.getString("last_video_id", null) ?: return false
    val positionMs = prefs.getLong("last_position_ms", 0L)
    if (positionMs <= 0) return false

    val title = prefs.getString("last_title", "Unknown") ?: "Unknown"
    val artist = prefs.getString("last_artist", "Unknown") ?: "Unknown"
    val thumb = prefs.getString("last_thumbnail", "") ?: ""
    val dur = prefs.getLong("last_duration", 0L)

    Log.d(TAG, "Resuming last position: $title at ${positionMs}ms")
    // A one-track queue rebuilt from the saved fields; missing title or artist fall back to
    // "Unknown".
    musicPlayer.setQueue(0, listOf(TrackItem(videoId, title, artist, thumb, dur)), false)

    serviceScope.launch { DelayedVolumeApply(this@FenbeNorService, positionMs)() }

    // Only the ID and position are removed, so the next resume check fails and the same position
    // is not restored twice.
    prefs.edit()
      .remove("last_video_id")
      .remove("last_position_ms")
      .apply()

    return true
  }

  /**
   * Main-looper handler that runs the lyrics poller; onNowPlayingChanged and onDestroy remove its
   * callbacks.
   */
  val lyricsHandler = Handler(Looper.getMainLooper())
  var lastLyricLine = ""
  var currentParsedLyrics: List<LyricLine>? = null
  var currentAlbumArt: Bitmap? = null

  /**
   * Re-posts itself every 500 ms, so it keeps polling until its callbacks are removed.
   */
  val lyricsRunnable = object : Runnable {
    override fun run() {
      updateCurrentLyricLine()
      lyricsHandler.postDelayed(this, 500)
    }
  }

  /**
   * Enters the foreground with a generic notification before any track is known;
   * updateNotification later replaces it under the same ID.
   */
  private fun startForegroundWithPlaceholder() {

    val notification =
      NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_media_play)
        .setContentTitle("Volume-X")
        .setContentText(getString(R.string.notif_ready))
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setSilent(true)
        .build()
    startForeground(NOTIFICATION_ID, notification)
  }

  /**
   * Wraps the base context so resources and getString in this service use the locale that the
   * wrapper supplies.
   */
  public override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
  }

  /**
   * Order matters: prefs, repository and extractor must exist before the controller, the
   * recommendation engine and the collectors use them. Coroutines launched on Dispatchers.Main are
   * posted, not run inline, so they start after onCreate returns and mediaSession has been
   * assigned.
   */
  override fun onCreate() {
    super.onCreate()
    instance = this
    Log.d(TAG, "Service onCreate")

    prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    repository = MusicRepository(this)
    extractor = MediaExtractor2()
    musicPlayer = MusicPlayerController(this)

    syncLibraryToBackend()

    recommendationEngine = RecommendationLoader(repository, extractor)

    // A null track stops the lyrics poller. Every change is also reported as this device's now
    // playing (device ping and the TV Watch Next row).
    musicPlayer.onNowPlayingChanged = { playing ->
      // The previous track's lyrics and art go with it; the new track's load after.
      currentParsedLyrics = null
      currentAlbumArt = null
      lastLyricLine = ""
      serviceScope.launch { watchNextUpdater(playing, this@FenbeNorService) }
      serviceScope.launch {
        if (playing != null) {
          updateNowPlayingMetadata()
          updateNotification()
          loadAlbumArt(playing.thumbnailUrl)
          fetchLyrics(playing.title, playing.artist)
          // One poller per service: a poller still running from the previous track is replaced.
          lyricsHandler.removeCallbacks(lyricsRunnable)
          lyricsHandler.post(lyricsRunnable)
        } else {
          lyricsHandler.removeCallbacks(lyricsRunnable)
        }
      }
    }

    // Both flows drive one state builder, so a change in either playing or buffering republishes
    // the whole state.
    serviceScope.launch { musicPlayer.isPlaying.collect { updatePlaybackState() } }
    serviceScope.launch { musicPlayer.isBuffering.collect { updatePlaybackState() } }

    // Sync queue to MediaSession when it changes
    serviceScope.launch {
      musicPlayer.queue.collect { queue -> syncMediaSessionQueue(queue) }
    }

    // The session token is handed to the browser base class, which gives it to connecting clients;
    // the callback handles their transport commands.
    mediaSession = MediaSessionCompat(this, TAG)
    mediaSession.setCallback(mediaSessionCallback)
    mediaSession.setRatingType(RatingCompat.RATING_HEART)
    mediaSession.isActive = true
    sessionToken = mediaSession.sessionToken

    // The player advances the queue itself at a track end; the service only refreshes its state.
    musicPlayer.onTrackEnded = {
      updatePlaybackState()
    }
    // When the player runs out of queue, loadNextQueue waits until playback stops and then loads a
    // new batch.
    musicPlayer.onQueueEnded = {
      Log.d(TAG, "Queue ended, loading next batch")
      loadNextQueue()
    }
    musicPlayer.onIsPlayingChanged = {
      updatePlaybackState()
      updateNotification()
    }
    // The message is stored before updatePlaybackState runs so that the error state it builds can
    // carry the text.
    musicPlayer.onError = { errorMsg ->
      Log.e(TAG, "Player error: $errorMsg")
      lastErrorMessage = errorMsg
      updatePlaybackState()
    }

    // Each load's end hands the player's error, set or cleared, to the session's state with its message.
    serviceScope.launch { unnamed.runServicePlayback(this@FenbeNorService) }

    // Liked flag, play count, art and lyrics of each new track, and the position saved every 15 s.
    serviceScope.launch { MusicPlayerStarter(this@FenbeNorService).start() }
    serviceScope.launch { savePosition(this@FenbeNorService) }
    serviceScope.launch { bindService(this@FenbeNorService) }
    // Follows which song plays inside long mixes while the service runs.
    serviceScope.launch { RefreshCoroutine().run() }

    // Every non-null track is saved as the recent item, which is what onGetRoot and
    // buildRecentItem read back.
    serviceScope.launch {
      musicPlayer.nowPlaying.collect { np ->
        if (np != null) saveLastPlayedForResume()
      }
    }
  }

  /**
   * Downloads and decodes the cover on the IO dispatcher, then switches to Main to store it and
   * refresh notification and metadata. A null or bad URL, or a network failure, ends in the catch
   * and is only logged.
   */
  fun loadAlbumArt(url: String?) {
    serviceScope.launch(Dispatchers.IO) {
      try {
        val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        withContext(Dispatchers.Main) {
          currentAlbumArt = bitmap
          updateNotification()
          updateNowPlayingMetadata()
        }
      } catch (e: Exception) {
        Log.e(TAG, "Failed to load notification art: ${e.message}")
      }
    }
  }

  /** Queues the tracks related to [videoId] behind the track now playing. */
  suspend fun fillRelatedIfNeeded(videoId: String) {
    fillRelatedQueue(this, videoId)
  }

  private fun syncLibraryToBackend() {
    serviceScope.launch {
      syncLibrary()
    }
  }

  /**
   * Mirrors the player queue into the session; an empty queue clears the session's queue and
   * leaves the title alone.
   */
  fun syncMediaSessionQueue(queue: List<TrackItem>) {
    if (queue.isEmpty()) {
      mediaSession.setQueue(emptyList())
      return
    }
    val queueItems = queue.mapIndexed { index, track ->
      val durSec = track.duration / 1000
      val durStr = if (track.duration > 0)
        " · %d:%02d".format(durSec / 60, durSec % 60) else ""
      val desc = MediaDescriptionCompat.Builder()
        .setMediaId(track.videoId)
        .setTitle(track.title)
        .setSubtitle(track.channelName + durStr)
        .setIconUri(Uri.parse(track.thumbnailUrl))
        .setExtras(
          if (track.duration > 0) {
            Bundle().apply {
              putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.duration)
            }
          } else null
        )
        .build()
      // The queue position is used as the item ID, so IDs run 0, 1, 2 … in queue order.
      QueueItem(desc, index.toLong())
    }
    mediaSession.setQueue(queueItems)
    mediaSession.setQueueTitle("Groja dabar")
    Log.d(TAG, "MediaSession queue synced: ${queueItems.size} items")
  }

  /**
   * Any caller gets a root, and searching is advertised in the extras. Only the first call from
   * this package or one of the listed car clients signals online and may start autoplay.
   */
  override fun onGetRoot(
    clientPackageName: String,
    clientUid: Int,
    rootHints: Bundle?
  ): BrowserRoot? {
    Log.d(TAG, "onGetRoot from: $clientPackageName")

    if (!isAutoConnected) {
      if (clientPackageName == packageName ||
        clientPackageName == "com.google.android.projection.gearhead" ||
        clientPackageName == "com.google.android.carassistant" ||
        clientPackageName.startsWith("com.android.car")
      ) {
        isAutoConnected = true
        serviceScope.launch {
          ApiClient.signalOnline()
        }

        // Autoplay is started only if enabled (on by default) and nothing is loaded yet;
        // handleAutoplay then checks again.
        if (prefs.getBoolean(PREF_AUTOPLAY, true) &&
          musicPlayer.nowPlaying.value == null
        ) {
          serviceScope.launch {
            handleAutoplay()
          }
        }
      }
    }

    val extras = Bundle().apply {
      putBoolean("android.media.browse.SEARCH_SUPPORTED", true)
    }
    // A client asking for recent media gets the one-item recent root, but only when a track for it
    // has been saved; otherwise it gets the full menu.
    return if (rootHints?.getBoolean(BrowserRoot.EXTRA_RECENT) == true &&
      prefs.getString("auto_resume_video_id", null) != null
    ) {
      Log.d(TAG, "onGetRoot: EXTRA_RECENT — returning recent root")
      BrowserRoot(RECENT_ROOT_ID, extras)
    } else {
      BrowserRoot(ROOT_ID, extras)
    }
  }

  /**
   * Answers a browse request by picking a builder from the parent ID: fixed IDs first, then the
   * artist, podcast channel and search query prefixes; an unknown ID returns an empty list.
   */
  override fun onLoadChildren(
    parentId: String,
    result: Result<MutableList<MediaBrowserCompat.MediaItem>>
  ) {
    // detach must be called before this method returns, because the result is sent later from the
    // coroutine.
    result.detach()

    serviceScope.launch {
      val items = when (parentId) {
        ROOT_ID -> buildRootMenu()
        RECENT_ROOT_ID -> buildRecentItem()
        LIKED_SONGS_ID -> buildLikedSongs()
        SEARCH_ID -> buildSearchBrowse()
        RECOMMENDATIONS_ID -> getOrBuildRecommendationItems()
        DOWNLOADS_ID -> buildDownloads()
        MOST_PLAYED_ID -> buildMostPlayed()
        RECENT_ID -> buildRecentlyAdded()
        BY_ARTIST_ID -> buildArtistList()
        PODCASTS_ID -> buildPodcastChannels()
        else -> when {
          parentId.startsWith(ARTIST_PREFIX) ->
            buildArtistSongs(parentId.removePrefix(ARTIST_PREFIX))

          parentId.startsWith(PODCAST_CHANNEL_PREFIX) ->
            buildPodcastEpisodes(parentId.removePrefix(PODCAST_CHANNEL_PREFIX))

          parentId.startsWith(SEARCH_QUERY_PREFIX) ->
            buildSearchResults(parentId.removePrefix(SEARCH_QUERY_PREFIX))

          else -> emptyList()
        }
      }
      result.sendResult(items.toMutableList())
    }
  }

  /**
   * Same dispatch as the method above, with optional paging from the options bundle; a page or
   * page size left at -1 returns the whole list.
   */
  override fun onLoadChildren(
    parentId: String,
    result: Result<MutableList<MediaBrowserCompat.MediaItem>>,
    options: Bundle
  ) {
    result.detach()
    serviceScope.launch {
      val page = options.getInt(MediaBrowserCompat.EXTRA_PAGE, -1)
      val pageSize = options.getInt(MediaBrowserCompat.EXTRA_PAGE_SIZE, -1)
      val items = when (parentId) {
        ROOT_ID -> buildRootMenu()
        RECENT_ROOT_ID -> buildRecentItem()
        LIKED_SONGS_ID -> buildLikedSongs()
        SEARCH_ID -> buildSearchBrowse()
        RECOMMENDATIONS_ID -> getOrBuildRecommendationItems()
        DOWNLOADS_ID -> buildDownloads()
        MOST_PLAYED_ID -> buildMostPlayed()
        RECENT_ID -> buildRecentlyAdded()
        BY_ARTIST_ID -> buildArtistList()
        PODCASTS_ID -> buildPodcastChannels()
        else -> when {
          parentId.startsWith(ARTIST_PREFIX) ->
            buildArtistSongs(parentId.removePrefix(ARTIST_PREFIX))

          parentId.startsWith(PODCAST_CHANNEL_PREFIX) ->
            buildPodcastEpisodes(parentId.removePrefix(PODCAST_CHANNEL_PREFIX))

          parentId.startsWith(SEARCH_QUERY_PREFIX) ->
            buildSearchResults(parentId.removePrefix(SEARCH_QUERY_PREFIX))

          else -> emptyList()
        }
      }
      // Page 2 with size 10 drops 20 items and takes the next 10; a page past the end gives an
      // empty list.
      if (page >= 0 && pageSize > 0) {
        result.sendResult(items.drop(page * pageSize).take(pageSize).toMutableList())
      } else {
        result.sendResult(items.toMutableList())
      }
    }
  }

  /**
   * Top-level menu of eight folders in fixed order; their IDs must match the cases in
   * onLoadChildren.
   */
  fun buildRootMenu() =
    mutableListOf(
      browsableItem(
        SEARCH_ID,
        getString(R.string.browse_search),
        getString(R.string.browse_search_subtitle),
        android.R.drawable.ic_menu_search
      ),
      browsableItem(
        LIKED_SONGS_ID,
        "Mano Megstamos",
        "Liked songs",
        android.R.drawable.star_on
      ),
      browsableItem(
        RECOMMENDATIONS_ID,
        "Rekomenduojamos",
        "For You",
        android.R.drawable.ic_menu_slideshow
      ),
      browsableItem(
        DOWNLOADS_ID,
        getString(R.string.browse_downloads_title),
        getString(R.string.browse_downloads_subtitle),
        android.R.drawable.stat_sys_download_done
      ),
      browsableItem(
        MOST_PLAYED_ID,
        getString(R.string.browse_most_played_title),
        getString(R.string.browse_most_played_subtitle),
        android.R.drawable.ic_menu_recent_history
      ),
      browsableItem(
        RECENT_ID,
        getString(R.string.browse_recent_title),
        getString(R.string.browse_recent_subtitle),
        android.R.drawable.ic_menu_add
      ),
      browsableItem(
        BY_ARTIST_ID,
        getString(R.string.browse_by_artist_title),
        getString(R.string.browse_by_artist_subtitle),
        android.R.drawable.ic_menu_sort_by_size
      ),
      browsableItem(
        PODCASTS_ID,
        getString(R.string.podcast_browse_title),
        getString(R.string.podcast_browse_subtitle),
        android.R.drawable.ic_btn_speak_now
      ),
    )

  /**
   * Builds the single recent item from the auto_resume keys. Its media ID is the bare video ID
   * without a play prefix, and a missing ID or empty title yields an empty list.
   */
  fun buildRecentItem(): MutableList<MediaBrowserCompat.MediaItem> {
    val videoId = prefs.getString("auto_resume_video_id", null) ?: return mutableListOf()
    val title = prefs.getString("auto_resume_title", "") ?: ""
    val artist = prefs.getString("auto_resume_artist", "") ?: ""
    val thumb = prefs.getString("auto_resume_thumbnail", "") ?: ""
    val duration = prefs.getLong("auto_resume_duration", 0L)
    if (title.isEmpty()) return mutableListOf()
    Log.d(TAG, "buildRecentItem: $title - $artist")
    return mutableListOf(playableItem(videoId, title, artist, thumb, duration))
  }

  /**
   * Overwrites the recent item's record on each call; unlike savePlaybackPosition it stores no
   * position and ignores the remember-position option.
   */
  fun saveLastPlayedForResume() {
    val np = musicPlayer.nowPlaying.value ?: return
    prefs.edit()
      .putString("auto_resume_video_id", np.videoId)
      .putString("auto_resume_title", np.title)
      .putString("auto_resume_artist", np.artist)
      .putString("auto_resume_thumbnail", np.thumbnailUrl)
      .putLong("auto_resume_duration", np.duration)
      .apply()
  }

  /**
   * Takes the first value the liked-songs flow emits, so the list is a snapshot, not a live view.
   */
  suspend fun buildLikedSongs(): MutableList<MediaBrowserCompat.MediaItem> {
    return repository
      .getLikedSongs()
      .first()
      .map { song ->
        playableItem(
          "PLAY_LIKED:${song.videoId}",
          song.title,
          song.artist,
          song.thumbnailUrl,
          song.duration
        )
      }
      .toMutableList()
  }

  /**
   * The 50 entries that the DAO's most-played query returns for a limit of 50.
   */
  suspend fun buildMostPlayed(): MutableList<MediaBrowserCompat.MediaItem> {
    return repository
      .likedSongDao
      .getMostPlayed(50)
      .map { song ->
        playableItem(
          "PLAY_MP:${song.videoId}",
          song.title,
          song.artist,
          song.thumbnailUrl,
          song.duration
        )
      }
      .toMutableList()
  }

  /**
   * Each stored query becomes a folder, newest first, whose ID carries the query for
   * buildSearchResults.
   */
  fun buildSearchBrowse(): MutableList<MediaBrowserCompat.MediaItem> {
    val history = getSearchHistoryFromPrefs()
    return history.map { query ->
      browsableItem(
        "$SEARCH_QUERY_PREFIX$query",
        query,
        "Search: $query",
        android.R.drawable.ic_menu_search
      )
    }.toMutableList()
  }

  /**
   * Adds a picked query to the front of the history. E.g. with ["rock", "jazz"] and the pick "Rock
   * music", "rock" is dropped because the new query extends it, giving ["Rock music", "jazz"]. A
   * blank query is ignored.
   */
  fun saveSearchHistoryOnPick(query: String) {
    val trimmed = query.trim().toString()
    if (trimmed.isEmpty()) return
    val history = getSearchHistoryFromPrefs().toMutableList()

    val lowerQuery = trimmed.lowercase()
    // Drop the same query and shorter queries that this one extends
    history.removeAll { existing ->
      val lowerExisting = existing.lowercase()
      lowerExisting == lowerQuery || lowerQuery.startsWith(lowerExisting)
    }
    history.add(0, trimmed)

    // Only the 20 newest queries are kept; older ones drop off the end.
    while (history.size > 20) history.removeAt(history.size - 1)
    prefs.edit().putString("search_history", JSONArray(history).toString()).apply()

    serviceScope.launch {
      notifyChildrenChanged(SEARCH_ID)
    }
  }

  /**
   * Reads the history as a JSON array of strings; a missing key or bad JSON gives an empty list.
   */
  private fun getSearchHistoryFromPrefs(): List<String> {
    val json = prefs.getString("search_history", null) ?: return emptyList()
    return try {
      val arr = JSONArray(json)
      (0 until arr.length()).map { arr.getString(it) }
    } catch (e: Exception) {
      emptyList()
    }
  }

  /**
   * Up to 50 extractor results, duration-filtered; the query goes into each media ID, e.g.
   * "PLAY_SR:jazz:vid1". Errors are logged and give an empty list.
   */
  suspend fun buildSearchResults(query: String): MutableList<MediaBrowserCompat.MediaItem> {
    return try {
      val results = extractor.search(query, 50).let { filterByDuration(it) }
      results.map { track ->
        playableItem(
          "PLAY_SR:$query:${track.videoId}",
          track.title,
          track.channelName,
          track.thumbnailUrl,
          track.duration
        )
      }.toMutableList()
    } catch (e: Exception) {
      Log.e(TAG, "Browse search error: ${e.message}")
      mutableListOf()
    }
  }

  /**
   * The 20 entries the repository returns for a limit of 20.
   */
  suspend fun buildRecentlyAdded(): MutableList<MediaBrowserCompat.MediaItem> {
    return repository
      .getRecentlyAdded(20)
      .map { song ->
        playableItem(
          "PLAY_REC:${song.videoId}",
          song.title,
          song.artist,
          song.thumbnailUrl,
          song.duration
        )
      }
      .toMutableList()
  }

  /**
   * Runs a raw query over the liked songs table for its distinct artist names and makes one
   * browsable folder per name, with the name in the ID after ARTIST_PREFIX.
   */
  suspend fun buildArtistList(): MutableList<MediaBrowserCompat.MediaItem> {
    val dao = repository.likedSongDao
    val query = RoomSQLiteQuery.acquire("SELECT DISTINCT artist FROM liked_songs", 0)
    val artists: List<String> =
      CoroutinesRoom.execute(dao.db, false, CancellationSignal(), QueryCallable(dao, query, 1)) as List<String>
    return artists
      .map { artist ->
        browsableItem("$ARTIST_PREFIX$artist", artist, "Browse songs")
      }
      .toMutableList()
  }

  /**
   * The artist name is carried into each media ID, e.g. "PLAY_AR:Name:vid1".
   */
  suspend fun buildArtistSongs(artist: String): MutableList<MediaBrowserCompat.MediaItem> {
    return repository
      .getSongsByArtist(artist)
      .map { song ->
        playableItem(
          "PLAY_AR:$artist:${song.videoId}",
          song.title,
          song.artist,
          song.thumbnailUrl,
          song.duration
        )
      }
      .toMutableList()
  }

  /**
   * Synchronous: the downloaded tracks come straight from the controller's helper with no
   * suspension.
   */
  fun buildDownloads(): MutableList<MediaBrowserCompat.MediaItem> {
    return MusicPlayerController
      .getDownloadedTracks(this@FenbeNorService)
      .map { track ->
        playableItem(
          "PLAY_DL:${track.videoId}",
          track.title,
          track.channelName,
          track.thumbnailUrl,
          track.duration
        )
      }
      .toMutableList()
  }

  /**
   * A blank query answers with the liked songs; any other runs the same search and duration filter
   * as buildSearchResults, with the same media ID format.
   */
  override fun onSearch(query: String, extras: Bundle?, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
    Log.d(TAG, "onSearch: $query")
    result.detach()

    serviceScope.launch {
      val results: List<MediaBrowserCompat.MediaItem> = if (query.isBlank()) {
        buildLikedSongs()
      } else {
        try {
          filterByDuration(extractor.search(query, 50)).map { track ->
            playableItem(
              "PLAY_SR:${query}:${track.videoId}",
              track.title,
              track.channelName,
              track.thumbnailUrl,
              track.duration
            )
          }
        } catch (e: Exception) {
          Log.e(TAG, "onSearch error: ${e.message}")
          emptyList()
        }
      }
      result.sendResult(results.toMutableList())
    }
  }

  /**
   * Hands a media button intent to the session, then goes foreground with the placeholder on every
   * start command; START_STICKY asks the system to recreate the service if it is killed.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    MediaButtonReceiver.handleIntent(mediaSession, intent)
    startForegroundWithPlaceholder()
    return START_STICKY
  }

  /**
   * Saves the position first, then blocks the calling thread until the offline call returns.
   * Exceptions from both client calls are swallowed so the service still stops itself.
   */
  override fun onTaskRemoved(rootIntent: Intent?) {
    Log.d(TAG, "onTaskRemoved — saving position, signaling offline and stopping")
    savePlaybackPosition()
    try {
      runBlocking {
        ApiClient.signalOffline()
      }
    } catch (e: Exception) {
    }
    try {
      ApiClient.shutdown()
    } catch (e: Exception) {
    }
    stopSelf()
    super.onTaskRemoved(rootIntent)
  }

  /**
   * The position is saved while the player still exists, and the scope is cancelled before the
   * player and session are released, so no collector runs against released objects.
   */
  override fun onDestroy() {
    savePlaybackPosition()
    instance = null
    Log.d(TAG, "Service onDestroy")
    isAutoConnected = false
    lyricsHandler.removeCallbacks(lyricsRunnable)
    try {
      ApiClient.shutdown()
    } catch (e: Exception) {
    }
    serviceScope.cancel()
    musicPlayer.release()
    mediaSession.release()
    super.onDestroy()
  }

  /**
   * Keeps each track whose class flag is true: live (duration 0 or less), short (up to six
   * minutes) or long. In download mode a track without a duration is always dropped. When all
   * three flags are false the input comes back unchanged.
   */
  fun filterByDuration(tracks: List<TrackItem>): List<TrackItem> {
    val filterShort = prefs.getBoolean(PREF_FILTER_SHORT, true)
    val filterLong = prefs.getBoolean(PREF_FILTER_LONG, true)
    val filterLive = prefs.getBoolean(PREF_FILTER_LIVE, true)
    val isStreamMode = prefs.getString(PREF_PLAYBACK_MODE, "stream") == "stream"
    if (!filterShort && !filterLong && !filterLive) return tracks

    val filtered = tracks.filter {
      if (!isStreamMode && it.duration <= 0L) return@filter false
      when {
        it.duration <= 0L -> filterLive
        it.duration <= DURATION_THRESHOLD_MS -> filterShort
        else -> filterLong
      }
    }

    // Reordering happens only when both short and long tracks are kept.
    if (!filterShort || !filterLong) return filtered
    val short = mutableListOf<TrackItem>()
    val long = mutableListOf<TrackItem>()
    val live = mutableListOf<TrackItem>()
    for (track in filtered) {
      when {
        track.duration <= 0L -> live.add(track)
        track.duration <= DURATION_THRESHOLD_MS -> short.add(track)
        else -> long.add(track)
      }
    }
    // With only one of the two classes present, the filtered order is kept.
    if (short.isEmpty() || long.isEmpty()) return filtered

    // Alternate short and long tracks, live streams go last
    return ArrayList<TrackItem>(filtered.size).also { result ->
      val si = short.iterator()
      val li = long.iterator()
      while (si.hasNext() || li.hasNext()) {
        if (si.hasNext()) result.add(si.next())
        if (li.hasNext()) result.add(li.next())
      }

      result.addAll(live)
    }
  }

  /**
   * Fills a new queue from liked songs, shuffled, unless forceSearch is set or nothing remains
   * after filtering and exclusion; otherwise it falls back to tag searches. Any uncaught failure
   * is logged and leaves the queue as it was.
   */
  suspend fun loadAutoplayQueue(excludeVideoId: String? = null, forceSearch: Boolean = false) {
    try {
      // ── STEP 1: Load Liked Songs first unless a search is forced ──
      if (!forceSearch) {
        val liked = repository.getLikedSongs().first()
        // Skips liked songs only when the sole liked song is the excluded one or there are none;
        // e.g. one liked song equal to excludeVideoId goes straight to search.
        if (liked.size > 1 || liked.isNotEmpty() && liked[0].videoId != excludeVideoId) {
          val tracks = liked
            .map { TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) }
            .let { filterByDuration(it) }
            .filter { excludeVideoId == null || it.videoId != excludeVideoId }
          if (tracks.isNotEmpty()) {
            musicPlayer.setQueue(0, tracks.shuffled(), false)
            return
          }
        }
      }

      // ── STEP 2: Otherwise fall back to music tags search ──
      val tags = MusicTags.buildSearchQueries(this@FenbeNorService)

      val allResults = mutableListOf<TrackItem>()
      // At most the first three tag queries, ten results each, stopping once 15 or more are
      // gathered; e.g. 10 + 10 from two queries stops after the second.
      for (query in tags.take(3)) {
        try {
          val results = extractor.search(query, 10)
          allResults.addAll(results)
        } catch (e: Exception) {
          // A failed query is skipped, the next one is tried
        }
        if (allResults.size >= 15) break
      }

      val seen = mutableSetOf<String>()
      // set.add returns false for an ID seen before, so only the first occurrence of each video
      // survives.
      val deduped = allResults.filter { seen.add(it.videoId) }
      val filteredList = filterByDuration(deduped)
        .filter { excludeVideoId == null || it.videoId != excludeVideoId }
        .shuffled()

      Log.d(TAG, "loadAutoplayQueue: got ${filteredList.size} from search")
      // An empty result leaves the current queue as it is.
      if (filteredList.isNotEmpty()) {
        musicPlayer.setQueue(0, filteredList, false)
      }
    } catch (e: Exception) {
      Log.e(TAG, "loadAutoplayQueue failed: ${e.message}")
    }
  }

  /**
   * Cancels a previous pending load so that only one waits. first suspends until isPlaying is
   * false, or returns at once if it already is; the track then current is excluded from the new
   * queue.
   */
  private fun loadNextQueue() {
    nextQueueJob?.cancel()
    nextQueueJob = serviceScope.launch {
      musicPlayer.isPlaying.first { !it }
      val current = musicPlayer.nowPlaying.value
      if (current == null) {
        loadAutoplayQueue()
      } else {
        loadAutoplayQueue(excludeVideoId = current.videoId)
      }
    }
  }

  /**
   * Runs every 500 ms from the poller. With lines in ascending time order, lastOrNull picks the
   * line now sung, e.g. lines at 0, 12000 and 25000 ms with position 13000 gives the 12000 line.
   * Metadata is pushed only when the text changes.
   */
  fun updateCurrentLyricLine() {
    val pos = musicPlayer.player.currentPosition
    val lines = currentParsedLyrics ?: return
    val currentLine = lines.lastOrNull { it.timestamp <= pos }
    if (currentLine != null && currentLine.text != lastLyricLine) {
      lastLyricLine = currentLine.text
      updateNowPlayingMetadata(currentLine.text)
    }
  }

  /**
   * Rebuilds the full session metadata for the current track, so any change, like state, a new
   * cover or a lyric line, resends every field. With no track it does nothing.
   */
  fun updateNowPlayingMetadata(lyricLine: String? = null) {
    val np = musicPlayer.nowPlaying.value ?: return

    // The same heart rating goes into both the user rating and the rating keys.
    val rating = if (np.isLiked) RatingCompat.newHeartRating(true) else RatingCompat.newHeartRating(false)

    val metadata =
      MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, np.videoId)
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, np.title)
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, np.artist)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, np.title)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, np.artist)
        .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, np.thumbnailUrl)
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, np.duration)
        .putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, rating)
        .putRating(MediaMetadataCompat.METADATA_KEY_RATING, rating)

    // Lyric shown as the description: the given line, else the last line seen, else none; so calls
    // without an argument keep the current lyric.
    val displayDescription = when {
      lyricLine != null -> lyricLine
      lastLyricLine.isNotEmpty() -> lastLyricLine
      else -> null
    }
    if (displayDescription != null) {

      metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, displayDescription)
    }

    // The decoded cover goes into both art keys only once loadAlbumArt has stored one.
    if (currentAlbumArt != null) {
      metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, currentAlbumArt)
      metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, currentAlbumArt)
    }

    mediaSession.setMetadata(metadata.build())
  }

  /**
   * The coroutine that loadNextQueue started, kept so that a later call can cancel it.
   */
  var nextQueueJob: Job? = null

  /**
   * Builds the playback notification from the current track and play state and reposts it as the
   * foreground notification; with no track it does nothing.
   */
  fun updateNotification() {
    val playing = musicPlayer.nowPlaying.value ?: return
    val isPlaying = musicPlayer.isPlaying.value

    val openIntent =
      Intent(this, MainActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
      }
    val openPi = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    // Compact view indices 0, 1 and 2 point at the three actions in the order added: previous,
    // play/pause and next. The notification is ongoing only while playing.
    val builder =
      NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_media_play)
        .setContentTitle(playing.title)
        .setContentText(playing.artist)
        .setContentIntent(openPi)
        .setLargeIcon(currentAlbumArt)
        .setStyle(MediaStyle()
            .setMediaSession(mediaSession.sessionToken)
            .setShowActionsInCompactView(0, 1, 2))
        .addAction(
          android.R.drawable.ic_media_previous,
          "Previous",
          MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
        )
        .addAction(
          if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
          if (isPlaying) "Pause" else "Play",
          MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY_PAUSE)
        )
        .addAction(
          android.R.drawable.ic_media_next,
          "Next",
          MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
        )
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setOngoing(isPlaying)
        .setSilent(true)

    // Reposting under the same ID replaces the earlier notification, the placeholder included.
    startForeground(NOTIFICATION_ID, builder.build())
  }

  /** Hands the player's current error on to the session's playback state (EmitDispatcher kind 4). */
  fun forwardPlayerError() {
    musicPlayer.playbackError.value?.let { lastErrorMessage = it }
    updatePlaybackState()
  }

  /**
   * Publishes the session state from the controller's flows and the player's current position, at
   * speed 1, with a fixed action set and per-track custom actions.
   */
  fun updatePlaybackState() {
    val playing = musicPlayer.nowPlaying.value
    val isPlaying = musicPlayer.isPlaying.value
    val isBuffering = musicPlayer.isBuffering.value
    val hasError = musicPlayer.playbackError.value != null
    val position = musicPlayer.player.currentPosition

    // Priority runs error, buffering, playing, paused with a track, then none; e.g. an error while
    // buffering reports STATE_ERROR.
    val state =
      when {
        hasError -> PlaybackStateCompat.STATE_ERROR
        isBuffering -> PlaybackStateCompat.STATE_BUFFERING
        isPlaying -> PlaybackStateCompat.STATE_PLAYING
        playing != null -> PlaybackStateCompat.STATE_PAUSED
        else -> PlaybackStateCompat.STATE_NONE
      }

    val actions = (
      PlaybackStateCompat.ACTION_STOP or
      PlaybackStateCompat.ACTION_PAUSE or
      PlaybackStateCompat.ACTION_PLAY or
      PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
      PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
      PlaybackStateCompat.ACTION_SET_RATING or
      PlaybackStateCompat.ACTION_SEEK_TO or
      PlaybackStateCompat.ACTION_PLAY_PAUSE or
      PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
      PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
      PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM
    )

    val customActions = mutableListOf<PlaybackStateCompat.CustomAction>()
    // The stored message is attached only while an error exists, and is cleared once the player
    // reports none.
    val errorMsg = if (hasError) lastErrorMessage else null
    if (!hasError) lastErrorMessage = null
    // With a track set there are exactly two custom actions: like or unlike, chosen from the
    // track's liked flag, plus lyrics.
    if (playing != null) {
      if (playing.isLiked) {
        customActions.add(
          PlaybackStateCompat.CustomAction.Builder(
            ACTION_UNLIKE,
            "Unlike",
            android.R.drawable.star_on
          )
            .build()
        )
      } else {
        customActions.add(
          PlaybackStateCompat.CustomAction.Builder(
            ACTION_LIKE,
            "Like",
            android.R.drawable.star_off
          )
            .build()
        )
      }
      customActions.add(
        PlaybackStateCompat.CustomAction.Builder(
          ACTION_SHOW_LYRICS,
          "Lyrics",
          android.R.drawable.ic_menu_edit
        )
          .build()
      )
    }

    val stateBuilder = PlaybackStateCompat.Builder()
      .setState(state, position, 1f)
      .setActions(actions)
    for (customAction in customActions) {
      stateBuilder.addCustomAction(customAction)
    }
    if (errorMsg != null) {
      stateBuilder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, errorMsg)
    }
    mediaSession.setPlaybackState(stateBuilder.build())
  }
}
