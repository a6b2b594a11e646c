/*
 * Runs the TV full-screen player screen, with an overlay of track info and a slide-in queue panel.
 * After connecting to FenbeNorService through a MediaBrowserCompat, it drives playback via the
 * session's transport controls, while reading the service's musicPlayer directly for the player,
 * queue flows and quality list. The Player.Listener is re-attached in onStart and on each metadata
 * change and removed in onStop. A 500 ms main-thread loop refreshes the time labels. queueOpen and
 * overlayVisible decide how D-pad and media keys are routed and whether the overlay's five-second
 * auto-hide is armed.
 */
package com.fenbenor.app.ui.tv

import android.app.AlertDialog
import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import coil.load
import coil.transform.RoundedCornersTransformation
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.ArenaSocketListener
import unnamed.SocketClient
import unnamed.TvPlaybackRunnable

class TvPlaybackActivity : TvBaseActivity(), ArenaSocketListener {
    /**
     * Bound to the main looper, so the overlay auto-hide, the progress loop and the delayed queue
     * close all run on the UI thread; onDestroy clears every message on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starts true and is set at the start of each fade in toggleOverlay, not when the fade ends.
     */
    private var overlayVisible = true
    private val hideOverlayRunnable = Runnable { toggleOverlay(false) }
    /**
     * Main dispatcher, so flow collectors can write to views directly; it is cancelled in
     * onDestroy, which ends every collector launched here.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * While true, auto-hide is not rescheduled and key handling switches to the queue mode in
     * dispatchKeyEvent and onKeyDown.
     */
    private var queueOpen = false

    private lateinit var root: ConstraintLayout
    private lateinit var playerView: PlayerView
    private lateinit var art: ImageView
    private lateinit var loading: ProgressBar
    private lateinit var titleText: TextView
    private lateinit var artistText: TextView
    private lateinit var formatBadge: TextView
    private lateinit var overlay: View
    private lateinit var timeElapsed: TextView
    private lateinit var timeTotal: TextView
    private lateinit var queuePanel: ConstraintLayout
    private lateinit var queueRecycler: RecyclerView
    private lateinit var queueCountChip: TextView
    private lateinit var queueFooter: TextView
    private lateinit var queueEmpty: TextView
    private lateinit var nowPlayingThumb: ImageView
    private lateinit var nowPlayingTitle: TextView
    private lateinit var nowPlayingArtist: TextView
    private lateinit var queueAdapter: TvQueueAdapter

    private lateinit var mediaBrowser: MediaBrowserCompat
    /**
     * Stays null until the browser connects; until then onKeyDown passes every key to the
     * superclass.
     */
    private var mediaController: MediaControllerCompat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_playback)

        root = findViewById(R.id.tvPlaybackRoot)
        playerView = findViewById(R.id.tvPlayerView)
        art = findViewById(R.id.tvPlayerArt)
        loading = findViewById(R.id.tvPlayerLoading)
        titleText = findViewById(R.id.tvPlayerTitle)
        artistText = findViewById(R.id.tvPlayerArtist)
        formatBadge = findViewById(R.id.tvPlayerFormatBadge)
        overlay = findViewById(R.id.tvPlayerOverlay)
        timeElapsed = findViewById(R.id.tvPlayerTimeElapsed)
        timeTotal = findViewById(R.id.tvPlayerTimeTotal)
        queuePanel = findViewById(R.id.tvQueuePanel)
        queueRecycler = findViewById(R.id.queueRecycler)
        queueCountChip = findViewById(R.id.queueCountChip)
        queueFooter = findViewById(R.id.queueFooter)
        queueEmpty = findViewById(R.id.queueEmpty)
        val nowPlayingView = findViewById<View>(R.id.queueNowPlaying)
        nowPlayingThumb = nowPlayingView.findViewById(R.id.nowPlayingThumbnail)
        nowPlayingTitle = nowPlayingView.findViewById(R.id.nowPlayingTitle)
        nowPlayingArtist = nowPlayingView.findViewById(R.id.nowPlayingArtist)

        queueAdapter = TvQueueAdapter { pos -> onQueueItemClick(pos) }
        queueRecycler.layoutManager = LinearLayoutManager(this)
        queueRecycler.adapter = queueAdapter
        // Animator is removed so list resubmits on each queue or now-playing change do not animate
        // rows.
        queueRecycler.itemAnimator = null

        // mediaBrowser is assigned here, which onDestroy relies on when it calls disconnect.
        connectMediaBrowser()
        scheduleAutoHide()

        SocketClient.addListener(this)

        // Both observers return without collecting if the service instance is not yet available at
        // this point, and they are not retried later.
        observeQuality()
        observeQueue()
    }

    override fun onStart() {
        super.onStart()
        // Paired with detachPlayer in onStop; the updateRunnable loop reposts itself every 500 ms
        // until removed there.
        attachPlayer()
        handler.post(updateRunnable)
    }

    override fun onResume() {
        super.onResume()
        TvChatOverlay.applyToActivity(this)
    }

    override fun onStop() {
        detachPlayer()
        handler.removeCallbacks(updateRunnable)
        super.onStop()
    }

    override fun onDestroy() {
        // Cancelling the scope first stops the collectors before the views they write to are torn
        // down.
        scope.cancel()
        SocketClient.listeners.remove(this)
        handler.removeCallbacksAndMessages(null)
        detachPlayer()
        mediaController?.unregisterCallback(controllerCallback)
        mediaBrowser.disconnect()
        super.onDestroy()
    }

    private fun observeQuality() {
        val s = FenbeNorService.instance ?: return
        scope.launch {
            s.musicPlayer.sourceLabelFlow.collect { label ->
                if (label != null) formatBadge.text = label
            }
        }
    }

    private fun observeQueue() {
        val s = FenbeNorService.instance ?: return
        scope.launch {
            s.musicPlayer.queueFlow.collect { items ->
                refreshQueueUi(items, s.musicPlayer.queueIndex)
            }
        }
        // A second collector because a track change can move queueIndex without a new queueFlow
        // emission; it re-reads the current queue value and index.
        scope.launch {
            s.musicPlayer.nowPlayingFlow.collect {
                FenbeNorService.instance?.musicPlayer?.let { mp ->
                    val items = mp.queueFlow.value
                    refreshQueueUi(items, mp.queueIndex)
                }
            }
        }
    }

    /**
     * Each row keeps its queue index i, then the current row is dropped. Example: 4 items with
     * currentIndex 1 give rows 0, 2 and 3 and the chip shows "3", while the footer still counts
     * all 4 items.
     */
    private fun refreshQueueUi(items: List<TrackItem>, currentIndex: Int) {
        val rows = items.mapIndexed { i, item ->
            TvQueueAdapter.QueueRow(i, item, i == currentIndex)
        }
        val upcoming = rows.filterNot { it.isCurrent }
        queueAdapter.submitList(upcoming)
        queueCountChip.text = upcoming.size.toString()

        // An out-of-range index leaves the now-playing card showing the previous track.
        val current = items.getOrNull(currentIndex)
        if (current != null) {
            nowPlayingTitle.text = current.title
            nowPlayingArtist.text = current.channelName
            nowPlayingThumb.load(current.thumbnailUrl) {
                crossfade(true)
                // Corner radius is 8 dp converted to pixels by the screen density.
                transformations(RoundedCornersTransformation(resources.displayMetrics.density * 8f))
            }
        }

        // Sums the durations of all items, including the current one, and passes the total as
        // milliseconds.
        val totalMs = items.sumOf { it.duration }
        queueFooter.text = formatQueueTotal(items.size, totalMs)
        queueEmpty.visibility = if (upcoming.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun formatQueueTotal(count: Int, totalMs: Long): String {
        // Integer division truncates. Example: 5,400,000 ms is 90 min, giving "1h 30min"; 59 min
        // stays "59 min".
        val totalMin = totalMs / 60_000L
        val dur = if (totalMin >= 60) {
            String.format("%dh %dmin", totalMin / 60, totalMin % 60)
        } else {
            String.format("%d min", totalMin)
        }
        return getString(R.string.tv_queue_total_fmt, count, dur)
    }

    private fun formatTime(ms: Long): String {
        // Example: 3,725,000 ms is 3725 s, giving "1:02:05"; 65,000 ms has no hour part and gives
        // "1:05".
        val totalSec = ms / 1000
        val hours = totalSec / 3600
        val minutes = totalSec % 3600 / 60
        val seconds = totalSec % 60
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%d:%02d", minutes, seconds)
        }
    }

    private fun onQueueItemClick(adapterPosition: Int) {
        val s = FenbeNorService.instance ?: return
        val mp = s.musicPlayer
        val items = mp.queueState.value
        // Ignores positions outside the queue and the track that is already current, so a click
        // never restarts the playing track.
        if (adapterPosition !in items.indices) return
        if (adapterPosition == mp.queueIndex) return
        mp.queueIndex = adapterPosition
        // Resets skipCount before starting the chosen video by its videoId.
        mp.skipCount = 0
        mp.playVideo(items[adapterPosition].videoId)
    }

    private fun openQueue(): Boolean {
        // Returns false when already open, when the service is missing or when the queue is empty,
        // so DPAD_DOWN then falls through to the superclass.
        if (queueOpen) return false
        val s = FenbeNorService.instance ?: return false
        if (s.musicPlayer.queueFlow.value.isEmpty()) return false
        queueOpen = true
        queuePanel.visibility = View.VISIBLE
        // Shrinks the player to 68% of the root, freeing the rest for the panel.
        animateGuideline(0.68f, 320L)
        // Cancels any pending auto-hide so the overlay stays up while the queue is open.
        handler.removeCallbacks(hideOverlayRunnable)
        // Posted so the adapter has laid out its rows before focus is requested; with no upcoming
        // rows the panel itself takes focus.
        queueRecycler.post {
            if (queueAdapter.currentList.isEmpty()) {
                queuePanel.requestFocus()
                return@post
            }
            queueRecycler.scrollToPosition(0)
            queueRecycler.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
        }
        return true
    }

    private fun closeQueue() {
        if (!queueOpen) return
        queueOpen = false
        animateGuideline(1f, 280L)
        // The 300 ms delay outlasts the 280 ms grow animation, so the panel is hidden only after
        // the player has expanded back over it; focus then returns to the player and auto-hide is
        // rearmed.
        handler.postDelayed({
            queuePanel.visibility = View.GONE
            playerView.requestFocus()
            scheduleAutoHide()
        }, 300)
    }

    // Moves the guideline that separates the player from the queue panel.
    private fun animateGuideline(percent: Float, duration: Long) {
        // Cloning the live layout keeps every other constraint as it is, so only the guideline
        // changes.
        val set = ConstraintSet().apply { clone(root) }
        set.getConstraint(R.id.tvPlayerEndGuide).layout.guidePercent = percent
        // guideEnd and guideBegin are cleared so guidePercent is the only position rule left on
        // the guideline.
        set.getConstraint(R.id.tvPlayerEndGuide).layout.guideEnd = ConstraintSet.UNSET
        set.getConstraint(R.id.tvPlayerEndGuide).layout.guideBegin = ConstraintSet.UNSET
        val transition = ChangeBounds().apply {
            this.duration = duration
            interpolator = DecelerateInterpolator()
        }
        // Must be called before applyTo so the constraint change is captured and animated with
        // ChangeBounds.
        TransitionManager.beginDelayedTransition(root, transition)
        set.applyTo(root)
    }

    private fun scheduleAutoHide() {
        // Removing first keeps at most one hide pending; each call restarts the 5000 ms countdown.
        handler.removeCallbacks(hideOverlayRunnable)
        if (!queueOpen) handler.postDelayed(hideOverlayRunnable, 5000)
    }

    private fun showOverlay() {
        // A hidden overlay fades in, which reschedules the hide itself; a visible one just
        // restarts the countdown unless the queue is open.
        if (!overlayVisible) toggleOverlay(true)
        else if (!queueOpen) scheduleAutoHide()
    }

    private fun toggleOverlay(show: Boolean) {
        overlayVisible = show
        // The 200 ms alpha fade hands the same show flag and this activity to two
        // TvPlaybackRunnable instances, tagged 0 for the start action and 1 for the end action.
        overlay.animate()
            .alpha(if (show) 1f else 0f)
            .setDuration(200)
            .withStartAction(TvPlaybackRunnable(show, this, 0))
            .withEndAction(TvPlaybackRunnable(show, this, 1))
            .start()
        // Only a fade-in arms the auto-hide timer.
        if (show) scheduleAutoHide()
    }

    /**
     * The listener registered by the latest attachPlayer call; kept so the next attach or a detach
     * can remove it.
     */
    private var videoListener: Player.Listener? = null

    private fun connectMediaBrowser() {
        mediaBrowser = MediaBrowserCompat(
            this,
            ComponentName(this, FenbeNorService::class.java),
            object : MediaBrowserCompat.ConnectionCallback() {
                override fun onConnected() {
                    // Once connected, the controller is registered for this activity, the current
                    // metadata is pushed through the callback so labels fill at once, and the
                    // player is attached.
                    mediaController = MediaControllerCompat(this@TvPlaybackActivity, mediaBrowser.sessionToken)
                    MediaControllerCompat.setMediaController(this@TvPlaybackActivity, mediaController)
                    mediaController?.registerCallback(controllerCallback)
                    controllerCallback.onMetadataChanged(mediaController?.metadata)
                    attachPlayer()
                }
            },
            null
        )
        mediaBrowser.connect()
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // Null metadata is ignored and leaves the current labels and player untouched.
            metadata ?: return
            titleText.text = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: ""
            artistText.text = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) ?: ""
            metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)?.let { art.load(it) }
            // Detaching and reattaching puts the artwork back and installs a fresh listener whose
            // first-frame flag starts false for the new track.
            detachPlayer()
            art.visibility = View.VISIBLE
            attachPlayer()
        }
    }

    private fun attachPlayer() {
        val s = FenbeNorService.instance ?: return
        val player = s.musicPlayer.player
        // Removes the previous listener first so repeated attaches never leave more than one
        // registered.
        videoListener?.let { player.removeListener(it) }
        videoListener = null
        playerView.player = player
        art.visibility = View.VISIBLE
        // The thumbnail from nowPlayingFlow is loaded after any art URI from metadata, so when
        // both exist it is the image shown.
        s.musicPlayer.nowPlayingFlow.value?.thumbnailUrl?.let { art.load(it) }
        // The artwork stays visible until the first video frame is shown.
        var firstFrame = false
        val listener = object : Player.Listener {
            override fun onRenderedFirstFrame() {
                firstFrame = true
                art.visibility = View.GONE
                loading.visibility = View.GONE
            }
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    // Buffering shows the spinner only before the first frame, so a mid-track
                    // stall over video does not bring it back.
                    Player.STATE_BUFFERING -> if (!firstFrame) loading.visibility = View.VISIBLE
                    Player.STATE_READY -> {
                        loading.visibility = View.GONE
                        // A ready player with a video format counts as having a frame, covering
                        // the case where onRenderedFirstFrame does not fire for this listener.
                        if (player.videoFormat != null && !firstFrame) {
                            firstFrame = true
                            art.visibility = View.GONE
                        }
                    }
                }
            }
        }
        videoListener = listener
        player.addListener(listener)
        // If the player is already ready with video when attaching, the artwork and spinner are
        // hidden at once instead of waiting for a callback.
        if (player.playbackState == Player.STATE_READY && player.videoFormat != null) {
            art.visibility = View.GONE
            loading.visibility = View.GONE
        }
    }

    private fun detachPlayer() {
        // Removes only the listener this activity added, so other listeners on the shared player
        // stay in place.
        FenbeNorService.instance?.musicPlayer?.player?.let { videoListener?.let { l -> it.removeListener(l) } }
        videoListener = null
        // Clearing the view's player lets the service keep playing without this view attached.
        playerView.player = null
    }

    private fun updatePlaybackInfo() {
        val s = FenbeNorService.instance ?: return
        s.musicPlayer.let { mp ->
            val pos = mp.player.currentPosition
            val dur = mp.getDuration()
            timeElapsed.text = formatTime(pos)
            timeTotal.text = formatTime(dur)
            // A null format label leaves the badge's last text in place.
            mp.formatLabel()?.let { formatBadge.text = it }
        }
    }

    private val updateRunnable = object : Runnable {
        override fun run() {
            updatePlaybackInfo()
            handler.postDelayed(this, 500)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Runs before the focused view sees the key, so while the queue is open BACK closes the
        // queue instead of reaching onKeyDown, which would finish the activity.
        if (queueOpen && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    closeQueue()
                    return true
                }
                // Moving up from the first queue row closes the queue.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    val focused = queueRecycler.findFocus()
                    val pos = if (focused != null) queueRecycler.getChildAdapterPosition(focused) else RecyclerView.NO_POSITION
                    // Up from any row below the first is left to normal focus movement; pos is a
                    // position in the filtered adapter list, where 0 is the first upcoming track.
                    if (pos == 0) {
                        closeQueue()
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val controller = mediaController ?: return super.onKeyDown(keyCode, event)
        // Every key press reaches here once the controller exists, including keys later passed to
        // the superclass, so any press keeps or brings back the overlay.
        showOverlay()

        // With the queue open only the four media keys are handled here; D-pad keys go to the
        // superclass so focus can move through the queue rows.
        if (queueOpen) {
            when (keyCode) {
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                    val pos = controller.playbackState?.state
                    if (pos == PlaybackStateCompat.STATE_PLAYING) controller.transportControls.pause()
                    else controller.transportControls.play()
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_NEXT -> { controller.transportControls.skipToNext(); return true }
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> { controller.transportControls.skipToPrevious(); return true }
                else -> return super.onKeyDown(keyCode, event)
            }
        }

        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Down opens the queue when openQueue allows it; otherwise the key goes to the
                // superclass.
                if (openQueue()) return true
                return super.onKeyDown(keyCode, event)
            }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_DPAD_CENTER -> {
                // Toggles on the session state, so any state other than playing, including an
                // unknown one, issues play.
                val pos = controller.playbackState?.state
                if (pos == PlaybackStateCompat.STATE_PLAYING) controller.transportControls.pause()
                else controller.transportControls.play()
                return true
            }
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_INFO -> { showQualityDialog(); return true }
            KeyEvent.KEYCODE_GUIDE, KeyEvent.KEYCODE_PROG_RED -> { TvChatOverlay.toggle(this); return true }
            // Left and right skip whole tracks rather than seeking within one.
            KeyEvent.KEYCODE_DPAD_LEFT -> { controller.transportControls.skipToPrevious(); return true }
            KeyEvent.KEYCODE_DPAD_RIGHT -> { controller.transportControls.skipToNext(); return true }
            KeyEvent.KEYCODE_MEDIA_PLAY -> { controller.transportControls.play(); return true }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> { controller.transportControls.pause(); return true }
            KeyEvent.KEYCODE_MEDIA_NEXT -> { controller.transportControls.skipToNext(); return true }
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> { controller.transportControls.skipToPrevious(); return true }
            KeyEvent.KEYCODE_BACK -> {
                // BACK first closes the chat overlay if it is showing; only a second press
                // finishes the activity.
                if (TvChatOverlay.isShowing()) { TvChatOverlay.hide(this); return true }
                finish(); return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun showQualityDialog() {
        val s = FenbeNorService.instance ?: return
        val mp = s.musicPlayer
        val qualities = mp.qualityFlow.value
        // Nothing is shown while the quality list is empty.
        if (qualities.isEmpty()) return
        val current = mp.sourceLabelFlow.value
        val items = qualities.map { q ->
            var label = q.label
            // Adds a tier by height, with the first matching threshold winning. Example: height
            // 1080 gives "<label> (Full HD)", height 1200 also lands on Full HD, and 480 keeps the
            // bare label.
            label = when {
                q.height >= 2160 -> "$label (4K)"
                q.height >= 1440 -> "$label (2K)"
                q.height >= 1080 -> "$label (Full HD)"
                q.height >= 720 -> "$label (HD)"
                else -> label
            }
            // The tick compares the raw label, before any suffix, with the current source label.
            if (q.label == current) "$label  ✓" else label
        }.toTypedArray()
        // Items are built in the same order as qualities, so the clicked index maps straight back
        // to the chosen quality.
        AlertDialog.Builder(this).setTitle(getString(R.string.player_quality_title))
            .setItems(items) { _, which -> mp.setVideoQuality(qualities[which]) }.show()
    }

    override fun onConnected() {}
    override fun onDisconnected() {}
    override fun onEvent(type: String, data: JSONObject) {
        // Only "unpaired" is acted on: a long toast, then the activity closes; any other event
        // type is ignored.
        if (type == "unpaired") {
            Toast.makeText(this, getString(R.string.toast_account_unpaired), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    companion object {
        // ── Entry points of the shared listener classes (TvPlaybackRunnable, ActionDispatcher) ──

        /** Start of the overlay fade: a fade-in makes the overlay visible first. */
        @JvmStatic
        fun showOverlayView(show: Boolean, activity: TvPlaybackActivity) {
            // Only a fade-in acts here; a fade-out leaves visibility unchanged until its end
            // action.
            if (show) activity.overlay.visibility = View.VISIBLE
        }

        /** End of the overlay fade: after a fade-out the overlay keeps its space but is invisible. */
        @JvmStatic
        fun hideOverlayView(show: Boolean, activity: TvPlaybackActivity) {
            // Only a fade-out acts here; after a fade-in the view is already visible.
            if (!show) activity.overlay.visibility = View.INVISIBLE
        }

        @JvmStatic
        fun onItemSelected(activity: TvPlaybackActivity, adapterPosition: Int): Any {
            // Forwards to the private click handler and returns Unit typed as Any for callers
            // expecting a value.
            activity.onQueueItemClick(adapterPosition)
            return Unit
        }
    }
}
