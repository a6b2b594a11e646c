/*
 * Runs the TV home screen: a sidebar of tabs, a shared content grid, a search grid and a
 * now-playing bar, all driven by a media browser connection to FenbeNorService. onCreate leaves
 * early unless the device is paired and a content mode is saved. It then binds views before any
 * grid or sidebar setup, because those steps read the lateinit views. Once the browser connects,
 * the controller is created, the last played tab or drill-in is restored from shared preferences,
 * and any pending deep link is played. Home and search fill their grids through browser
 * subscriptions; the other tabs load in coroutines held in one loadJob that each new load cancels,
 * so only the newest load writes cards. Socket events can reload the visible tab or unpair the
 * device.
 */
package com.fenbenor.app.ui.tv

import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.network.GeminiVoice
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.AudioPulseView
import com.fenbenor.app.ui.AudioVisualizerView
import com.fenbenor.app.ui.tv.home.HomeChannelScheduler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import unnamed.MusicRepository
import unnamed.LikedSongsPuller
import unnamed.PodcastRepository
import unnamed.SocketClient
import unnamed.AnimatorUpdateDispatcher
import unnamed.ArenaSocketListener
import unnamed.EditorActionListener
import unnamed.VisualizerHolder

/**
 * Implements ArenaSocketListener so that onEvent, onConnected and onDisconnected receive the
 * shared socket's events; the activity is added as a listener in onCreate and removed in
 * onDestroy.
 */
class TvMainActivity : TvBaseActivity(), ArenaSocketListener {

    // Views
    private lateinit var contentGrid: RecyclerView
    private lateinit var searchContainer: LinearLayout
    private lateinit var searchGrid: RecyclerView
    private lateinit var searchInput: EditText
    private lateinit var emptyState: View
    private lateinit var emptyText: TextView
    private lateinit var nowPlayingBar: View
    private lateinit var nowPlayingTitle: TextView
    private lateinit var nowPlayingArtist: TextView
    private lateinit var nowPlayingArt: ImageView
    private lateinit var nowPlayingStatus: TextView
    /**
     * The sidebar's layout width is animated between the collapsed and expanded sizes by
     * animateSidebarWidth; the grids are sized as if it were always collapsed.
     */
    private lateinit var sidebar: LinearLayout
    private lateinit var sidebarItemsContainer: LinearLayout
    private lateinit var sidebarBottomContainer: LinearLayout

    // Repository
    lateinit var musicRepo: MusicRepository


    // State
    private var currentTab = 0
    /**
     * Created in connectMediaBrowser, which onCreate skips when it sends the user to pairing or
     * content choice, so every reader checks ::mediaBrowser.isInitialized first.
     */
    private lateinit var mediaBrowser: MediaBrowserCompat
    /**
     * Stays null until the browser connects; transport buttons, item clicks and deep links return
     * without acting while it is null.
     */
    private var mediaController: MediaControllerCompat? = null
    private var searchJob: Job? = null
    /**
     * Parent id of the last search subscription, so that the next search unsubscribes it before
     * subscribing to a new query.
     */
    private var searchParentId: String? = null
    /**
     * One job shared by every coroutine-based tab load; each loader cancels it before launching,
     * so a slower earlier request cannot add cards after a newer load has cleared the adapter.
     */
    private var loadJob: Job? = null
    /**
     * Set when the browser connects and the last view is restored; cleared after the first
     * successful scroll to the playing card, or when the user picks a tab from the sidebar.
     */
    private var pendingScrollToCurrent = false
    /**
     * Non-null while the grid shows a playlist's songs or a channel's episodes; back then leaves
     * the drill-in instead of the screen.
     */
    private var drillInId: String? = null
    /**
     * Runs on the main thread so loaders can touch views directly; blocking work is wrapped in
     * withContext(Dispatchers.IO). Cancelled in onDestroy, which also ends any running loadJob.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /** Video id from a fenbenor://play/<id> launcher link, played once the browser connects. */
    private var pendingDeepLinkVideoId: String? = null

    // Tab indices
    companion object {
        /**
         * Tab values double as positions in navItems and sidebarItemViews, so
         * sidebarItemViews[currentTab] finds the sidebar item of the active tab.
         */
        private const val TAB_HOME = 0
        private const val TAB_SEARCH = 1
        private const val TAB_LIKED = 2
        private const val TAB_PLAYLISTS = 3
        private const val TAB_PODCASTS = 4
        private const val TAB_VLOGS = 5
        private const val TAB_CHAT = 6

        private const val TAG = "TvMainActivity"
        /**
         * Parent id subscribed for the Home tab; switchTab unsubscribes it on every tab change.
         */
        private const val RECOMMENDATIONS_ID = "RECOMMENDATIONS"
        /**
         * A search for "jazz" subscribes to the parent id "SEARCH_QUERY:jazz".
         */
        private const val SEARCH_QUERY_PREFIX = "SEARCH_QUERY:"
        private const val PREFS_NAME = "fenbenor_prefs"
        private const val KEY_TV_PAIRED = "tv_paired"
        /**
         * Written when an item starts playing, so the next browser connection reopens the tab it
         * was started from.
         */
        private const val KEY_LAST_PLAY_TAB = "tv_last_play_tab"
        /**
         * Holds "playlist:<id>" or "channel:<channelId>|<filterTitle>|<channelTitle>"; written by
         * the drill-in loaders and removed by exitDrillIn.
         */
        private const val KEY_LAST_PLAY_DRILL_IN = "tv_last_play_drill_in"
        private const val DEEP_LINK_SCHEME = "fenbenor"
        private const val DEEP_LINK_HOST_PLAY = "play"

        // Sidebar sizes
        private const val SIDEBAR_COLLAPSED_DP = 80f
        /**
         * Both sizes are in dp and multiplied by display density; at density 2.0 the sidebar is
         * 160 px collapsed and 480 px expanded.
         */
        private const val SIDEBAR_EXPANDED_DP = 240f
        private const val SIDEBAR_ANIM_DURATION = 240L

        // ── Entry points of the shared listener classes (TvMenuClickListener, TvActivityRunnable,
        // AnimatorUpdateDispatcher, ClickHandler) ──

        @JvmStatic
        fun applySidebarWidth(activity: TvMainActivity, animation: ValueAnimator) {
            // animatedValue is an Int because animateSidebarWidth builds the animator with
            // ValueAnimator.ofInt; assigning the layout params back makes the sidebar lay out
            // again at the new width.
            val layoutParams = activity.sidebar.layoutParams
            layoutParams.width = animation.animatedValue as Int
            activity.sidebar.layoutParams = layoutParams
        }

        @JvmStatic
        fun onNavItemClick(activity: TvMainActivity, label: TextView, view: View) {
            // Maps a clicked view to its position in sidebarItemViews and then through navItems to
            // a tab; a view that is not a nav item is ignored.
            val index = activity.sidebarItemViews.indexOf(view)
            if (index < 0) return
            activity.pendingScrollToCurrent = false
            activity.switchTab(activity.navItems[index].tabIndex)
        }

        /**
         * Both grid entries re-run updateGridColumns, which recomputes columns and cell sizes for
         * the feed and search grids.
         */
        @JvmStatic
        fun refreshGridColumns(activity: TvMainActivity) = activity.updateGridColumns()

        @JvmStatic
        fun onChatToggledGrid(activity: TvMainActivity) = activity.updateGridColumns()

        @JvmStatic
        fun collapseSidebarDeferred(activity: TvMainActivity) = activity.collapseSidebar()

        /**
         * Reads index 0 of sidebarItemViews, which exists only after setupSidebar has inflated the
         * nav items.
         */
        @JvmStatic
        fun focusFirstSidebarItem(activity: TvMainActivity) {
            activity.sidebarItemViews[0].requestFocus()
            activity.applyActiveHighlight()
        }

        @JvmStatic
        fun onNextClicked(activity: TvMainActivity, view: View) = activity.onNextClicked(view)

        @JvmStatic
        fun onPauseClicked(activity: TvMainActivity, view: View) = activity.onPauseClicked(view)

        /**
         * Same action as onPauseClicked: pause while playing, otherwise play.
         */
        @JvmStatic
        fun togglePlayPause(activity: TvMainActivity, view: View) = activity.onPauseClicked(view)

        /**
         * The bar, metadata and art entries all open TvPlaybackActivity with a plain intent.
         */
        @JvmStatic
        fun openNowPlayingFromBar(activity: TvMainActivity, view: View) =
            activity.startActivity(Intent(activity, TvPlaybackActivity::class.java))

        @JvmStatic
        fun openNowPlayingFromMetadata(activity: TvMainActivity, view: View) =
            activity.startActivity(Intent(activity, TvPlaybackActivity::class.java))

        @JvmStatic
        fun openSettings(activity: TvMainActivity, view: View) =
            activity.startActivity(Intent(activity, TvSettingsActivity::class.java))

        @JvmStatic
        fun openPlaybackFromArt(activity: TvMainActivity, view: View) =
            activity.startActivity(Intent(activity, TvPlaybackActivity::class.java))
    }

    // Now Playing position update, once per second
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 1000 ms; onResume starts it and onPause removes it, so the position
     * text only ticks while the screen is visible.
     */
    private val updatePositionRunnable = object : Runnable {
        override fun run() {
            updateNowPlayingPosition()
            handler.postDelayed(this, 1000)
        }
    }

    // Sidebar nav items
    data class NavItem(val tabIndex: Int, val iconRes: Int, val labelRes: Int)

    /**
     * Order must match the TAB_ values, since a sidebar view's index in this list is used as its
     * tab number.
     */
    private val navItems = listOf(
        NavItem(TAB_HOME, R.drawable.ic_nav_home, R.string.tv_nav_home),
        NavItem(TAB_SEARCH, R.drawable.ic_nav_search, R.string.tv_nav_search),
        NavItem(TAB_LIKED, R.drawable.ic_nav_liked, R.string.tv_nav_liked),
        NavItem(TAB_PLAYLISTS, R.drawable.ic_nav_playlists, R.string.tv_nav_playlists),
        NavItem(TAB_PODCASTS, R.drawable.ic_nav_podcast, R.string.tv_nav_podcasts),
        NavItem(TAB_VLOGS, R.drawable.ic_nav_vlog, R.string.tv_nav_vlogs),
        NavItem(TAB_CHAT, R.drawable.ic_nav_chat, R.string.tv_nav_chat),
    )

    /**
     * Filled by setupSidebar in navItems order; the settings item is kept apart in
     * settingsItemView.
     */
    private val sidebarItemViews = mutableListOf<View>()
    /**
     * Lives in the bottom container, not the nav list, so DOWN from the last nav item has to move
     * focus to it explicitly.
     */
    private var settingsItemView: View? = null

    private lateinit var backgroundImage: ImageView

    // Audio visualizer
    private lateinit var npPulse: AudioPulseView
    private lateinit var npVisualizerView: AudioVisualizerView
    /**
     * Gets its pulse and visualizer views in bindViews, is attached to an audio session in
     * bindAudioVisualizer and released in onDestroy.
     */
    private val npVisualizer = VisualizerHolder()

    // Adapters
    private val contentAdapter = TvGridAdapter(this) { item -> onItemClicked(item) }
    private val searchAdapter = TvGridAdapter(this) { item -> onItemClicked(item) }

    /**
     * The default 5 is replaced by computeColumns in setupGrid; the grid key listener reads it to
     * find the first column and the last row.
     */
    private var gridColumns = 5

    // Podcast repo
    private val podcastRepo = PodcastRepository()

    /**
     * -1 means there is no tab to go back to; exitDrillIn switches tab only when this is 0 or
     * more.
     */
    private var drillInOriginTab = -1

    /**
     * A new track refreshes the bar and featured card and retries the pending scroll, since the
     * playing card may now be in the grid; state changes update play and pause text and the
     * featured card's state.
     */
    private val mediaControllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            updateNowPlaying()
            updateFeaturedCard()
            contentAdapter.refreshNormalRange()
            scrollToNowPlayingIfPending()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            updateNowPlaying()
            contentAdapter.refreshFeaturedState()
            contentAdapter.refreshNormalRange()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check if TV is paired
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // Returns before setContentView, so neither the browser nor the socket listener is set up
        // for this short-lived instance.
        if (!prefs.getBoolean(KEY_TV_PAIRED, false)) {
            startActivity(Intent(this, TvSplashActivity::class.java))
            finish()
            return
        }
        // The content chooser comes once, before the first browse, and saves tv_content_mode.
        if (prefs.getString(TvContentChoiceActivity.KEY_CONTENT_MODE, null) == null) {
            startActivity(Intent(this, TvContentChoiceActivity::class.java))
            finish()
            return
        }
        // Read before the browser exists; playPendingDeepLink runs it once onConnected has built
        // the controller.
        pendingDeepLinkVideoId = deepLinkVideoId(intent)

        setContentView(R.layout.activity_tv_main)

        // Init repository
        musicRepo = MusicRepository(this)
        // Both profile and channel work run on the IO dispatcher inside scope, so they are
        // cancelled along with the activity.
        scope.launch { withContext(Dispatchers.IO) { pullProfileOnCreate(this@TvMainActivity) } }
        scope.launch { withContext(Dispatchers.IO) { refreshChannelsOnCreate(this@TvMainActivity) } }

        // Init chat overlay
        setupChat()

        // Bind views
        bindViews()

        // Setup grids
        setupGrid(contentGrid, contentAdapter)
        // Each setupGrid call stores the same computeColumns result in gridColumns, so the second
        // call does not change it.
        setupGrid(searchGrid, searchAdapter)

        // Setup sidebar
        setupSidebar()

        // Setup search input
        setupSearch()

        // Connect MediaBrowser
        connectMediaBrowser()

        // Connect WebSocket for real-time events
        SocketClient.addListener(this)
        // Connects only when no socket exists yet, after resetting the reconnect counter and
        // turning reconnects back on.
        if (SocketClient.webSocket == null) {
            SocketClient.reconnectEnabled = true
            SocketClient.reconnectAttempts = 0
            SocketClient.connect()
        }

        scope.launch { withContext(Dispatchers.IO) { podcastRepo.syncSubscriptions() } }

        // Schedules one immediate update of the home screen channel and a recurring one.
        HomeChannelScheduler.INSTANCE.singleUpdate(applicationContext)
        HomeChannelScheduler.INSTANCE.periodicUpdate(applicationContext)

        // Back inside a drill-in returns to the origin tab; otherwise the callback turns itself
        // off and re-dispatches, so the default handling finishes the activity instead of looping
        // back here.
        onBackPressedDispatcher.addCallback(this) {
            if (drillInId != null) {
                exitDrillIn()
            } else {
                // Allow default back behavior (exit activity)
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * The featured player is detached and the controller callback removed before the scope is
     * cancelled and the browser disconnected, so no callback reaches a torn-down screen.
     */
    override fun onDestroy() {
        npVisualizer.release()
        contentAdapter.detachFeaturedPlayer()
        mediaController?.unregisterCallback(mediaControllerCallback)
        SocketClient.listeners.remove(this)
        // Closes the shared socket connection as well as removing this listener.
        SocketClient.disconnect()
        scope.cancel()
        if (::mediaBrowser.isInitialized) {
            mediaBrowser.disconnect()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Resume Now Playing position updates
        updateNowPlaying()
        updateFeaturedCard()
        contentAdapter.attachFeaturedPlayerIfNeeded()
        handler.post(updatePositionRunnable)
        // Re-apply chat overlay margins
        TvChatOverlay.applyToActivity(this)
        // Recalculate grid columns and card sizes after chat visibility changes
        contentGrid.postDelayed({
            updateGridColumns()
        }, 50)
        // The account's liked songs come into the local table first: Liked cards queue from it, and
        // the profile pull refreshes the home channel from it.
        scope.launch { withContext(Dispatchers.IO) { LikedSongsPuller(musicRepo).pull(); pullProfileOnResume(this@TvMainActivity) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new link; the video plays at once if a
        // controller exists, otherwise it waits for onConnected.
        setIntent(intent)
        pendingDeepLinkVideoId = deepLinkVideoId(intent)
        playPendingDeepLink()
    }

    /** The id of fenbenor://play/<id>; null for fenbenor://home and ordinary launches. */
    private fun deepLinkVideoId(intent: Intent?): String? {
        val data = intent?.data ?: return null
        if (data.scheme != DEEP_LINK_SCHEME || data.host != DEEP_LINK_HOST_PLAY) return null
        return data.lastPathSegment?.takeIf { it.isNotEmpty() }
    }

    /** Plays the launcher's video through the session and opens the player; waits for the controller. */
    private fun playPendingDeepLink() {
        // The pending id is cleared only once a controller exists, so a link read in onCreate
        // survives until the browser connects.
        val videoId = pendingDeepLinkVideoId ?: return
        val controller = mediaController ?: return
        pendingDeepLinkVideoId = null
        controller.transportControls.playFromMediaId(videoId, null)
        startActivity(Intent(this, TvPlaybackActivity::class.java))
    }

    /**
     * Back is checked in this order: an open chat overlay closes first, then a drill-in is left,
     * and otherwise the task moves to the background so the activity stays alive.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TvChatOverlay.isShowing()) {
                TvChatOverlay.hide(this)
                return true
            }
            if (drillInId != null) {
                exitDrillIn()
                return true
            }
            moveTaskToBack(true)
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            startActivity(Intent(this, TvSettingsActivity::class.java))
            return true
        }
        // The remote's search key opens the leanback search screen.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(Intent(this, TvSearchActivity::class.java))
            return true
        }
        // Info, guide and red keys toggle the chat panel
        if (keyCode == KeyEvent.KEYCODE_INFO
            || keyCode == KeyEvent.KEYCODE_GUIDE
            || keyCode == KeyEvent.KEYCODE_PROG_RED
        ) {
            toggleChatAndGrid()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // Stops the one-second ticker and releases the featured card's player; onResume posts the
        // ticker and attaches the player again.
        handler.removeCallbacks(updatePositionRunnable)
        contentAdapter.detachFeaturedPlayer()
        super.onPause()
    }

    // ── WebSocket EventListener ──

    override fun onEvent(type: String, data: JSONObject) {
        // Only three event types are handled; any other type is ignored.
        when (type) {
            "library:update" -> {
                // Liked songs changed — refresh if viewing Liked tab
                if (currentTab == TAB_LIKED) {
                    // Reloads only when Liked is the visible tab; otherwise the next switch to
                    // Liked loads fresh data anyway.
                    loadLikedSongs()
                }
            }
            "podcast:new_episode" -> {
                // optString falls back to "", so an event with no channel title shows no toast but
                // can still refresh the Podcasts tab.
                val channelTitle = data.optString("channel_title", "")
                if (channelTitle.isNotEmpty()) {
                    Toast.makeText(this, getString(R.string.toast_new_episode_fmt, channelTitle), Toast.LENGTH_SHORT).show()
                }
                // Refresh if viewing Podcasts tab
                if (currentTab == TAB_PODCASTS) {
                    loadPodcastsOnly()
                }
            }
            "unpaired" -> {
                onDeviceUnpaired()
            }
        }
    }

    override fun onConnected() {
        Log.d(TAG, "WebSocket connected")
    }

    override fun onDisconnected() {}

    /**
     * Clearing the paired flag makes any later onCreate send the user to the splash screen; this
     * instance opens it now and finishes.
     */
    private fun onDeviceUnpaired() {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
            .putBoolean(KEY_TV_PAIRED, false)
            .apply()

        android.widget.Toast.makeText(this, getString(R.string.tv_account_detached), android.widget.Toast.LENGTH_LONG).show()
        startActivity(Intent(this, TvSplashActivity::class.java))
        finish()
    }

    // ── View Binding ──

    private fun bindViews() {
        // Must run before setupGrid, setupSidebar and setupSearch, which all read these lateinit
        // views.
        contentGrid = findViewById(R.id.tvContentGrid)
        searchContainer = findViewById(R.id.tvSearchContainer)
        searchGrid = findViewById(R.id.tvSearchGrid)
        searchInput = findViewById(R.id.tvSearchInput)
        emptyState = findViewById(R.id.tvEmptyState)
        emptyText = findViewById(R.id.tvEmptyText)
        nowPlayingBar = findViewById(R.id.tvNowPlayingBar)
        nowPlayingTitle = findViewById(R.id.tvNowPlayingTitle)
        nowPlayingArtist = findViewById(R.id.tvNowPlayingArtist)
        nowPlayingArt = findViewById(R.id.tvNowPlayingArt)
        nowPlayingStatus = findViewById(R.id.tvNowPlayingStatus)
        backgroundImage = findViewById(R.id.tvBackgroundImage)
        sidebar = findViewById(R.id.tvSidebar)
        sidebarItemsContainer = findViewById(R.id.tvSidebarItems)
        sidebarBottomContainer = findViewById(R.id.tvSidebarBottom)
        npPulse = findViewById(R.id.tvNpPulse)
        npVisualizerView = findViewById(R.id.tvNowPlayingVisualizer)
        // The visualizer holder draws into these two views once bindAudioVisualizer attaches it to
        // a session.
        npVisualizer.pulseView = npPulse
        npVisualizer.visualizerView = npVisualizerView

        // Now Playing bar — lighter background while focused
        nowPlayingBar.setOnFocusChangeListener { v, hasFocus ->
            v.setBackgroundColor(if (hasFocus) 0xFF252525.toInt() else 0xFF1A1A1A.toInt())
        }

        // Now Playing album art — opens playback, dims while focused
        nowPlayingArt.isFocusable = true
        nowPlayingArt.isFocusableInTouchMode = true
        nowPlayingArt.setOnClickListener {
            startActivity(Intent(this, TvPlaybackActivity::class.java))
        }
        nowPlayingArt.setOnFocusChangeListener { v, hasFocus ->
            v.alpha = if (hasFocus) 0.7f else 1f
        }

        // Transport row: DOWN is swallowed, LEFT jumps back to the sidebar
        val transportIds = listOf(R.id.tvNpPrev, R.id.tvNpPlayPause, R.id.tvNpNext, R.id.tvNowPlayingArt)
        // DOWN is consumed because nothing sits below the transport row; LEFT focuses the sidebar
        // item of currentTab.
        transportIds.forEach { id ->
            findViewById<View>(id).setOnKeyListener { _, keyCode, event ->
                if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> true
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        sidebarItemViews[currentTab].requestFocus()
                        true
                    }
                    else -> false
                }
            }
        }

        // Transport button click listeners
        findViewById<View>(R.id.tvNpPrev).setOnClickListener { onPrevClicked(it) }
        findViewById<View>(R.id.tvNpNext).setOnClickListener { onNextClicked(it) }
        findViewById<View>(R.id.tvNpPlayPause).setOnClickListener { onPauseClicked(it) }

        // Gemini AI mic button
        val geminiMicBtn = findViewById<TextView>(R.id.tvGeminiMicBtn)
        geminiMicBtn.setOnClickListener { toggleVoiceInput(geminiMicBtn, it) }
    }

    // ── Sidebar animation helpers ──

    private fun isDescendantOf(parent: View, child: View): Boolean {
        // Starts at the child's parent, so a view is not counted as its own descendant; the walk
        // stops at the root, whose parent is null.
        var view: ViewParent? = child.parent
        while (view != null) {
            if (view === parent) return true
            view = view.parent
        }
        return false
    }

    /**
     * Converts dp to pixels, e.g. 80 dp at density 1.5 is 120 px, and skips work when the width
     * already equals the target; otherwise it animates from the current width, which may be
     * mid-animation.
     */
    private fun animateSidebarWidth(dp: Float) {
        val targetPx = (dp * resources.displayMetrics.density).toInt()
        val currentWidth = sidebar.layoutParams.width
        if (currentWidth == targetPx) return
        ValueAnimator.ofInt(sidebar.layoutParams.width, targetPx).apply {
            duration = SIDEBAR_ANIM_DURATION
            interpolator = DecelerateInterpolator()
            addUpdateListener(AnimatorUpdateDispatcher(this@TvMainActivity, 7))
            start()
        }
    }

    private fun expandSidebar() {
        animateSidebarWidth(SIDEBAR_EXPANDED_DP)
        animateLabels(1f)
    }

    private fun collapseSidebar() {
        animateSidebarWidth(SIDEBAR_COLLAPSED_DP)
        animateLabels(0f)
    }

    /**
     * Collects the label of every nav item, the settings item and the logo text, and fades them to
     * the given alpha; the labels keep their layout space and only change opacity.
     */
    private fun animateLabels(alpha: Float) {
        val views = mutableListOf<TextView>()
        sidebarItemViews.forEach {
            val label = it.findViewById<TextView>(R.id.sidebarItemLabel)
            views.add(label)
        }
        settingsItemView?.findViewById<TextView?>(R.id.sidebarItemLabel)?.let { views.add(it) }
        // Animate logo text
        findViewById<TextView?>(R.id.tvSidebarLogoText)?.let { views.add(it) }
        views.forEach { v ->
            v.animate().alpha(alpha).setDuration(SIDEBAR_ANIM_DURATION).start()
        }
    }

    // ── Sidebar setup ──

    private fun setupSidebar() {
        val inflater = LayoutInflater.from(this)

        // Inflate nav items
        sidebarItemViews.clear()
        // Each nav item is inflated from the same layout, so each gets a generated view id to keep
        // the items distinct.
        navItems.forEachIndexed { index, item ->
            val view = inflater.inflate(R.layout.item_tv_sidebar, sidebarItemsContainer, false)
            view.findViewById<ImageView>(R.id.sidebarItemIcon).setImageResource(item.iconRes)
            view.findViewById<TextView>(R.id.sidebarItemLabel).text = getString(item.labelRes)
            view.id = View.generateViewId()
            view.setOnClickListener {
                pendingScrollToCurrent = false
                switchTab(item.tabIndex)
            }
            sidebarItemsContainer.addView(view)
            sidebarItemViews.add(view)
        }

        // Inflate settings item at bottom
        val settingsView = inflater.inflate(R.layout.item_tv_sidebar, sidebarBottomContainer, false)
        settingsView.findViewById<ImageView>(R.id.sidebarItemIcon)
            .setImageResource(R.drawable.ic_nav_settings)
        settingsView.findViewById<TextView>(R.id.sidebarItemLabel)
            .text = getString(R.string.tv_nav_settings)
        settingsView.setOnClickListener { startActivity(Intent(this, TvSettingsActivity::class.java)) }
        // DOWN is consumed because settings is the last item; RIGHT goes to the content grid if
        // visible, else the search field, and is consumed even when neither is visible.
        settingsView.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                // Settings is the last item — stay here
                KeyEvent.KEYCODE_DPAD_DOWN -> true
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (contentGrid.visibility == View.VISIBLE) {
                        contentGrid.requestFocus()
                    } else if (searchContainer.visibility == View.VISIBLE) {
                        searchInput.requestFocus()
                    }
                    true
                }
                else -> false
            }
        }
        sidebarBottomContainer.addView(settingsView)
        settingsItemView = settingsView

        // Sidebar expands while focus is inside it and collapses otherwise
        sidebar.viewTreeObserver.addOnGlobalFocusChangeListener { _, newFocus ->
            if (newFocus != null && isDescendantOf(sidebar, newFocus)) {
                expandSidebar()
            } else {
                collapseSidebar()
            }
        }

        // Sidebar item key handling
        sidebarItemViews.forEachIndexed { index, view ->
            view.setOnKeyListener { _, keyCode, event ->
                if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
                when (keyCode) {
                    // Only the last nav item redirects DOWN, because settings sits in another
                    // container that default focus search may not reach.
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (index < sidebarItemViews.size - 1) {
                            // Move to next sidebar item (browser default)
                            false
                        } else {
                            // At last nav item — move to settings
                            settingsItemView?.requestFocus()
                            true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // UP on the first item is consumed so focus cannot leave the sidebar
                        // upward.
                        if (index == 0) return@setOnKeyListener true // stay at top
                        false
                    }
                    // On the Search tab RIGHT goes to the input; otherwise to the grid only if it
                    // has cards, else to play and pause when the bar is shown. The key is always
                    // consumed, even when nothing takes focus.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (currentTab == TAB_SEARCH) {
                            if (searchContainer.visibility == View.VISIBLE) {
                                searchInput.requestFocus()
                                return@setOnKeyListener true
                            }
                        }
                        if (contentGrid.visibility == View.VISIBLE && contentAdapter.size() > 0) {
                            contentGrid.requestFocus()
                        } else if (nowPlayingBar.visibility == View.VISIBLE) {
                            findViewById<View>(R.id.tvNpPlayPause).requestFocus()
                        }
                        true
                    }
                    else -> false
                }
            }
        }

        // Focus first sidebar item after layout so onCreate returns faster
        sidebarItemViews[0].post {
            sidebarItemViews[0].requestFocus()
            applyActiveHighlight()
        }
    }

    /**
     * currentTab is set before anything else so the highlight and later checks see the new tab;
     * any drill-in is dropped without clearing its saved preference.
     */
    private fun switchTab(tab: Int) {
        currentTab = tab
        applyActiveHighlight()
        if (drillInId != null) {
            drillInId = null
            drillInOriginTab = -1
        }

        // Chat leaves the current grid and loaders untouched, but currentTab becomes TAB_CHAT, so
        // tab-specific socket refreshes no longer match.
        if (tab == TAB_CHAT) {
            // Chat stays on the current page — just toggle the overlay
            toggleChatAndGrid()
            // Collapse the sidebar once the overlay is shown
            sidebarItemViews[tab].post {
                collapseSidebar()
            }
            return
        }

        // A late result of the Home tab's recommendations would otherwise replace this tab's cards.
        if (::mediaBrowser.isInitialized) mediaBrowser.unsubscribe(RECOMMENDATIONS_ID)
        // Cancels a running coroutine load so it cannot add cards to the tab being opened.
        loadJob?.cancel()
        // All three areas are hidden first and the branch below shows only the one for the new
        // tab.
        contentGrid.visibility = View.GONE
        searchContainer.visibility = View.GONE
        emptyState.visibility = View.GONE

        when (tab) {
            TAB_HOME -> {
                contentGrid.visibility = View.VISIBLE
                loadRecommendations()
            }
            TAB_SEARCH -> {
                searchContainer.visibility = View.VISIBLE
                searchInput.requestFocus()
                scope.launch { withContext(Dispatchers.IO) { pullProfileOnSwitchTab(this@TvMainActivity) } }
            }
            TAB_LIKED -> {
                contentGrid.visibility = View.VISIBLE
                loadLikedSongs()
            }
            TAB_PLAYLISTS -> {
                contentGrid.visibility = View.VISIBLE
                loadPlaylists()
            }
            TAB_PODCASTS -> {
                contentGrid.visibility = View.VISIBLE
                loadPodcastsOnly()
            }
            TAB_VLOGS -> {
                contentGrid.visibility = View.VISIBLE
                loadVlogsOnly()
            }
        }
        // On the Search tab this clears the featured card, since updateFeaturedCard builds none
        // there.
        updateFeaturedCard()
    }

    private fun toggleChatAndGrid() {
        // Waits 250 ms before resizing so the overlay has changed the width that
        // computeColumnWidth reads.
        TvChatOverlay.toggle(this)
        // Resize the grids once the overlay has changed the available width
        contentGrid.postDelayed({
            updateGridColumns()
        }, 250)
    }

    // ── Search ──

    private fun setupSearch() {
        searchInput.setOnEditorActionListener(EditorActionListener(this, 2))

        // Arrow DOWN → move focus from search input to search grid results
        searchInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                if (searchAdapter.size() > 0) {
                    searchGrid.requestFocus()
                }
                true
            } else {
                false
            }
        }
    }

    /** IME action of the search field: runs the query on "search" and moves focus to the results. */
    fun onSearchSubmit(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action is handled. The trimmed query needs at least 2 characters; " a "
        // trims to "a" and is ignored, but the action is still consumed.
        return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val q = searchInput.text.toString().trim()
                if (q.length >= 2) {
                    performSearch(q)
                    // Dismiss keyboard and move focus to search results
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(searchInput.windowToken, 0)
                    searchGrid.requestFocus()
                }
                true
            } else {
                false
            }
    }

    private fun performSearch(query: String) {
        searchJob?.cancel()
        // With no connected browser the method returns before saving history or subscribing.
        if (!::mediaBrowser.isInitialized || !mediaBrowser.isConnected) return
        searchParentId?.let { mediaBrowser.unsubscribe(it) }

        // Save query to search history (most recent first, dropping older entries that
        // equal the query or are a prefix of it, case-insensitive)
        val favPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // History is a JSON array of strings stored under "search_history" in the same preferences
        // file.
        val history = JSONArray(favPrefs.getString("search_history", "[]") ?: "[]")
        val q = query.lowercase()

        val newHistory = mutableListOf<String>()
        for (i in 0 until history.length()) {
            newHistory.add(history.getString(i))
        }
        // With history ["Jaz", "jazz piano", "rock"] and query "Jazz", "jaz" is a prefix of "jazz"
        // and is removed, while "jazz piano" stays because the query does not start with it; the
        // result is ["Jazz", "jazz piano", "rock"].
        newHistory.removeAll { entry ->
            val lower = entry.lowercase()
            lower == q || q.startsWith(lower)
        }
        newHistory.add(0, query)
        // Keeps at most 20 entries, dropping the oldest from the end.
        while (newHistory.size > 20) newHistory.removeAt(newHistory.size - 1)
        favPrefs.edit().putString("search_history", JSONArray(newHistory).toString()).apply()

        scope.launch {
            withContext(Dispatchers.IO) { pushProfileOnSearch(this@TvMainActivity) }
        }
        // Results arrive through the subscription callback
        searchAdapter.clear()
        searchParentId = "$SEARCH_QUERY_PREFIX$query"
        // The callback replaces the results and then unsubscribes, so each query is a one-shot
        // load.
        mediaBrowser.subscribe("$SEARCH_QUERY_PREFIX$query", object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaItem>) {
                searchAdapter.clear()
                children.forEach { item ->
                    val desc = item.description
                    searchAdapter.add(
                        TvMediaItem(
                            mediaId = desc.mediaId ?: "",
                            title = desc.title?.toString() ?: "",
                            subtitle = desc.subtitle?.toString() ?: "",
                            thumbnailUrl = desc.iconUri?.toString(),
                            isBrowsable = false,
                        )
                    )
                }
                mediaBrowser.unsubscribe(parentId)
            }
        })
    }

    // ── Data loading ──

    /** Populate the now-playing featured card in the content grid. */
    private fun updateFeaturedCard() {
        // Reads the service's now-playing value directly; with no service or no track the featured
        // card is removed.
        val np = FenbeNorService.instance?.musicPlayer?.nowPlaying?.value
        val currentItem = if (np != null && currentTab != TAB_SEARCH) {
            TvMediaItem(
                mediaId = np.videoId,
                title = np.title,
                subtitle = np.artist,
                thumbnailUrl = np.thumbnailUrl,
                isBrowsable = false,
                duration = np.duration,
            )
        } else null
        contentAdapter.setNowPlayingFeatured(currentItem)
    }

    private fun loadRecommendations() {
        // Returns without clearing when the browser is not connected; onConnected later restores a
        // view, which loads Home again if it is the saved tab.
        if (!::mediaBrowser.isInitialized || !mediaBrowser.isConnected) {
            return
        }

        contentAdapter.clear()

        // The subscription stays active until switchTab unsubscribes it, so each new result set
        // from the service clears and refills the grid.
        mediaBrowser.subscribe(RECOMMENDATIONS_ID, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaItem>) {
                contentAdapter.clear()
                if (children.isEmpty()) {
                    showEmpty(getString(R.string.tv_empty_recommendations))
                    return
                }

                emptyState.visibility = View.GONE

                for (item in children) {
                    val desc = item.description
                    contentAdapter.add(
                        TvMediaItem(
                            mediaId = desc.mediaId ?: "",
                            title = desc.title?.toString() ?: "",
                            subtitle = desc.subtitle?.toString() ?: "",
                            thumbnailUrl = desc.iconUri?.toString(),
                            isBrowsable = false,
                        )
                    )
                }

                // Scroll to the currently playing item if a restore is pending
                scrollToNowPlayingIfPending()
            }
        })
    }

    private fun loadLikedSongs() {
        contentAdapter.clear()

        loadJob?.cancel()
        loadJob = scope.launch {
        try {
            // Any error while reading the response, such as a missing video_id, ends in the catch
            // block; cards added before the error stay in the grid.
            val result = ApiClient.get("/api/library?type=liked")
            val items = result?.getAsJsonArray("items")
            if (items == null || items.size() == 0) {
                showEmpty(getString(R.string.tv_empty_liked))
                return@launch
            }

            emptyState.visibility = View.GONE

            for (i in 0 until items.size()) {
                val obj = items[i].asJsonObject
                val videoId = obj.get("video_id").asString
                // An empty or missing title falls back to the video id, an empty thumbnail to a
                // URL built from the video id, and a missing duration to 0.
                val title = obj.get("title")?.asString?.ifEmpty { null } ?: videoId
                val artist = obj.get("artist")?.asString ?: ""
                val thumbUrl = obj.get("thumbnail_url")?.asString?.ifEmpty { null }
                    ?: "https://i.ytimg.com/vi/$videoId/hqdefault.jpg"
                val duration = obj.get("duration")?.asLong ?: 0L

                // The text after the last colon of "PLAY_LIKED:<videoId>" is the video id that
                // onItemClicked and the scroll lookup compare with the playing track.
                contentAdapter.add(
                    TvMediaItem(
                        mediaId = "PLAY_LIKED:$videoId",
                        title = title,
                        subtitle = artist,
                        thumbnailUrl = thumbUrl,
                        duration = duration,
                    )
                )
            }

            scrollToNowPlayingIfPending()
        } catch (e: Exception) {
            // Cancellation from loadJob?.cancel() is rethrown so a replaced load does not show the
            // failure message.
            if (e is CancellationException) throw e
            Log.e(TAG, "Failed to load liked: ${e.message}")
            showEmpty(getString(R.string.tv_empty_load_failed))
        }
        }
    }

    private fun loadPodcastsOnly() {
        contentAdapter.clear()

        loadJob?.cancel()
        loadJob = scope.launch {
        try {
            val allChannels = podcastRepo.getChannels()
            // Vlog channels are left out here and shown on the Vlogs tab instead.
            val podcasts = allChannels.filter { !it.isVlog }

            // Fetch subscribed channels
            val subChannels = podcastRepo.getSubscribedChannels()

            // Merge: start with regular podcasts, add subscribed ones not already present
            val podcastIds = podcasts.map { it.channelId }.toSet()
            // With configured channels A and B and subscriptions B and C, the merge is A, B, C; a
            // channel in both lists keeps its configured entry.
            val newSubs = subChannels.filter { it.channelId !in podcastIds }
            val merged = podcasts + newSubs

            if (merged.isEmpty()) {
                showEmpty(getString(R.string.tv_empty_podcasts))
                return@launch
            }

            emptyState.visibility = View.GONE

            merged.forEach { channel ->
                contentAdapter.add(
                    TvMediaItem(
                        mediaId = channel.channelId,
                        title = channel.title,
                        subtitle = if (channel.isSubscribed) getString(R.string.podcast_status_subscribed)
                                 else channel.subscriberCount,
                        thumbnailUrl = channel.thumbnailUrl,
                        isBrowsable = true,
                        isSubscribed = channel.isSubscribed,
                    )
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e(TAG, "Podcast load error: ${e.message}")
            showEmpty(getString(R.string.tv_empty_load_failed))
        }
        }
    }

    /**
     * Same merge as podcasts, using configured vlog channels and subscribed vlogs.
     */
    private fun loadVlogsOnly() {
        contentAdapter.clear()

        loadJob?.cancel()
        loadJob = scope.launch {
        try {
            val allChannels = podcastRepo.getChannels()
            val vlogs = allChannels.filter { it.isVlog }

            // Fetch subscribed vlog channels
            val vlogSubs = podcastRepo.getSubscribedVlogs()

            // Merge: start with configured vlogs, add subscribed ones not already present
            val vlogIds = vlogs.map { it.channelId }.toSet()
            val newSubs = vlogSubs.filter { it.channelId !in vlogIds }
            val combined = vlogs + newSubs

            if (combined.isEmpty()) {
                showEmpty(getString(R.string.tv_empty_vlogs))
                return@launch
            }

            emptyState.visibility = View.GONE

                combined.forEach { vlog ->
                    val mediaId = if (vlog.filterTitle.isNotEmpty())
                        "${vlog.channelId}|${vlog.filterTitle}" else vlog.channelId
                    contentAdapter.add(
                        TvMediaItem(
                            mediaId = mediaId,
                            title = vlog.title,
                            subtitle = if (vlog.isSubscribed) getString(R.string.podcast_status_subscribed) else "",
                            thumbnailUrl = vlog.thumbnailUrl,
                            isBrowsable = true,
                            isSubscribed = vlog.isSubscribed,
                        )
                    )
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e(TAG, "Vlog load error: ${e.message}")
                showEmpty(getString(R.string.tv_empty_load_failed))
            }
        }
    }

    /**
     * Thumbnail and song count are fetched one playlist at a time on IO, so cards appear one by
     * one and a failure part way keeps the earlier cards.
     */
    private fun loadPlaylists() {
        contentAdapter.clear()
        loadJob?.cancel()
        loadJob = scope.launch {
            try {
                val playlists = withContext(Dispatchers.IO) { fetchPlaylists(this@TvMainActivity) }
                if (playlists.isEmpty()) {
                    showEmpty(getString(R.string.tv_empty_playlists))
                    return@launch
                }
                emptyState.visibility = View.GONE
                playlists.forEach { playlist ->
                    val thumbUrl = withContext(Dispatchers.IO) { fetchPlaylistThumbnail(this@TvMainActivity, playlist) }
                    val count = withContext(Dispatchers.IO) { loadPlaylistsCount(this@TvMainActivity, playlist) }
                    // The "playlist:<id>" prefix is how onItemClicked tells a playlist apart from
                    // a channel.
                    contentAdapter.add(TvMediaItem(
                        mediaId = "playlist:${playlist.id}",
                        title = playlist.name,
                        subtitle = getString(R.string.tv_playlist_song_count_fmt, count),
                        thumbnailUrl = thumbUrl,
                        isBrowsable = true,
                        isSubscribed = false,
                    ))
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e(TAG, "Playlists load error: ${e.message}")
                showEmpty(getString(R.string.tv_empty_load_failed))
            }
        }
    }

    /**
     * The drill-in state and its saved spec are set before the load starts, so back works and a
     * relaunch returns here even if loading fails.
     */
    private fun loadPlaylistSongs(playlistId: Long) {
        drillInId = "playlist:$playlistId"
        drillInOriginTab = TAB_PLAYLISTS
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
            .putString(KEY_LAST_PLAY_DRILL_IN, "playlist:$playlistId").apply()
        contentAdapter.clear()
        loadJob?.cancel()
        loadJob = scope.launch {
            try {
                val songs = withContext(Dispatchers.IO) {
                    loadPlaylistSongsSongs(this@TvMainActivity, playlistId)
                }
                if (songs.isEmpty()) {
                    showEmpty(getString(R.string.tv_empty_playlist_songs))
                    return@launch
                }
                emptyState.visibility = View.GONE
                songs.forEach { song ->
                    contentAdapter.add(TvMediaItem(
                        mediaId = "PLAY_PL:$playlistId:${song.videoId}",
                        title = song.title,
                        subtitle = song.artist,
                        thumbnailUrl = song.thumbnailUrl,
                        isBrowsable = false,
                        duration = song.duration,
                    ))
                }
                scrollToNowPlayingIfPending()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e(TAG, "Playlist songs error: ${e.message}")
                showEmpty(getString(R.string.tv_empty_load_failed))
            }
        }
    }

    /**
     * The caller sets drillInId. The saved spec for ("c1", "News", filter "") is
     * "channel:c1||News", with an empty middle field for no filter.
     */
    private fun loadChannelEpisodes(channelId: String, channelTitle: String, filterTitle: String = "") {
        contentAdapter.clear()
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
            .putString(KEY_LAST_PLAY_DRILL_IN, "channel:$channelId|$filterTitle|$channelTitle").apply()
        loadJob?.cancel()
        loadJob = scope.launch {
            try {
                val videos = podcastRepo.getChannelEpisodes(channelId, filterTitle).episodes

                if (videos.isEmpty()) {
                    showEmpty(getString(R.string.tv_empty_episodes))
                    return@launch
                }

                emptyState.visibility = View.GONE

                videos.forEachIndexed { _, video ->
                    val parentId = if (filterTitle.isNotEmpty()) "$channelId|$filterTitle" else channelId
                    contentAdapter.add(
                        TvMediaItem(
                            mediaId = "PLAY_PC:$parentId:${video.videoId}",
                            title = video.title,
                            subtitle = "$channelTitle · ${video.publishedText}",
                            thumbnailUrl = video.thumbnailUrl,
                            isBrowsable = false,
                            duration = video.duration,
                        )
                    )
                }

                scrollToNowPlayingIfPending()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e(TAG, "Channel episodes error: ${e.message}")
                showEmpty(getString(R.string.tv_empty_episodes_failed))
            }
        }
    }

    // ── Item click handling ──

    private fun onItemClicked(item: TvMediaItem) {
        if (item.isBrowsable) {
            // Check if this is a playlist browse (playlist:{id} format)
            if (item.mediaId.startsWith("playlist:")) {
                // A playlist id that is not a number ignores the click.
                val pid = item.mediaId.removePrefix("playlist:").toLongOrNull() ?: return
                loadPlaylistSongs(pid)
                return
            }
            // limit = 2 keeps any further "|" inside the filter title.
            val parts = item.mediaId.split("|", limit = 2)
            val channelId = parts[0]
            val filterTitle = if (parts.size > 1) parts[1] else ""
            drillInId = channelId
            drillInOriginTab = currentTab
            loadChannelEpisodes(channelId, item.title, filterTitle)
        } else {
            // Smart click: if already playing this track → open PlaybackActivity,
            // otherwise play it through the media session
            val controller = mediaController ?: return
            val service = FenbeNorService.instance
            val currentId: String? = service?.musicPlayer?.nowPlaying?.value?.videoId
            val rawMediaId = item.mediaId
            // "PLAY_PL:7:abc" gives "abc"; an id with no colon is used whole and compared with the
            // playing track's video id.
            val itemVideoId = if (rawMediaId.contains(":")) rawMediaId.substringAfterLast(":") else rawMediaId

            if (itemVideoId == currentId) {
                startActivity(Intent(this@TvMainActivity, TvPlaybackActivity::class.java))
            } else {
                // The tab is saved only when new playback starts; clicking the playing track just
                // opens the player.
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                    .putInt(KEY_LAST_PLAY_TAB, currentTab).apply()
                controller.transportControls.playFromMediaId(item.mediaId, null)
            }
        }
    }

    /**
     * Rebuilds a drill-in without switchTab, because switchTab would clear drillInId and load the
     * tab's list instead. A playlist spec always opens the Playlists tab; a channel spec is used
     * only when the saved tab is Podcasts or Vlogs.
     */
    private fun restoreInitialView(tab: Int, drillInSpec: String) {
        if (drillInSpec.startsWith("playlist:")) {
            val pid = drillInSpec.removePrefix("playlist:").toLongOrNull()
            if (pid != null) {
                currentTab = TAB_PLAYLISTS
                applyActiveHighlight()
                contentGrid.visibility = View.VISIBLE
                searchContainer.visibility = View.GONE
                emptyState.visibility = View.GONE
                loadPlaylistSongs(pid)
            } else {
                switchTab(tab)
            }
        } else if (drillInSpec.startsWith("channel:")) {
            // limit = 3 keeps any "|" inside the channel title, the last field.
            val parts = drillInSpec.removePrefix("channel:").split("|", limit = 3)
            val channelId = parts.getOrNull(0) ?: ""
            val filterTitle = parts.getOrNull(1) ?: ""
            val channelTitle = parts.getOrNull(2) ?: ""
            if (channelId.isNotEmpty() && (tab == TAB_PODCASTS || tab == TAB_VLOGS)) {
                currentTab = tab
                applyActiveHighlight()
                contentGrid.visibility = View.VISIBLE
                searchContainer.visibility = View.GONE
                emptyState.visibility = View.GONE
                drillInId = channelId
                drillInOriginTab = tab
                loadChannelEpisodes(channelId, channelTitle, filterTitle)
            } else {
                switchTab(tab)
            }
        } else {
            switchTab(tab)
        }
    }

    private fun exitDrillIn() {
        // The origin is read before the reset, and the saved spec is removed so the next launch
        // opens the plain tab.
        val origin = drillInOriginTab
        drillInId = null
        drillInOriginTab = -1
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
            .remove(KEY_LAST_PLAY_DRILL_IN).apply()
        if (origin >= 0) {
            switchTab(origin)
        }
    }

    private fun onPrevClicked(v: View) {
        mediaController?.transportControls?.skipToPrevious()
        // Refreshes the bar at once after skipping back; the controller callback refreshes it
        // again when the metadata changes.
        updateNowPlaying()
    }

    private fun onNextClicked(v: View) {
        mediaController?.transportControls?.skipToNext()
    }

    private fun onPauseClicked(v: View) {
        val controller = mediaController ?: return
        // Any state other than playing, including a null playback state, sends play.
        val state = controller.playbackState?.state
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            controller.transportControls.pause()
        } else {
            controller.transportControls.play()
        }
    }

    /**
     * The empty state is shown on top of whatever area is visible; the grid itself is not hidden.
     */
    private fun showEmpty(message: String) {
        emptyState.visibility = View.VISIBLE
        emptyText.text = message
    }

    /**
     * Looks for the first card whose trailing video id equals the playing track. The flag is
     * cleared only on a match, so later loads and track changes keep trying until a card is found.
     */
    private fun scrollToNowPlayingIfPending() {
        if (!pendingScrollToCurrent) return
        val service = FenbeNorService.instance ?: return
        val musicPlayer = service.musicPlayer ?: return
        val flow = musicPlayer.nowPlaying ?: return
        val currentId = flow.value?.videoId ?: return
        val count = contentAdapter.getItemCount()
        for (i in 0 until count) {
            val item = contentAdapter.getItem(i) ?: continue
            val itemVideoId = if (item.mediaId.contains(":")) {
                item.mediaId.substringAfterLast(":")
            } else {
                item.mediaId
            }
            if (itemVideoId == currentId) {
                // Posted so the scroll happens after the newly added cards are laid out.
                contentGrid.post { scrollContentToPosition(i) }
                pendingScrollToCurrent = false
                return
            }
        }
    }

    private fun scrollContentToPosition(position: Int) {
        contentGrid.scrollToPosition(position)
        // The 220 ms wait gives the grid time to bind the target card; if it is still not bound,
        // the holder is null and focus is not moved.
        contentGrid.postDelayed({
            val holder = contentGrid.findViewHolderForAdapterPosition(position)
            holder?.itemView?.requestFocus()
        }, 220)
    }

    private fun updateNowPlaying() {
        val service = FenbeNorService.instance
        val musicPlayer = service?.musicPlayer
        val flow = musicPlayer?.nowPlaying
        // The service's player is used first; when it is absent or has no track, the controller's
        // metadata fills the bar instead.
        val mainTrack = if (service != null && musicPlayer != null && flow != null) flow.value else null

        if (mainTrack != null) {
            nowPlayingBar.visibility = View.VISIBLE
            nowPlayingTitle.text = mainTrack.title
            nowPlayingArtist.text = mainTrack.artist

            // Album art
            if (mainTrack.thumbnailUrl.isNotEmpty()) {
                nowPlayingArt.load(mainTrack.thumbnailUrl)

                // Background image with crossfade
                backgroundImage.load(mainTrack.thumbnailUrl) {
                    crossfade(500)
                }
                backgroundImage.visibility = View.VISIBLE
            }

            // mainTrack is non-null only when service was non-null, which the !! here relies on.
            val isPlaying = service!!.musicPlayer.player.isPlaying
            // Play/pause text
            nowPlayingStatus.text = if (isPlaying) getString(R.string.tv_playing)
                                     else getString(R.string.tv_paused)
            findViewById<TextView>(R.id.tvNpPlayPause).text = if (isPlaying) "⏸" else "▶"

            // Duration
            val duration = mainTrack.duration
            // A duration of 0 leaves the position text unchanged.
            if (duration > 0) {
                val pos = service.musicPlayer.player.currentPosition
                val durationStr = formatDuration(duration)
                val posStr = formatDuration(pos)
                findViewById<TextView>(R.id.tvNowPlayingDuration).text = "$posStr / $durationStr"
            }

            nowPlayingBar.setOnClickListener {
                startActivity(Intent(this@TvMainActivity, TvPlaybackActivity::class.java))
            }

            // Each refresh while playing binds the visualizer to the player's current audio
            // session.
            if (isPlaying) {
                bindAudioVisualizer()
            }
        } else {
            // Fallback to MediaControllerCompat
            val controller = mediaController
            val metadata = controller?.metadata
            if (metadata != null) {
                val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                if (!title.isNullOrEmpty()) {
                    nowPlayingBar.visibility = View.VISIBLE
                    nowPlayingTitle.text = title
                    nowPlayingArtist.text = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) ?: ""
                    val artUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
                    if (artUri != null) {
                        nowPlayingArt.load(artUri)
                    }
                    val playbackState = controller.playbackState
                    val playing = playbackState?.state == PlaybackStateCompat.STATE_PLAYING
                    nowPlayingStatus.text = if (playing) getString(R.string.tv_playing) else getString(R.string.tv_paused)

                    nowPlayingBar.setOnClickListener {
                        startActivity(Intent(this@TvMainActivity, TvPlaybackActivity::class.java))
                    }
                } else {
                    nowPlayingBar.visibility = View.GONE
                    backgroundImage.visibility = View.GONE
                }
            } else {
                nowPlayingBar.visibility = View.GONE
                backgroundImage.visibility = View.GONE
            }
        }
    }

    private fun updateNowPlayingPosition() {
        // Returns without changes when there is no service or no track.
        val service = FenbeNorService.instance ?: return
        val track = service.musicPlayer.nowPlaying.value ?: return
        val position = service.musicPlayer.player.currentPosition
        val duration = track.duration
        if (duration > 0) {
            findViewById<TextView>(R.id.tvNowPlayingDuration).text =
                "${formatDuration(position)} / ${formatDuration(duration)}"
        }
        val isPlaying = service.musicPlayer.player.isPlaying
        nowPlayingStatus.text = if (isPlaying) getString(R.string.tv_playing) else getString(R.string.tv_paused)
        findViewById<TextView>(R.id.tvNpPlayPause).text = if (isPlaying) "⏸" else "▶"
    }

    /**
     * Integer division drops partial seconds: 75000 ms gives "1:15", and 3725000 ms gives s =
     * 3725, h = 1, m = 2, sec = 5, so "1:02:05".
     */
    private fun formatDuration(ms: Long): String {
        val s = ms / 1000
        val h = s / 3600
        val m = (s % 3600) / 60
        val sec = s % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, sec)
        else "%d:%02d".format(m, sec)
    }

    // ── Media browser ──

    private fun connectMediaBrowser() {
        // Connects to FenbeNorService with no root hints; everything that needs the session runs
        // in onConnected.
        mediaBrowser = MediaBrowserCompat(
            this,
            ComponentName(this, FenbeNorService::class.java),
            object : MediaBrowserCompat.ConnectionCallback() {
                override fun onConnected() {
                    Log.d(TAG, "MediaBrowser connected")
                    mediaController = MediaControllerCompat(this@TvMainActivity, mediaBrowser.sessionToken)
                    // Registering the controller on the activity links it to this screen's media
                    // key handling.
                    MediaControllerCompat.setMediaController(this@TvMainActivity, mediaController)
                    mediaController?.registerCallback(mediaControllerCallback)

                    // Initial UI update
                    updateNowPlaying()
                    updateFeaturedCard()

                    // Auto-navigate to last played tab + drill-in if applicable
                    val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                    // Before anything was played, the phone-library mode starts on Liked.
                    val firstTab = if (prefs.getString(TvContentChoiceActivity.KEY_CONTENT_MODE, null) ==
                        TvContentChoiceActivity.MODE_PHONE_LIBRARY) TAB_LIKED else TAB_HOME
                    val savedTab = prefs.getInt(KEY_LAST_PLAY_TAB, firstTab)
                    val savedDrillIn = prefs.getString(KEY_LAST_PLAY_DRILL_IN, "") ?: ""
                    // Chat is an overlay, not a content tab, so a saved chat tab reopens Home.
                    val autoTab = when {
                        savedTab == TAB_CHAT -> TAB_HOME
                        else -> savedTab
                    }
                    // Set before the view is restored so the loaders it starts can scroll to the
                    // playing card.
                    pendingScrollToCurrent = true
                    restoreInitialView(autoTab, savedDrillIn)

                    // Bind audio visualizer to the player's audio session
                    bindAudioVisualizer()
                    // Runs after the restore, so a deep-linked video plays on top of the restored
                    // tab.
                    playPendingDeepLink()
                }

                // On failure the controller stays null, so transport buttons and item clicks do
                // nothing.
                override fun onConnectionFailed() {
                    Log.e(TAG, "MediaBrowser connection failed")
                }
            },
            null,
        )
        mediaBrowser.connect()
    }

    /** Bind the now-playing visualizer to the current audio session. */
    private fun bindAudioVisualizer() {
        val service = FenbeNorService.instance ?: return
        try {
            val sessionId = service.musicPlayer.player.audioSessionId
            // A session id of 0 is skipped, and any exception while reading or attaching is
            // ignored.
            if (sessionId != 0) {
                npVisualizer.attach(sessionId)
            }
        } catch (_: Exception) {}
    }

    // ── Gemini AI Voice ──

    private fun toggleVoiceInput(geminiMicBtn: TextView, v: View) {
        // The listeners are set again on every press before toggling. States recolor and relabel
        // the mic button, and the recognized user text and the reply are added to
        // GeminiChatManager.
        GeminiVoice.setListener(object : GeminiVoice.GeminiVoiceListener {
            override fun onStateChanged(state: GeminiVoice.State) {
                when (state) {
                    GeminiVoice.State.LISTENING -> {
                        geminiMicBtn.setTextColor(0xFF0D47A1.toInt())
                        geminiMicBtn.text = getString(R.string.stop_voice_btn)
                    }
                    GeminiVoice.State.PROCESSING -> {
                        geminiMicBtn.setTextColor(0xFF0D47A1.toInt())
                        geminiMicBtn.text = getString(R.string.processing)
                    }
                    else -> {
                        geminiMicBtn.setTextColor(0xFFFFFFFF.toInt())
                        geminiMicBtn.text = getString(R.string.gemini_voice_btn)
                    }
                }
            }

            override fun onUserText(text: String) {
                GeminiChatManager.addUserMessage(text)
            }

            override fun onResponseText(text: String) {
                GeminiChatManager.addAssistantMessage(text)
            }
        })
        GeminiVoice.setGeminiListener(TvGeminiListener(geminiMicBtn, this))
        GeminiVoice.toggle(this)
    }

    // ── Grid and chat setup ──

    private fun setupChat() {
    }

    private fun setupGrid(grid: RecyclerView, adapter: TvGridAdapter) {
        val columns = computeColumns()
        gridColumns = columns
        // The span lookup gets this adapter and column count; disabling the item animator avoids
        // change animations when cards are cleared and refilled.
        val lm = GridLayoutManager(this, columns)
        lm.spanSizeLookup = SetupGridSpanSizeLookup(adapter, columns)
        grid.layoutManager = lm
        grid.adapter = adapter
        grid.itemAnimator = null // disable RecyclerView's built-in item animator
        applyCellSize(adapter, columns)

            val spacingDp = 16
            val spacingPx = (spacingDp * resources.displayMetrics.density).toInt()
        // The spacing decoration is added only once per grid, so repeated setup does not stack
        // spacing.
        if (grid.itemDecorationCount == 0) {
            grid.addItemDecoration(SetupGridItemDecoration(spacingPx))
        }

        // Handle DPAD_LEFT at leftmost column and DPAD_DOWN at the last row
        val activity = this
        grid.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) {
                return@setOnKeyListener false
            }
            val cols = gridColumns
            // Treats a column count below 1 as 1 so the modulo and subtraction below stay valid.
            val c = if (cols < 1) 1 else cols
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // When focus is on the first column, move to sidebar
                    val focused = grid.focusedChild
                    if (focused != null) {
                        val pos = grid.getChildAdapterPosition(focused)
                        // With 5 columns, positions 0, 5 and 10 count as the first column, and
                        // LEFT from them goes to the active tab's sidebar item.
                        if (pos % c == 0) {
                            activity.sidebarItemViews[activity.currentTab].requestFocus()
                            return@setOnKeyListener true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // When focus is on the last row, move to Now Playing bar
                    val focused = grid.focusedChild
                    if (focused != null) {
                        val pos = grid.getChildAdapterPosition(focused)
                        // With 12 cards and 5 columns this gives 7, so DOWN from position 7 or
                        // later goes to play and pause when the bar is shown.
                        val lastRowStart = adapter.itemCount - c
                        if (pos >= lastRowStart) {
                            if (activity.nowPlayingBar.visibility == View.VISIBLE) {
                                activity.findViewById<View>(R.id.tvNpPlayPause).requestFocus()
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
            }
            // Unhandled keys return false so the grid's default focus search moves between cards.
            false
        }
    }

    /**
     * At 1920 px and density 2.0: sidebar 160 px, target card 440 px, (1920 - 160) / 440 = 4
     * columns; the result is clamped to 2 to 6 and ignores the chat overlay.
     */
    private fun computeColumns(): Int {
        val density = resources.displayMetrics.density
        val sidebarPx = (SIDEBAR_COLLAPSED_DP * density).toInt()
        // Aim for cards of about 220dp
        val targetItemPx = (220 * density).toInt()
        val col = (resources.displayMetrics.widthPixels - sidebarPx) / targetItemPx
        return col.coerceIn(2, 6)
    }

    private fun computeColumnWidth(columns: Int): Int {
        val density = resources.displayMetrics.density
        val sidebarPx = (SIDEBAR_COLLAPSED_DP * density).toInt()
        val chatGapPx = if (TvChatOverlay.isShowing()) {
            (TvChatOverlay.getChatWidth() * density).toInt()
        } else 0
        val available = resources.displayMetrics.widthPixels - sidebarPx - chatGapPx
        // At 1920 px, density 2.0, no chat and 4 columns: (1920 - 160) / 4 - 32 = 408 px per cell;
        // an open chat subtracts its width in dp times density first.
        return available / columns - 32
    }

    private fun applyCellSize(adapter: TvGridAdapter, columns: Int) {
        val density = resources.displayMetrics.density
        val cellW = computeColumnWidth(columns)
        val textHeight = (64 * density).toInt()
        // A 16:9 thumbnail plus 64 dp of text: a 408 px cell at density 2.0 is 408 * 9 / 16 = 229
        // plus 128, so 357 px tall.
        val cellH = (cellW * 9 / 16) + textHeight
        adapter.setCellSize(cellW, cellH)
    }

    private fun rebuildLayoutManager(grid: RecyclerView, adapter: TvGridAdapter, columns: Int) {
        val existing = grid.layoutManager as? GridLayoutManager
        // Keeps the existing manager when the span count is unchanged, so the scroll position
        // survives a resize.
        if (existing != null && existing.spanCount == columns) return
        val lm = GridLayoutManager(this, columns)
        lm.spanSizeLookup = RebuildLayoutSpanSizeLookup(adapter, columns)
        grid.layoutManager = lm
    }

    /** Recompute grid column count when chat overlay visibility changes (layout may have
     *  shifted). Updates the span count and re-applies cell sizes to both feed and search
     *  grids so cards grow or shrink to fill the new width without overlapping chat. */
    private fun updateGridColumns() {
        // Column count depends only on screen width, so chat changes usually alter only the cell
        // sizes applied below.
        gridColumns = computeColumns()
        rebuildLayoutManager(contentGrid, contentAdapter, gridColumns)
        rebuildLayoutManager(searchGrid, searchAdapter, gridColumns)
        applyCellSize(contentAdapter, gridColumns)
        applyCellSize(searchAdapter, gridColumns)
    }

    private fun applyActiveHighlight() {
        // Only nav items are compared with currentTab; the settings item is never highlighted.
        sidebarItemViews.forEachIndexed { index, view ->
            val isActive = index == currentTab
            val activeStrip = view.findViewById<View>(R.id.sidebarItemActiveStrip)
            if (isActive) {
                activeStrip.visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.sidebarItemIcon).setColorFilter(0xFF1DB954.toInt())
                view.findViewById<TextView>(R.id.sidebarItemLabel).setTextColor(0xFF1DB954.toInt())
            } else {
                activeStrip.visibility = View.GONE
                view.findViewById<ImageView>(R.id.sidebarItemIcon).setColorFilter(0xFFFFFFFF.toInt())
                view.findViewById<TextView>(R.id.sidebarItemLabel).setTextColor(0xFFFFFFFF.toInt())
            }
        }
    }

}
