package com.fenbenor.app.ui

import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.InputType
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.animation.doOnEnd
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.load
import com.fenbenor.app.R
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.network.GeminiVoice
import com.fenbenor.app.network.NetworkMonitor
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.avatar.AudioGlowView
import com.fenbenor.app.ui.fastdial.FastDialView
import com.fenbenor.app.ui.friends.FriendBubblesView
import com.fenbenor.app.ui.friends.arena.ArenaView
import com.fenbenor.app.ui.friends.arena.GameRoomPanel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import unnamed.ActivityCallback
import unnamed.ActivityCallbacks
import unnamed.SearchAndPlay
import unnamed.ArenaEventListener
import unnamed.ChatMessage
import unnamed.ChatSongCard
import unnamed.ClickActionListener
import unnamed.EditorActionListener
import unnamed.FriendListAdapter
import unnamed.GlowController
import unnamed.ListItemsAdapter
import unnamed.MainActivityClickListener
import unnamed.MainSocketListener
import unnamed.MediaBrowserCallback
import unnamed.MediaExtractor2
import unnamed.MultiActionClickListener
import unnamed.MusicRepository
import unnamed.MusicTrendingCache
import unnamed.NowPlayingCallback
import unnamed.PodcastChannelAdapter
import unnamed.PodcastRepository
import unnamed.TrackSearchFilter
import unnamed.loadTracks
import unnamed.fetchWithOptions
import unnamed.ScreenAwakeActivity
import unnamed.SocketClient
import unnamed.SongViewHolder
import unnamed.SwitchRunnable
import unnamed.TrackListAdapter
import unnamed.TrackListAdapter2
import unnamed.VoiceCommandHandler
import unnamed.createPlaylistTask
import unnamed.likedSongsLoader
import unnamed.loadLikedSongsCoroutine
import unnamed.loadOnlineCount
import unnamed.searchCoroutine
import unnamed.loadDownloads
import unnamed.loadErPodcasts
import unnamed.loadFriendBubbles as loadFriendBubblesNow
import unnamed.loadPendingRequests
import unnamed.loadTabData
import unnamed.recommendationLoader
import unnamed.TrackSearchLoader
import unnamed.TrackListLoader
import unnamed.observeNetworkState
import unnamed.showTrashCount
import unnamed.respondFriendRequest
import unnamed.ChatItemCallback
import unnamed.applyChatThumb
import unnamed.loadChatThumb
import unnamed.updateFastDial
import java.util.Locale

/**
 * The main screen: a tab strip over one feed list (0 liked, 1 search, 2 recommendations,
 * 3 podcasts/vlogs, 4 playlists with the trash, 5 friends and their suggestions, 6 downloads), a
 * now-playing bar, the friends/arena views, the chat and assistant overlays and the banners.
 * Helpers all over the app read and write its fields directly, so most of them are plain fields.
 */
class MainActivity : ScreenAwakeActivity(), ActivityCallbacks {

    // ---- views (set in onCreate) ----
    lateinit var recyclerView: RecyclerView
    lateinit var tabLayout: TabLayout
    lateinit var emptyText: TextView
    lateinit var friendBubblesView: FriendBubblesView
    lateinit var gameRoomPanel: GameRoomPanel
    lateinit var nowPlayingBar: View
    lateinit var npTitle: TextView
    lateinit var npArtist: TextView
    lateinit var npThumbnail: ImageView
    lateinit var npPlayPauseBtn: ImageView
    lateinit var npLikeBtn: ImageView
    lateinit var npLoadingSpinner: View
    lateinit var selectionToolbar: View
    lateinit var searchEditText: EditText
    lateinit var swipeRefresh: FastDialAwareSwipeRefresh
    lateinit var repository: MusicRepository
    lateinit var mediaBrowser: MediaBrowserCompat

    @JvmField var arenaView: ArenaView? = null
    @JvmField var avatarGlow: AudioGlowView? = null
    @JvmField var geminiOverlay: View? = null
    @JvmField var boundSurface: TextureView? = null
    @JvmField var artistCard: SongViewHolder? = null

    // ---- state ----
    @JvmField val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    @JvmField val feedAdapter: TrackListAdapter = TrackListAdapter(this)
    @JvmField val playlistAdapter: TrackListAdapter2 = TrackListAdapter2(this)
    @JvmField val extractor: MediaExtractor2 = MediaExtractor2()
    @JvmField val stateHolder: MediaExtractor2 = extractor
    lateinit var recommendationEngine: TrackSearchFilter
    @JvmField val mediaCallback: NowPlayingCallback = NowPlayingCallback(this)
    @JvmField var mediaController: MediaControllerCompat? = null
    @JvmField val progressHandler: Handler = Handler(Looper.getMainLooper())
    @JvmField var visualizerController: GlowController = GlowController(this)
    @JvmField var imageLoader: ImageLoader? = null
    lateinit var networkMonitor: NetworkMonitor
    @JvmField var networkState: NetworkMonitor.NetworkState = NetworkMonitor.NetworkState.ONLINE
    @JvmField var retryCount = 0
    @JvmField var ambientActive = false
    @JvmField var cacheStore: PodcastRepository = PodcastRepository()
    @JvmField var clickHandler: PodcastChannelAdapter = PodcastChannelAdapter(this)
    val viewModel: FriendListAdapter = FriendListAdapter(ActivityCallback(this, 2))
    @JvmField var chatInitializer: RecyclerView.Adapter<*> = playlistAdapter
    lateinit var channelLauncher: ActivityResultLauncher<Intent>

    @JvmField var currentTab = 2
    @JvmField var lastSyncTime = 0L
    @JvmField var chatExpanded = false
    @JvmField var forceReload = false
    @JvmField var refreshNowPlaying = false
    @JvmField val pendingIds = LinkedHashSet<String>()
    @JvmField var currentVideoId: String? = null
    @JvmField var currentVideoId2: String? = null
    @JvmField var highlightedVideoId: String? = null
    @JvmField var selectedVideoId: String? = null
    @JvmField var filterKey: String? = null
    @JvmField var nowPlayingLive = false
    @JvmField var userSeeking = false
    @JvmField var isBrowserConnected = false
    @JvmField var likedIds: MutableSet<String> = LinkedHashSet()
    @JvmField var cachedItems: List<TrackItem> = emptyList()
    @JvmField var feedItems: List<Any> = ArrayList()
    @JvmField val sectionTracks: MutableMap<String, List<TrackItem>> = LinkedHashMap()
    @JvmField val channelMap: MutableMap<String, List<TrackItem>> = LinkedHashMap()
    @JvmField val activeSubscriptions: MutableSet<String> = LinkedHashSet()
    @JvmField var hasMore = false
    @JvmField var hasResults = false
    @JvmField var isNavigating = false
    @JvmField var lastSearchQuery: String? = null
    @JvmField var loadingMessage: String = ""
    @JvmField var currentJob: Job? = null
    @JvmField var searchJob: Job? = null
    @JvmField var friendsList: Job? = null
    @JvmField var currentColor: Int = Color.BLACK
    @JvmField var activeColor: Int = Color.WHITE
    @JvmField var collapseAnimator: ValueAnimator? = null
    @JvmField var colorAnimator: ValueAnimator? = null
    /** Tints the background overlay with the ambient colour of what plays (while dynamic ambient is on). */
    private val ambientListener = unnamed.BackgroundOverlayUpdater(this, 1)

    // feed view types and payload tokens (TrackListAdapter)
    @JvmField val stripViewType = 1
    @JvmField val moodViewType = 2
    @JvmField val trendingLimit = 3
    @JvmField val mixViewType = 4
    @JvmField val maxRows = 5
    @JvmField val largeSongViewType = 6
    @JvmField val subscribeStatePayload: Any = Any()
    @JvmField val trackInfoPayload: Any = Any()

    // friends / arena
    @JvmField var friendsLoading = false
    @JvmField var friendsLoaded = false
    @JvmField var isFiltering = false
    @JvmField var friendsViewMode: String = "list"
    @JvmField var pulseCount = 0
    @JvmField var friendCount = 0
    @JvmField var friendNames: List<String> = emptyList()
    @JvmField val selectedTrackIds: MutableSet<String> = LinkedHashSet()
    @JvmField val chatCache: MutableMap<String, String> = LinkedHashMap()
    @JvmField var pendingAction: String? = null
    @JvmField var arenaJoined = false
    @JvmField var arenaState: Any? = null
    @JvmField var arenaSession: ArenaEventListener? = null

    // chat
    @JvmField val replies = ArrayList<Int>()
    @JvmField val seenReplyIds = LinkedHashSet<Long>()
    @JvmField var pendingReplyJump = false
    @JvmField var forceScrollToBottom = false
    @JvmField var chatAtBottom = true
    @JvmField var inChatOpen = false
    @JvmField var newChatCount = 0
    @JvmField var unseenMessageCount = 0
    @JvmField var awaitingReply = false
    @JvmField var chatSessionId: String? = null
    @JvmField var chatUserId: String? = null
    @JvmField val channelByTitle: MutableMap<String, String> = LinkedHashMap()
    @JvmField val avatarByTitle: MutableMap<String, String> = LinkedHashMap()
    @JvmField val durationByKey: MutableMap<String, Long> = LinkedHashMap()
    @JvmField val trackViewModels: MutableList<ChatSongCard> = ArrayList()

    private val prefs get() = getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
    private val socketListener = MainSocketListener(this)
    private var chatListener: unnamed.MessageListCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        repository = MusicRepository(applicationContext)
        recommendationEngine = TrackSearchFilter(repository, extractor)
        networkMonitor = NetworkMonitor(applicationContext)
        channelLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (currentTab == 3) coroutineScope.launch { loadErPodcasts() }
        }

        recyclerView = findViewById(R.id.feedList)
        tabLayout = findViewById(R.id.tabLayout)
        emptyText = findViewById(R.id.emptyState)
        friendBubblesView = findViewById(R.id.friendBubblesView)
        gameRoomPanel = findViewById(R.id.gameRoomPanel)
        gameRoomPanel.onJoinArena = unnamed.MainActivityAction(this, 3)
        gameRoomPanel.onClose = unnamed.MainActivityAction(this, 4)
        friendBubblesView.onBubbleTapped = { f -> ActivityCallback(this, 3).invoke(unnamed.Friend(f.id, f.nickname, f.isSelf)) }
        arenaView = findViewById(R.id.arenaView)
        avatarGlow = findViewById(R.id.avatarGlow)
        nowPlayingBar = findViewById(R.id.nowPlayingBar)
        npTitle = findViewById(R.id.npTitle)
        npArtist = findViewById(R.id.npArtist)
        npThumbnail = findViewById(R.id.npThumbnail)
        npPlayPauseBtn = findViewById(R.id.npPlayPauseBtn)
        npLikeBtn = findViewById(R.id.npLikeBtn)
        npLoadingSpinner = findViewById(R.id.npLoadingSpinner)
        selectionToolbar = findViewById(R.id.selectionToolbar)
        searchEditText = findViewById(R.id.searchEditText)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        friendsViewMode = prefs.getString("friends_view_mode", "list") ?: "list"
        friendCount = getSharedPreferences("fenbenor_shares", Context.MODE_PRIVATE).getInt("last_seen_share_id", 0)
        getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).getStringSet("seen_reply_ids", emptySet())
            ?.mapNotNullTo(seenReplyIds) { it.toLongOrNull() }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = feedAdapter
        // A new list in the feed (the downloads, a search, a playlist's songs) counts its songs in the header.
        feedAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() = updateFastDialSubtitle() })
        swipeRefresh.setTargetRecyclerView(recyclerView)
        swipeRefresh.setOnRefreshListener { reloadContent(true) }

        val tabNames = listOf(R.string.main_tab_liked, R.string.main_tab_search, R.string.main_tab_for_you,
            R.string.main_tab_podcasts, R.string.main_tab_playlists, R.string.main_tab_friends, R.string.main_tab_downloads)
            .map { getString(it) }
        val tabIcons = listOf(R.drawable.ic_nav_liked, R.drawable.ic_nav_search, R.drawable.ic_nav_home,
            R.drawable.ic_nav_podcast, R.drawable.ic_nav_playlists, R.drawable.ic_nav_chat, R.drawable.ic_nav_downloads)
        for ((i, name) in tabNames.withIndex()) {
            val tab = tabLayout.newTab().setCustomView(R.layout.item_main_tab)
            tab.customView?.findViewById<TextView>(R.id.navLabel)?.text = name
            tab.customView?.findViewById<ImageView>(R.id.navIcon)?.setImageResource(tabIcons[i])
            tabLayout.addTab(tab, false)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The selected tab and the indicator take the ambient accent, fading from the last one.
                val animator = ValueAnimator.ofArgb(activeColor, unnamed.AmbientColorManager.accentColor)
                animator.duration = 300
                animator.addUpdateListener(unnamed.AnimatorUpdateDispatcher(this@MainActivity, 3))
                animator.start()
                onTabChanged(tab.position)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<ImageView>(R.id.navIcon)?.clearColorFilter()
                tab.customView?.findViewById<TextView>(R.id.navLabel)?.setTextColor(Color.WHITE)
            }
            // Tapping the open tab again leaves an opened playlist, the trash or a list and reloads.
            override fun onTabReselected(tab: TabLayout.Tab) = onTabChanged(tab.position)
        })

        // Entry listeners (codes of MainActivityClickListener)
        findViewById<View>(R.id.searchBtn).setOnClickListener(MainActivityClickListener(this, 0))
        findViewById<View>(R.id.settingsBtn).setOnClickListener(MainActivityClickListener(this, 1))
        findViewById<View>(R.id.createPlaylistBtn).setOnClickListener(MainActivityClickListener(this, 2))
        findViewById<View>(R.id.importYtBtn).setOnClickListener(MainActivityClickListener(this, 3))
        findViewById<View>(R.id.recognizeBtn).setOnClickListener(MainActivityClickListener(this, 4))
        findViewById<View>(R.id.playlistSubTabTrashText).setOnClickListener(MainActivityClickListener(this, 7))
        findViewById<View>(R.id.selectionClearBtn).setOnClickListener(MainActivityClickListener(this, 8))
        findViewById<View>(R.id.selectionAllBtn).setOnClickListener(MainActivityClickListener(this, 9))
        findViewById<View>(R.id.selectionDeleteBtn).setOnClickListener(MainActivityClickListener(this, 10))
        findViewById<View>(R.id.friendSuggestionsBtn).setOnClickListener(MainActivityClickListener(this, 11))
        nowPlayingBar.setOnClickListener(MainActivityClickListener(this, 12))
        findViewById<View>(R.id.friendInviteBtn).setOnClickListener(MainActivityClickListener(this, 13))
        findViewById<View>(R.id.arenaJoinBtn).setOnClickListener(MainActivityClickListener(this, 14))
        npPlayPauseBtn.setOnClickListener(MainActivityClickListener(this, 15))
        findViewById<View>(R.id.npNextBtn).setOnClickListener(MainActivityClickListener(this, 16))
        findViewById<View>(R.id.npPrevBtn).setOnClickListener(MainActivityClickListener(this, 17))
        npLikeBtn.setOnClickListener(MainActivityClickListener(this, 18))
        findViewById<View>(R.id.networkBannerClose).setOnClickListener(MainActivityClickListener(this, 19))
        findViewById<View>(R.id.geminiCloseBtn).setOnClickListener(MainActivityClickListener(this, 20))
        findViewById<View>(R.id.geminiMicBtn).setOnClickListener(MainActivityClickListener(this, 21))
        searchEditText.setOnEditorActionListener(EditorActionListener(this, 0))
        // On the search tab each keystroke cancels the pending search: a query left for 400 ms is fetched.
        searchEditText.doAfterTextChanged { text ->
            searchJob?.cancel()
            val q = text.toString().trim()
            if (q.isNotEmpty() && currentTab == 1) searchJob = coroutineScope.launch { searchCoroutine(this@MainActivity, q) }
        }
        val fastDial = findViewById<FastDialView>(R.id.fastDialView)
        val fastDialToggle = findViewById<ImageView>(R.id.fastDialToggle)
        fastDialToggle.setOnClickListener(
            MultiActionClickListener(prefs, "fast_dial_expanded", fastDial.parent as View, this, fastDial, fastDialToggle)
        )
        toggleFastDial(fastDial, fastDialToggle, prefs.getBoolean("fast_dial_expanded", false), false)
        findViewById<View>(R.id.chatShareNowPlayingBtn).setOnClickListener(
            ClickActionListener(this as Any, findViewById<TextView>(R.id.chatShareNowPlayingBtn), findViewById<EditText>(R.id.chatInput), 1)
        )
        findViewById<View>(R.id.chatReplyBadge).setOnClickListener(
            ClickActionListener(this as Any, findViewById<LinearLayout>(R.id.chatMessages), findViewById<ScrollView>(R.id.chatScroll), 2)
        )
        findViewById<View>(R.id.chatSendBtn).setOnClickListener(unnamed.ClickHandler(findViewById<EditText>(R.id.chatInput), 5, this))
        // The keyboard's Send key presses the send button.
        findViewById<EditText>(R.id.chatInput).setOnEditorActionListener(EditorActionListener(findViewById(R.id.chatSendBtn), 1))
        findViewById<View>(R.id.chatScrollDownBtn).setOnClickListener(unnamed.ClickHandler(findViewById<ScrollView>(R.id.chatScroll), 6, this))
        // The chat bar opens the group chat; its panel lists the room's messages as they arrive.
        findViewById<View>(R.id.chatBarOnline).setOnClickListener { findViewById<View>(R.id.chatPanel).visibility = View.VISIBLE; inChatOpen = true }
        chatListener = unnamed.MessageListCallback(this, findViewById(R.id.chatMessages), false, findViewById(R.id.chatBarOnline), findViewById(R.id.chatScroll))
        unnamed.ChatManager.listeners.add(chatListener)
        // A fast downward fling on the open chat (its hint and the rows around the list) closes it; the chat bar stays.
        val chatFling = android.view.GestureDetector(this, unnamed.FlingDismissListener(this, findViewById(R.id.chatPanel),
            findViewById(R.id.chatPanelHint), findViewById(R.id.chatBarOnline)))
        findViewById<View>(R.id.chatPanel).setOnTouchListener { _, e -> chatFling.onTouchEvent(e); true }

        // Assistant, socket, media session, network
        GeminiVoice.commandCallback = VoiceCommandHandler(this)
        if (unnamed.AmbientColorManager.isDynamicAmbientEnabled(this)) unnamed.AmbientColorManager.listeners.add(ambientListener)
        // Back: closes the assistant overlay, or leaves an opened playlist for the playlists list;
        // on the main screen itself it asks whether to quit the app (playback stops too).
        onBackPressedDispatcher.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    geminiOverlay != null -> hideGeminiOverlay()
                    chatExpanded && lastSyncTime > 0 -> selectTab(4)
                    else -> unnamed.DialogUtils.showConfirmDialog(this@MainActivity, getString(R.string.main_quit_title),
                        getString(R.string.main_quit_message), getString(R.string.main_quit_button),
                        getString(R.string.dialog_stay), true, null, unnamed.MainActivityAction(this@MainActivity, 2), 48)
                }
            }
        })
        mediaBrowser = MediaBrowserCompat(
            this, ComponentName(this, FenbeNorService::class.java), MediaBrowserCallback(this, 1), null
        )
        networkMonitor.start()
        coroutineScope.launch { observeNetworkState(this@MainActivity) }
        // The liked ids mark the stars of the rows and pick like/unlike in toggleLiked.
        coroutineScope.launch {
            repository.getLikedSongs().collect { songs ->
                likedIds = songs.mapTo(LinkedHashSet()) { it.videoId }
                feedAdapter.notifyDataSetChanged()
            }
        }
        handleOpenTab(intent)
        if (tabLayout.selectedTabPosition < 0) selectTab(currentTab)
    }

    override fun onStart() {
        super.onStart()
        if (!mediaBrowser.isConnected) {
            try { mediaBrowser.connect() } catch (_: IllegalStateException) { }
        }
        SocketClient.reconnectEnabled = true
        SocketClient.reconnectAttempts = 0
        // One listener per activity; the client keeps its listeners in a set.
        SocketClient.addListener(socketListener)
        SocketClient.connect()
        progressHandler.post(unnamed.TaskRunnable(this, 17))
        // While the screen shows, a friend push reloads the friends and requests, a song-share push the shares.
        com.fenbenor.app.service.FCMService.callbackBFirst = Runnable { refreshFriends() }
        com.fenbenor.app.service.FCMService.callbackBSecond = unnamed.DelayedAction(this, 12)
    }

    override fun onResume() {
        super.onResume()
        // Back from Settings (MainActivityClickListener 1 set hasMore and the key): changed
        // recommendation settings reload the recommendations, and the Friends tab is drawn in the friends view mode read again
        // (over the song suggestions "Back to friends" applies it).
        if (hasMore) {
            hasMore = false
            friendsViewMode = prefs.getString("friends_view_mode", "list") ?: "list"
            if (lastSearchQuery != buildRecoPrefsKey() && currentTab == 2) reloadContent(true)
            if (currentTab == 5 && !friendsLoading) reloadContent(false)
        }
    }

    override fun onStop() {
        super.onStop()
        com.fenbenor.app.service.FCMService.callbackBFirst = null
        com.fenbenor.app.service.FCMService.callbackBSecond = null
        progressHandler.removeCallbacksAndMessages(null)
        mediaController?.unregisterCallback(mediaCallback)
        if (mediaBrowser.isConnected) mediaBrowser.disconnect()
        isBrowserConnected = false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleOpenTab(intent)
    }

    override fun onDestroy() {
        unnamed.AmbientColorManager.listeners.remove(ambientListener)
        unnamed.ChatManager.listeners.remove(chatListener)
        SocketClient.listeners.remove(socketListener)
        arenaSession?.let { SocketClient.listeners.remove(it) }
        visualizerController.detach()
        networkMonitor.stop()
        coroutineScope.cancel()
        super.onDestroy()
    }

    /** A notification (e.g. the YouTube import) may ask for a tab by name. */
    private fun handleOpenTab(intent: Intent?) {
        val name = intent?.getStringExtra("open_tab") ?: return
        val index = when (name) {
            "liked" -> 0
            "search" -> 1
            "recommendations", "for_you" -> 2
            "podcasts", "vlogs" -> 3
            "playlists" -> 4
            "friends" -> 5
            "downloads" -> 6
            else -> return
        }
        selectTab(index)
    }

    fun selectTab(index: Int) {
        val tab = tabLayout.getTabAt(index) ?: return
        if (tab.isSelected) onTabChanged(index) else tab.select()
    }

    private fun onTabChanged(index: Int) {
        currentTab = index
        chatExpanded = false
        lastSyncTime = 0L
        forceReload = false
        if (refreshNowPlaying) clearSelection()
        findViewById<View>(R.id.searchBar).visibility = if (index == 1 || index == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.playlistActions).visibility = if (index == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.friendsPanel).visibility = if (index == 5) View.VISIBLE else View.GONE
        // The import banner belongs to the opened playlist
        findViewById<View>(R.id.ytImportBanner).visibility = View.GONE
        setFriendsVisible(index == 5 && !friendsLoading)
        reloadContent(false)
        loadFastDial()
        updateFastDialSubtitle()
    }

    /** Fills the fast-dial strip of the music tabs (0-2) with the tab's trending tracks, when it is expanded. */
    fun loadFastDial() {
        if (currentTab !in 0..2 || !prefs.getBoolean("fast_dial_expanded", false)) return
        val fastDial = findViewById<FastDialView>(R.id.fastDialView) ?: return
        val filter = buildDurationFilter()
        val tab = currentTab
        coroutineScope.launch {
            try {
                updateFastDial(fastDial.parent as View, null, fastDial, tab, filter.first, filter.second, getSuggestedTracks(tab))
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (_: Exception) {
            }
        }
    }

    /** Loads what the current tab shows. */
    fun reloadContent(force: Boolean) {
        recyclerView.adapter = feedAdapter
        // Inside an opened playlist the feed already holds its songs; a reload keeps that view and counts them.
        if (chatExpanded && lastSyncTime > 0) {
            setRefreshing(this, false)
            updateFastDialSubtitle()
            return
        }
        setEmptyState("", false)
        when (currentTab) {
            0 -> coroutineScope.launch { likedSongsLoader(this@MainActivity) }
            1 -> {
                val q = searchEditText.text.toString().trim()
                if (q.isNotEmpty()) performSearch(q) else refreshList()
            }
            2 -> coroutineScope.launch { recommendationLoader(this@MainActivity, force) }
            3 -> {
                recyclerView.adapter = clickHandler
                coroutineScope.launch { loadErPodcasts() }
            }
            4 -> loadPlaylists()
            5 -> {
                setFriendsVisible(!friendsLoading)
                loadFriendBubbles()
                coroutineScope.launch { loadPendingRequests(this@MainActivity) }
                coroutineScope.launch { loadOnlineCount(this@MainActivity) }
                setLoading(this, false)
            }
            6 -> coroutineScope.launch { loadDownloads(this@MainActivity) }
        }
    }

    // ---- search ----
    fun openSearch() {
        selectTab(1)
        searchEditText.requestFocus()
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        im.showSoftInput(searchEditText, 0)
    }

    fun performSearch(query: String) {
        saveSearchHistory(query)
        searchJob?.cancel()
        recyclerView.adapter = feedAdapter
        searchJob = coroutineScope.launch { TrackSearchLoader(this@MainActivity, query)() }
    }

    fun loadSearchHistory(): List<String> {
        val raw = prefs.getString("search_history", null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { arr.getString(it) }
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun saveSearchHistory(query: String) {
        val history = loadSearchHistory().toMutableList()
        history.remove(query)
        history.add(0, query)
        prefs.edit().putString("search_history", JSONArray(history.take(20)).toString()).apply()
    }

    /** Shows the search history rows (or the empty state when there is none). */
    fun refreshList() {
        val history = loadSearchHistory()
        if (history.isEmpty()) {
            recyclerView.adapter = feedAdapter
            feedAdapter.submitItems(emptyList<TrackItem>(), true)
            setEmptyState(getString(R.string.main_nothing_found), currentTab == 1 && feedAdapter.getTrackItems().isEmpty())
            return
        }
        setEmptyState("", false)
        val adapter = ListItemsAdapter(this)
        adapter.items = history
        recyclerView.adapter = adapter
    }

    fun showSearchResults(query: String, results: List<TrackItem>) {
        SwitchRunnable(this, query, results, 10).run()
        // Writing the query into the field started no search of its own.
        searchJob?.cancel()
    }

    fun buildDurationFilter(): kotlin.Pair<Long, Long> {
        val short = prefs.getBoolean("filter_short", true)
        val long = prefs.getBoolean("filter_long", true)
        return when {
            short == long -> 0L to 0L
            short -> 0L to 360_000L
            else -> 360_000L to 0L
        }
    }

    /** The search phrases the trending request of a tab is seeded with. */
    fun getSuggestedTracks(tab: Int): ArrayList<String> {
        val out = ArrayList<String>()
        if (tab == 2) {
            val style = prefs.getString("music_style", null)
            if (!style.isNullOrBlank()) out.addAll(style.split(",").map { it.trim() }.filter { it.isNotEmpty() })
        }
        out.addAll(loadSearchHistory().take(4))
        return out
    }

    // ---- recommendations ----
    fun buildRecoPrefsKey(): String {
        val (min, max) = buildDurationFilter()
        val source = prefs.getString("reco_source", "liked_styles") ?: "liked_styles"
        return "reco_${source}_${min}_$max"
    }

    fun loadCachedRecommendations(source: String): List<TrackItem>? {
        val raw = getSharedPreferences("fenbenor_reco", Context.MODE_PRIVATE).getString("reco_$source", null) ?: return null
        return try {
            Gson().fromJson<List<TrackItem>>(raw, object : TypeToken<List<TrackItem>>() {}.type)
        } catch (_: Exception) {
            null
        }
    }

    fun saveRecommendations(tracks: List<TrackItem>, source: String) {
        getSharedPreferences("fenbenor_reco", Context.MODE_PRIVATE).edit()
            .putString("reco_$source", Gson().toJson(tracks)).apply()
    }

    /** Background refresh of the cached recommendations (runs on IO). */
    suspend fun cacheRecommendations(source: String) {
        try {
            val tracks = recommendationEngine.loadTracks(source, applicationContext)
            val filtered = filterTracksByDuration(this, tracks)
            if (filtered.isNotEmpty()) saveRecommendations(filtered, source)
        } catch (_: Exception) {
        } finally {
            isNavigating = false
        }
    }

    fun loadTrending() {
        val cached = MusicTrendingCache.loadTracks(this, "tab$currentTab") as List<TrackItem>?
        if (!cached.isNullOrEmpty()) {
            feedAdapter.submitItems(withNowPlaying(this, cached), true)
            setEmptyState("", false)
        }
        val tab = currentTab
        coroutineScope.launch {
            withContext(Dispatchers.IO) { loadTabData(tab, this@MainActivity) }
            val fresh = MusicTrendingCache.loadTracks(this@MainActivity, "tab$tab") as List<TrackItem>?
            if (!fresh.isNullOrEmpty() && friendsLoading.not() && currentTab == tab) {
                feedAdapter.submitItems(withNowPlaying(this@MainActivity, fresh), true)
            }
        }
    }

    /** dashboardRefresh's first step on the playlists tab: no empty text, and the trash counted. */
    fun loadHomeQuickAccess(force: Boolean) {
        setEmptyState("", false)
        coroutineScope.launch { showTrashCount(this@MainActivity) }
    }

    /** Shows the list opened by openTrackList (the one under filterKey) in the feed. */
    fun buildFeedUI() {
        val tracks = channelMap[filterKey] ?: emptyList()
        recyclerView.adapter = feedAdapter
        feedAdapter.submitItems(withNowPlaying(this, tracks), true)
        setEmptyState(getString(if (lastSyncTime > 0) R.string.main_empty_playlist else R.string.main_nothing_found), tracks.isEmpty())
    }

    fun prependNowPlaying(list: List<TrackItem>): List<TrackItem> = withNowPlaying(this, list)

    // ---- liked ----
    /** Reloads the Liked tab, when it shows, after a like or unlike (loadLikedSongsCoroutine). */
    fun loadLikedSongs() {
        if (currentTab == 0) coroutineScope.launch { likedSongsLoader(this@MainActivity) }
    }

    fun toggleLiked(track: TrackItem) {
        coroutineScope.launch {
            if (likedIds.contains(track.videoId)) {
                repository.removeLikedSong(track.videoId)
                likedIds.remove(track.videoId)
                Toast.makeText(this@MainActivity, R.string.main_removed_from_liked, Toast.LENGTH_SHORT).show()
            } else {
                repository.likeNowPlayingSong(com.fenbenor.app.data.model.NowPlaying(
                    track.videoId, track.title, track.channelName, track.thumbnailUrl, "", null, track.duration))
                likedIds.add(track.videoId)
                // A song that came as a friend's share tells the sender it was liked.
                chatCache[track.videoId]?.let { unnamed.likeSongShare(it) }
                Toast.makeText(this@MainActivity, R.string.main_add_to_liked, Toast.LENGTH_SHORT).show()
            }
            val index = feedAdapter.indexOfVideoId(track.videoId)
            if (index >= 0) feedAdapter.notifyItemChanged(index)
            loadLikedSongsCoroutine(this@MainActivity)
        }
    }

    /** Likes or unlikes what is playing through the session's custom action. */
    fun toggleLikeCurrent() {
        val controller = mediaController
        val state = controller?.playbackState
        if (controller == null || state == null) {
            Toast.makeText(this, R.string.toast_nothing_playing, Toast.LENGTH_SHORT).show()
            return
        }
        val action = state.customActions?.firstOrNull {
            it.action == "com.fenbenor.app.ACTION_UNLIKE" || it.action == "com.fenbenor.app.ACTION_LIKE"
        } ?: return
        controller.transportControls.sendCustomAction(action, null)
    }

    // ---- playback ----
    fun playTrack(item: TrackItem, list: List<TrackItem>) {
        val index = list.indexOfFirst { it.videoId == item.videoId }
        playTrack(if (index < 0) listOf(item) + list else list, if (index < 0) 0 else index)
    }

    fun playTrack(list: List<TrackItem>, index: Int) {
        if (list.isEmpty()) return
        val safe = index.coerceIn(0, list.size - 1)
        val player = FenbeNorService.instance?.musicPlayer
        if (player == null) {
            Toast.makeText(this, R.string.toast_connecting_player, Toast.LENGTH_SHORT).show()
            androidx.core.content.ContextCompat.startForegroundService(this, Intent(this, FenbeNorService::class.java))
            progressHandler.postDelayed({ FenbeNorService.instance?.musicPlayer?.setQueue(safe, list, false) }, 700)
            return
        }
        currentVideoId2 = list[safe].videoId
        // The bar shows the loading text until the session reports the track; after a minute
        // without it, resetTimeout gives up (the job is cancelled by any non-buffering state).
        nowPlayingBar.visibility = View.VISIBLE
        npTitle.text = list[safe].title
        npArtist.text = getString(R.string.player_loading_song)
        friendsList?.cancel()
        friendsList = coroutineScope.launch { unnamed.resetTimeout(this@MainActivity) }
        player.setQueue(safe, list, false)
    }

    fun playFromList(item: TrackItem, list: List<TrackItem>) = playTrack(item, list)

    fun playQueue(item: TrackItem, list: List<TrackItem>) = playTrack(item, list)

    fun attachVideoToPlayer() {
        val surface = boundSurface ?: return
        FenbeNorService.instance?.musicPlayer?.player?.setVideoTextureView(surface)
    }

    /** Opens a list of tracks (artist, mix, playlist) in the feed, loaded by [loader]. */
    fun openTrackList(key: String, play: Boolean, loader: suspend () -> List<TrackItem>) {
        filterKey = key
        recyclerView.adapter = feedAdapter
        currentJob?.cancel()
        activeSubscriptions.add(key)
        currentJob = coroutineScope.launch {
            setLoading(this@MainActivity, true)
            try {
                TrackListLoader(this@MainActivity, key, play, loader).load()
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                setEmptyState(getString(R.string.main_empty_content_load_failed), true)
            } finally {
                setLoading(this@MainActivity, false)
            }
        }
    }

    fun refreshNowPlaying() {
        val items = feedAdapter.getTrackItems() as List<TrackItem>
        // The "for you" feed keeps its mix card, artists and section header.
        if (feedAdapter.items === feedItems) showRecommendations(this, withNowPlaying(this, items))
        else feedAdapter.submitItems(withNowPlaying(this, items), true)
    }

    fun refreshFastDial() {
        val fastDial = findViewById<FastDialView>(R.id.fastDialView) ?: return
        fastDial.setCurrentPlaying(currentVideoId2)
        updateFastDialSubtitle()
    }

    fun updateFastDialSubtitle() {
        val subtitle = findViewById<TextView>(R.id.fastDialSubtitle) ?: return
        // The songs of the list that shows: none where it isn't the feed (playlists, podcasts, friends).
        val count = if (recyclerView.adapter === feedAdapter && currentTab != 5) feedAdapter.getTrackItems().size else 0
        subtitle.text = if (count > 0) resources.getQuantityString(R.plurals.main_tracks_count, count, count) else ""
    }

    fun bindNowPlayingRow(card: ChatSongCard) {
        val playing = nowPlayingLive && currentVideoId2 != null && card.songClean == currentVideoId2
        card.playIcon.text = if (playing) "❚❚" else "▶"
    }

    // ---- playlists / trash ----
    /** Shows the playlists, followed with their import rows by dashboardRefresh until a playlist or list opens. */
    fun loadPlaylists() {
        hidePlaylistActions()
        recyclerView.adapter = playlistAdapter
        currentJob?.cancel()
        currentJob = coroutineScope.launch { unnamed.dashboardRefresh(this@MainActivity) }
    }

    /** The playlists' rows, each with the state of the import that fills it. */
    suspend fun showPlaylists(playlists: List<com.fenbenor.app.data.model.Playlist>, imports: List<com.fenbenor.app.data.model.PlaylistImport>) {
        playlistAdapter.items = playlists.map { p ->
            val importRow = imports.firstOrNull { it.playlistId == p.id }
            ChatItemCallback(p.id, p.name, p.createdAt, repository.getPlaylistSongCount(p.id), repository.getPlaylistThumbnail(p.id),
                importRow?.status, importRow?.importedSongs ?: 0, importRow?.totalSongs ?: 0)
        }
    }

    fun hidePlaylistActions() {
        findViewById<View>(R.id.playlistActions).visibility = if (currentTab == 4) View.VISIBLE else View.GONE
    }

    /** Imports (or resumes importing) the YouTube playlist behind a playlist row. */
    fun startPlaylistImport(entry: ChatItemCallback, ytPlaylistId: String?) {
        if (ytPlaylistId.isNullOrEmpty()) return
        filterKey = entry.id.toString()
        requestYoutubeImport("https://www.youtube.com/playlist?list=$ytPlaylistId")
    }

    fun openTrash() {
        selectTab(4)
        forceReload = true
        chatExpanded = false
        lastSyncTime = 0L
        coroutineScope.launch {
            val items = withContext(Dispatchers.IO) { repository.getAllTrash() }
                .map { TrackItem(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) }
            recyclerView.adapter = feedAdapter
            feedAdapter.submitItems(items, true)
            setEmptyState(getString(R.string.main_empty_playlist), items.isEmpty())
        }
    }

    /** A song left the trash or a playlist: the trash view (when open) and the counts refresh. */
    fun updateAfterRemoval() {
        if (forceReload) openTrash() else updateEmptyState()
        coroutineScope.launch { showTrashCount(this@MainActivity) }
    }

    fun showCreatePlaylistDialog() {
        if (!isPlaylistLimitExempt() && playlistAdapter.items.size >= Int.MAX_VALUE) {
            checkPlaylistLimit(this)
            return
        }
        val (dialog, layout) = unnamed.DialogUtils.createSheet(this, getString(R.string.main_create_playlist_label))
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_TEXT
        input.hint = getString(R.string.playlist_name_hint)
        input.setTextColor(Color.WHITE)
        layout.addView(input)
        // UiActionCallback kind 3 checks the name, closes the sheet and creates the playlist.
        layout.addView(unnamed.DialogUtils.createButton(this, getString(R.string.dialog_continue), true,
            unnamed.UiActionCallback(dialog, input, this, 3)))
        dialog.show()
        input.requestFocus()
    }

    fun isAdmin(): Boolean = isAdmin(this)

    fun isPlaylistLimitExempt(): Boolean = isAdmin(this)

    // ---- downloads: multi select ----
    fun updateSelectionBar() {
        selectionToolbar.visibility = if (refreshNowPlaying) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.selectionCount).text = pendingIds.size.toString()
    }

    fun clearSelection() {
        refreshNowPlaying = false
        pendingIds.clear()
        updateSelectionBar()
        feedAdapter.notifyDataSetChanged()
    }

    /** Called after downloads were deleted: reloads the downloads list. */
    fun startArenaSession() {
        clearSelection()
        if (currentTab == 6) coroutineScope.launch { loadDownloads(this@MainActivity) }
    }

    fun showDownloadFormatDialog(track: TrackItem) {
        val labels = arrayOf(getString(R.string.settings_format_audio), getString(R.string.settings_download_format_mp4))
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_download_format_title)
            .setItems(labels) { _, which -> unnamed.DispatchLambda(arrayOf("audio", "mp4"), this, track, 2).invoke(which) }
            .show()
    }

    // ---- empty state, loading ----
    fun setEmptyState(message: String, visible: Boolean) {
        if (visible) emptyText.text = message
        emptyText.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showEmptyState(message: String, visible: Boolean) = setEmptyState(message, visible)

    fun updateEmptyState() {
        val adapter = recyclerView.adapter
        val empty = adapter == null || adapter.itemCount == 0
        val message = when (currentTab) {
            0 -> getString(R.string.main_empty_liked)
            5 -> getString(if (friendsLoading) R.string.friends_empty_suggestions else R.string.friends_empty_invites)
            6 -> getString(R.string.main_empty_downloads)
            else -> getString(R.string.main_empty_no_content)
        }
        setEmptyState(message, empty)
    }

    fun setLoading(loading: Boolean) = setLoading(this, loading)

    fun showLoading(loading: Boolean) = setLoading(this, loading)

    // ---- friends ----
    fun setFriendsVisible(visible: Boolean) {
        val show = visible && !arenaJoined
        friendBubblesView.visibility = if (show && friendsViewMode != "list") View.VISIBLE else View.GONE
        if (show && friendsViewMode == "list") {
            recyclerView.adapter = viewModel
            swipeRefresh.visibility = View.VISIBLE
        } else if (visible) {
            swipeRefresh.visibility = if (friendsLoading) View.VISIBLE else View.GONE
        } else {
            swipeRefresh.visibility = View.VISIBLE
        }
    }

    fun loadFriendBubbles() {
        coroutineScope.launch { loadFriendBubblesNow() }
    }

    fun refreshFriends() {
        friendsLoaded = false
        loadFriendBubbles()
        coroutineScope.launch { loadPendingRequests(this@MainActivity) }
    }

    /** Keeps the active members of the invite tree as the friend list. */
    fun loadActiveFriends(tree: JsonArray) {
        val names = ArrayList<String>()
        for (el in tree) {
            val o = el as? JsonObject ?: continue
            if (o.get("status")?.asString == "active") {
                o.get("nickname")?.takeIf { !it.isJsonNull }?.asString?.let { names.add(it) }
            }
        }
        friendNames = names
    }

    fun resetInviteButton() {
        val btn = findViewById<View>(R.id.friendInviteBtn)
        btn.animate().cancel()
        btn.scaleX = 1f
        btn.scaleY = 1f
    }

    fun pulseInviteButton() {
        val btn = findViewById<View>(R.id.friendInviteBtn)
        btn.animate().scaleX(1.15f).scaleY(1.15f).setDuration(400).withEndAction {
            btn.animate().scaleX(1f).scaleY(1f).setDuration(400).start()
        }.start()
    }

    fun showProfileSheet(userId: Int, name: String) {
        val density = resources.displayMetrics.density
        val sheet = com.google.android.material.bottomsheet.BottomSheetDialog(this, R.style.Theme_FenbeNor_BottomSheet)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding((20 * density).toInt(), (16 * density).toInt(), (20 * density).toInt(), (24 * density).toInt())
        val frame = android.widget.FrameLayout(this)
        val avatar = com.fenbenor.app.ui.avatar.AvatarView(this, null)
        avatar.setNickname(name)
        frame.addView(avatar, android.widget.FrameLayout.LayoutParams((72 * density).toInt(), (72 * density).toInt(), Gravity.CENTER))
        val progress = ProgressBar(this)
        layout.addView(progress)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        layout.addView(content)
        sheet.setContentView(layout)
        sheet.show()
        coroutineScope.launch {
            unnamed.profileLoadCoroutine(progress, content, this@MainActivity, density, frame, avatar, sheet,
                coroutineScope, unnamed.ActivityHolder(), userId)
        }
    }

    fun openChat(id: Int, name: String) {
        inChatOpen = true
        val input = findViewById<EditText>(R.id.chatInput)
        findViewById<View>(R.id.chatPanel).visibility = View.VISIBLE
        input.setText("@$name ")
        input.setSelection(input.text.length)
        input.requestFocus()
        chatUserId = name
    }

    fun leaveArena() {
        arenaJoined = false
        arenaSession?.let { SocketClient.listeners.remove(it) }
        arenaSession = null
        arenaState = null
        SocketClient.send("arena:leave", org.json.JSONObject())
        arenaView?.visibility = View.GONE
        arenaView?.started = false
        findViewById<TextView>(R.id.arenaJoinBtn).text = getString(R.string.main_arena_label)
        findViewById<View>(R.id.arenaJoystickLeft).visibility = View.GONE
        findViewById<View>(R.id.arenaJoystickRight).visibility = View.GONE
        findViewById<View>(R.id.arenaHudText).visibility = View.GONE
        findViewById<View>(R.id.friendInviteBtn).visibility = View.VISIBLE
        findViewById<View>(R.id.geminiMicBtn).visibility = View.VISIBLE
        setFriendsVisible(currentTab == 5)
        if (friendBubblesView.visibility == View.VISIBLE) friendBubblesView.start()
        coroutineScope.launch { loadOnlineCount(this@MainActivity) }
    }

    // ---- chat ----
    fun addChatMessage(container: LinearLayout, message: ChatMessage, animate: Boolean) {
        val row = TextView(this)
        row.text = "${message.nickname}: ${message.text}"
        row.tag = message.id
        row.setTextColor(Color.WHITE)
        row.setPadding(16, 8, 16, 8)
        container.addView(row)
        // A shared song ("🎵 title — artist") gets a thumbnail and plays on tap; its details are
        // keyed by the text after the note, like the ones the share button stores.
        val text = message.text ?: ""
        if (text.contains("🎵")) {
            val key = text.substringAfter("🎵").trim()
            val thumb = ImageView(this)
            val size = (40 * resources.displayMetrics.density).toInt()
            thumb.layoutParams = LinearLayout.LayoutParams(size, size)
            thumb.scaleType = ImageView.ScaleType.CENTER_CROP
            container.addView(thumb, container.indexOfChild(row))
            if (!message.videoId.isNullOrEmpty()) avatarByTitle[key] = message.videoId
            if (!message.videoThumbnail.isNullOrEmpty()) channelByTitle[key] = message.videoThumbnail
            if (message.videoDuration > 0) durationByKey[key] = message.videoDuration
            val cachedThumb = channelByTitle[key]
            if (cachedThumb != null) applyChatThumb(thumb, cachedThumb, this, key)
            else coroutineScope.launch(Dispatchers.IO) { loadChatThumb(key, this@MainActivity, thumb) }
            val parts = key.split(" \u2014 ", " - ")
            val play = View.OnClickListener {
                unnamed.DispatchAction(this, key, parts[0], parts.getOrElse(1) { "" } as Any, 0).invoke()
            }
            thumb.setOnClickListener(play)
            row.setOnClickListener(play)
        }
        if (animate) {
            row.alpha = 0f
            row.animate().alpha(1f).setDuration(200).start()
        }
        awaitingReply = false
    }

    fun refreshChat() {
        forceScrollToBottom = true
        val scroll = findViewById<ScrollView>(R.id.chatScroll)
        scroll.post { scroll.fullScroll(View.FOCUS_DOWN) }
    }

    fun updateChatBadge() {
        val badge = findViewById<TextView>(R.id.chatBadge)
        badge.text = newChatCount.toString()
        badge.visibility = if (newChatCount > 0) View.VISIBLE else View.GONE
    }

    fun updateChatReplyBadge() {
        val badge = findViewById<TextView>(R.id.chatReplyBadge)
        badge.text = replies.size.toString()
        badge.visibility = if (replies.isEmpty()) View.GONE else View.VISIBLE
    }

    fun updateScrollDownButton() {
        findViewById<View>(R.id.chatScrollDownBtn).visibility =
            if (unseenMessageCount > 0 && !chatAtBottom) View.VISIBLE else View.GONE
    }

    /** A mood/decade chip ("mood:3"): its tracks, found by [loader], open in the feed. */
    @Suppress("UNCHECKED_CAST")
    fun loadReplies(endpoint: String, play: Boolean, loader: suspend () -> Any?) {
        openTrackList(endpoint, play) { (loader() as? List<TrackItem>) ?: emptyList() }
    }

    // ---- a song RecognizeSheet recognized: its first search match is played on top of the list, liked or downloaded ----
    override fun onPlaySong(title: String, artist: String) = searchRecognized(title, artist, 1)

    override fun onFavoriteSong(title: String, artist: String) = searchRecognized(title, artist, 0)

    override fun onDownloadSong(title: String, artist: String) = searchRecognized(title, artist, 9)

    @Suppress("UNCHECKED_CAST")
    private fun searchRecognized(title: String, artist: String, mode: Int) =
        SearchAndPlay.launch(coroutineScope, this, title, artist, ActivityCallback(this, mode) as (TrackItem) -> Unit)

    fun loadThumbnail(target: ViewGroup, url: String?) {
        if (url.isNullOrEmpty()) return
        val image = target.findViewWithTag<ImageView>("thumb") ?: (0 until target.childCount)
            .asSequence().map { target.getChildAt(it) }.firstOrNull { it is ViewGroup }
            ?.let { (it as ViewGroup).getChildAt(0) as? ImageView } ?: return
        image.load(url)
    }

    // ---- banners, overlays ----
    fun hideNetworkBanner() {
        findViewById<View>(R.id.networkBannerContent).visibility = View.GONE
    }

    /**
     * Starts (or restarts) the background import of the YouTube playlist at [url], or with
     * [cancel] stops the one that runs. The url may be a playlist link or the bare list id.
     */
    fun requestYoutubeImport(url: String, cancel: Boolean = false) {
        val listId = android.net.Uri.parse(url).getQueryParameter("list") ?: url.substringAfterLast('=')
        if (listId.isBlank()) return
        if (cancel) {
            androidx.work.WorkManager.getInstance(applicationContext).cancelUniqueWork("yt_import_$listId")
            findViewById<View>(R.id.ytImportBanner).visibility = View.GONE
        } else {
            unnamed.DownloadScheduler.enqueue(this, listId, "", "", 0)
        }
    }

    fun showGeminiOverlay() {
        val overlay = findViewById<View>(R.id.geminiOverlay)
        overlay.visibility = View.VISIBLE
        geminiOverlay = overlay
        // A new session opens on its assistant's name and the service's first status, with no words yet
        if (!GeminiVoice.isRunning) {
            val prefs = getSharedPreferences("sigis_prefs", Context.MODE_PRIVATE)
            SwitchRunnable(com.fenbenor.app.service.SigisService.assistantName(prefs), overlay, ArrayList<View>()).run()
            overlay.findViewById<TextView>(R.id.geminiStatusText).text = "Jungiamasi..."
            unnamed.SwitchRunnable2(overlay, 18, null).run()
        }
        // The overlay shows the assistant's name (in its colour), each status and the last words said
        GeminiVoice.setListener(object : GeminiVoice.GeminiVoiceListener {
            override fun onStatus(status: String, assistantName: String) {
                SwitchRunnable(assistantName, overlay, ArrayList<View>()).run()
                overlay.findViewById<TextView>(R.id.geminiStatusText).text = status
            }
            override fun onStateChanged(state: GeminiVoice.State) {}
            override fun onUserText(text: String) = unnamed.SwitchRunnable2(overlay, 18, text).run()
            override fun onResponseText(text: String) = unnamed.SwitchRunnable2(overlay, 18, text).run()
        })
        if (!GeminiVoice.isRunning) GeminiVoice.toggle(this)
    }

    fun hideGeminiOverlay() {
        findViewById<View>(R.id.geminiOverlay).visibility = View.GONE
        geminiOverlay = null
    }

    fun dismissReplyIndicator() {
        findViewById<TextView>(R.id.geminiChatText).text = ""
        hideGeminiOverlay()
    }

    fun deactivateSigis() {
        if (GeminiVoice.isRunning) GeminiVoice.toggle(this)
        hideGeminiOverlay()
    }

    companion object {
        @JvmStatic
        fun setLoading(activity: MainActivity, loading: Boolean) {
            activity.findViewById<ProgressBar>(R.id.progressBar).visibility = if (loading) View.VISIBLE else View.GONE
            if (!loading) activity.swipeRefresh.isRefreshing = false
        }

        @JvmStatic fun setBusy(activity: MainActivity, busy: Boolean) = setLoading(activity, busy)

        @JvmStatic fun setLoadingState(activity: MainActivity, loading: Boolean) = setLoading(activity, loading)

        @JvmStatic fun setSearchLoading(activity: MainActivity, loading: Boolean) = setLoading(activity, loading)

        @JvmStatic
        fun setRefreshing(activity: MainActivity, refreshing: Boolean) {
            activity.swipeRefresh.isRefreshing = refreshing
            if (!refreshing) setLoading(activity, false)
        }

        @JvmStatic
        fun formatTime(ms: Int): String {
            val total = ms / 1000
            return String.format(Locale.US, "%d:%02d", total / 60, total % 60)
        }

        @JvmStatic fun formatDuration(ms: Int): String = formatTime(ms)

        @JvmStatic
        fun isAdmin(activity: MainActivity): Boolean =
            activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).getBoolean("is_admin", false)

        /** Tells that the limit is reached when [count] reaches it. */
        @JvmStatic @JvmOverloads
        fun checkPlaylistLimit(activity: MainActivity, count: Int = Int.MAX_VALUE) {
            if (count >= Int.MAX_VALUE) Toast.makeText(activity, activity.getString(R.string.playlist_full_warning, Int.MAX_VALUE), Toast.LENGTH_LONG).show()
        }

        /** After a song was added to [playlist]: tells so, and refreshes the playlists tab when it shows. */
        @JvmStatic
        fun refreshPlaylistView(activity: MainActivity, playlist: com.fenbenor.app.data.model.Playlist) {
            Toast.makeText(activity, activity.getString(R.string.toast_added_to_playlist_fmt, playlist.name), Toast.LENGTH_SHORT).show()
            if (activity.currentTab == 4 && !activity.chatExpanded) activity.loadPlaylists()
        }

        /** "Song (Official Video)" → "Song": what the search request is sent with. */
        @JvmStatic
        fun normalizeSearchQuery(activity: MainActivity, query: String): String {
            val style = activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).getString("search_suffix", "")
            val q = query.trim().replace(Regex("\\s+"), " ")
            return if (style.isNullOrBlank()) q else "$q $style"
        }

        /** Sort order the search uses: none, or "date" for queries asking for new songs. */
        @JvmStatic
        fun sortOrderForQuery(activity: MainActivity, query: String): String? {
            val q = query.lowercase(Locale.ROOT)
            return if (q.contains("new") || q.contains("naujausi") || q.contains("2025") || q.contains("2026")) "date" else null
        }

        @JvmStatic
        fun filterTracksByDuration(activity: MainActivity, tracks: List<TrackItem>): List<TrackItem> {
            val (min, max) = activity.buildDurationFilter()
            return tracks.filter { t ->
                t.duration <= 0L || ((min <= 0L || t.duration >= min) && (max <= 0L || t.duration <= max))
            }
        }

        /** The list with the playing track (when it is not in it) put first. */
        @JvmStatic
        fun withNowPlaying(activity: MainActivity, tracks: List<TrackItem>): List<TrackItem> {
            val id = activity.currentVideoId2 ?: return tracks
            if (tracks.any { it.videoId == id }) return tracks
            val meta = activity.mediaController?.metadata ?: return tracks
            val playing = TrackItem(
                id,
                meta.getString("android.media.metadata.TITLE") ?: "",
                meta.getString("android.media.metadata.ARTIST") ?: "",
                meta.getString("android.media.metadata.ART_URI") ?: "",
                meta.getLong("android.media.metadata.DURATION")
            )
            return listOf(playing) + tracks
        }

        /**
         * The "for you" feed: the mix card and the artists of the picks, then the picks under a
         * header whose "play all" plays them (sectionTracks holds them under the header's id).
         */
        @JvmStatic
        fun showRecommendations(activity: MainActivity, tracks: List<TrackItem>) {
            if (activity.currentTab != 2) return
            val section = "for_you"
            activity.sectionTracks[section] = tracks
            val entries = ArrayList<Any>()
            if (tracks.isNotEmpty()) entries.add(unnamed.FeedMixEntry(section, tracks[0].thumbnailUrl))
            val artists = tracks.filter { it.channelName.isNotBlank() }.distinctBy { it.channelName }
                .map { unnamed.FeedArtist(it.channelName, it.channelName, it.thumbnailUrl) }
            if (artists.isNotEmpty()) entries.add(unnamed.FeedArtistsEntry(section, artists, null))
            entries.add(unnamed.FeedExpandEntry(section, activity.getString(R.string.main_tab_for_you)))
            tracks.mapTo(entries) { unnamed.TrackFeedEntry(it) }
            activity.feedItems = entries
            activity.recyclerView.adapter = activity.feedAdapter
            activity.feedAdapter.items = entries
            activity.feedAdapter.notifyDataSetChanged()
        }

        /** The arena's badge beside its button: the humans online in the arena (loadOnlineCount); hidden while in it. */
        @JvmStatic
        fun updateNavBadge(activity: MainActivity, count: Int) {
            val badge = activity.findViewById<TextView>(R.id.arenaOnlineBadge) ?: return
            badge.text = activity.getString(R.string.chat_online_prefix, count)
            badge.visibility = if (activity.arenaJoined) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun updateFriendBadge(activity: MainActivity, count: Int) {
            val badge = activity.findViewById<TextView>(R.id.friendSuggestionsBadge)
            badge.text = count.toString()
            badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        }

        /** A friend's now-playing state changed: updates the friend rows and bubbles. */
        @JvmStatic
        fun updateFriendSelection(activity: MainActivity, inviteId: Int, playing: Boolean, title: String?, artist: String?) {
            val adapter = activity.viewModel
            if (playing && title != null) {
                adapter.nowPlayingByUser[inviteId] = Pair(title, artist ?: "")
            } else {
                adapter.nowPlayingByUser.remove(inviteId)
            }
            // The row shows the song only while its friend counts as listening (flag 772 keeps the rest).
            val index = adapter.items.indexOfFirst { it.id == inviteId }
            if (index >= 0) adapter.items[index] = unnamed.FriendBubbleData.copyWith(adapter.items[index], false, playing, null, null, 772)
            adapter.notifyDataSetChanged()
            activity.friendBubblesView.invalidate()
        }

        @JvmStatic
        fun toggleFastDial(fastDialView: FastDialView, toggle: ImageView, visible: Boolean, animate: Boolean) {
            toggle.rotation = if (visible) 0f else 180f
            if (visible) (fastDialView.context as? MainActivity)?.loadFastDial()
            if (!animate) {
                fastDialView.visibility = if (visible) View.VISIBLE else View.GONE
                return
            }
            if (visible) {
                fastDialView.alpha = 0f
                fastDialView.visibility = View.VISIBLE
                fastDialView.animate().alpha(1f).setDuration(200).start()
            } else {
                fastDialView.animate().alpha(0f).setDuration(200).withEndAction { fastDialView.visibility = View.GONE }.start()
            }
        }

        @JvmStatic
        fun toggleSelection(activity: MainActivity, holder: SongViewHolder) {
            val track = activity.feedAdapter.getTrackItem(holder.bindingAdapterPosition) ?: return
            if (!activity.pendingIds.remove(track.videoId)) activity.pendingIds.add(track.videoId)
            holder.checkBox.isChecked = activity.pendingIds.contains(track.videoId)
            activity.updateSelectionBar()
        }

        @JvmStatic
        fun setSubscribeState(activity: MainActivity, holder: SongViewHolder, track: TrackItem) {
            holder.newBadge.visibility =
                if (activity.currentTab == 5 && activity.selectedTrackIds.contains(track.videoId)) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun canShowArtistSidebar(activity: MainActivity): Boolean =
            activity.resources.configuration.screenWidthDp >= 600

        @JvmStatic
        fun showArtistSidebar(activity: MainActivity, holder: SongViewHolder, track: TrackItem) {
            val sidebar = holder.artistSidebar ?: return
            val tracks = activity.channelMap[track.channelName]
            sidebar.visibility = if (tracks.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (tracks == null) {
                activity.channelMap[track.channelName] = emptyList()
                activity.coroutineScope.launch {
                    val found: List<TrackItem> = try { activity.extractor.fetchWithOptions(track.channelName, 14) } catch (_: Exception) { emptyList() }
                    activity.channelMap[track.channelName] = found
                    val index = activity.feedAdapter.indexOfVideoId(track.videoId)
                    if (index >= 0 && found.isNotEmpty()) activity.feedAdapter.notifyItemChanged(index)
                }
            }
        }

        @JvmStatic
        fun showBanner(activity: MainActivity, title: String, subtitle: String, backgroundRes: Int, iconRes: Int) {
            val content = activity.findViewById<View>(R.id.networkBannerContent)
            content.setBackgroundResource(backgroundRes)
            activity.findViewById<ImageView>(R.id.networkBannerIcon).setImageResource(iconRes)
            activity.findViewById<TextView>(R.id.networkBannerTitle).text = title
            activity.findViewById<TextView>(R.id.networkBannerSubtitle).text = subtitle
            content.visibility = View.VISIBLE
        }

        /**
         * Without a connection only the downloads play: the current tab is remembered (retryCount,
         * with ambientActive marking it pending) and the downloads tab opens. NetworkStateCollector2
         * brings the remembered tab back once the connection returns.
         */
        @JvmStatic
        fun refreshConnectionUi(activity: MainActivity) {
            if (activity.networkState == NetworkMonitor.NetworkState.ONLINE || activity.currentTab == 6) return
            activity.retryCount = activity.currentTab
            activity.ambientActive = true
            activity.selectTab(6)
        }

        /** The trash row of the playlists tab was tapped: its songs are shown. */
        @JvmStatic
        fun showPendingItems(activity: MainActivity) = activity.openTrash()

        @JvmStatic
        fun updatePlayButton(activity: MainActivity, holder: SongViewHolder) {
            val playing = FenbeNorService.instance?.musicPlayer?.player?.isPlaying == true
            val icon = if (playing) R.drawable.ic_fenbenor_pause else R.drawable.ic_fenbenor_play
            holder.playOverlay?.setImageResource(icon)
            activity.npPlayPauseBtn.setImageResource(icon)
        }

        @JvmStatic
        fun addSheetAction(
            activity: MainActivity, sheet: LinearLayout, dialog: android.app.Dialog, iconRes: Int, label: String, color: Int,
            listener: View.OnClickListener
        ) {
            val density = activity.resources.displayMetrics.density
            val row = TextView(activity)
            row.text = label
            row.setTextColor(color)
            row.textSize = 15f
            row.gravity = Gravity.CENTER_VERTICAL
            row.compoundDrawablePadding = (16 * density).toInt()
            row.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
            row.setPadding((20 * density).toInt(), (14 * density).toInt(), (20 * density).toInt(), (14 * density).toInt())
            row.setOnClickListener { v ->
                dialog.dismiss()
                listener.onClick(v)
            }
            sheet.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        @JvmStatic
        fun blendColor(fraction: Float, color: Int): Int = mix(fraction, color, Color.BLACK)

        @JvmStatic
        fun mix(fraction: Float, color: Int): Int = mix(fraction, color, Color.WHITE)

        private fun mix(fraction: Float, color: Int, with: Int): Int {
            val f = fraction.coerceIn(0f, 1f)
            val r = (Color.red(color) * f + Color.red(with) * (1 - f)).toInt()
            val g = (Color.green(color) * f + Color.green(with) * (1 - f)).toInt()
            val b = (Color.blue(color) * f + Color.blue(with) * (1 - f)).toInt()
            return Color.argb(Color.alpha(color), r, g, b)
        }

        /** The average colour of the image at [url] (null when it can't be loaded). */
        @JvmStatic
        suspend fun loadDominantColor(activity: MainActivity, url: String): Int? {
            val request = coil.request.ImageRequest.Builder(activity).data(url).allowHardware(false).size(32).build()
            val result = coil.Coil.imageLoader(activity).execute(request)
            val bitmap = (result.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap ?: return null
            var r = 0L; var g = 0L; var b = 0L; var n = 0L
            for (x in 0 until bitmap.width) for (y in 0 until bitmap.height) {
                val p = bitmap.getPixel(x, y)
                r += Color.red(p); g += Color.green(p); b += Color.blue(p); n++
            }
            if (n == 0L) return null
            return Color.rgb((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
        }

        @JvmStatic
        suspend fun executeUserSearchRequest(query: String): JsonObject? {
            return unnamed.UserSearchRequest(query).invoke() as JsonObject?
        }

        @JvmStatic
        fun buildFriendRequestRow(activity: MainActivity, requestId: Int, nickname: String, avatarType: String?, avatarData: String?): View {
            val row = userRow(activity, nickname, avatarType, avatarData)
            val card = android.widget.FrameLayout(activity)
            card.addView(row)
            val accept = TextView(activity)
            accept.text = "✓"
            accept.setTextColor(activity.getColor(R.color.social_request_accept))
            accept.setPadding(24, 12, 24, 12)
            accept.setOnClickListener {
                activity.coroutineScope.launch { activity.respondRequest(card, requestId, nickname, true) }
            }
            row.addView(accept)
            val reject = TextView(activity)
            reject.text = "✕"
            reject.setTextColor(activity.getColor(R.color.social_request_decline))
            reject.setPadding(24, 12, 24, 12)
            reject.setOnClickListener {
                activity.coroutineScope.launch { activity.respondRequest(card, requestId, nickname, false) }
            }
            row.addView(reject)
            return card
        }

        /** A row with the user's avatar and nickname; callers add their buttons or click action. */
        private fun userRow(activity: MainActivity, nickname: String, avatarType: String?, avatarData: String?): LinearLayout {
            val row = LinearLayout(activity)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(24, 12, 24, 12)
            val avatar = com.fenbenor.app.ui.avatar.AvatarView(activity, null)
            avatar.setNickname(nickname)
            if (avatarType != null) unnamed.AvatarRenderer.applyAvatar(avatar, nickname, avatarType, avatarData)
            row.addView(avatar, LinearLayout.LayoutParams(96, 96))
            val name = TextView(activity)
            name.text = nickname
            name.setTextColor(Color.WHITE)
            name.setPadding(24, 0, 24, 0)
            row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            return row
        }

        @JvmStatic
        fun createInviteRow(
            activity: MainActivity, nickname: String, inviteId: Int, sheet: Any?, avatarType: String?, avatarData: String?
        ): View {
            val row = userRow(activity, nickname, avatarType, avatarData)
            val payload = JsonObject()
            payload.addProperty("id", inviteId)
            payload.addProperty("nickname", nickname)
            row.setOnClickListener { unnamed.DispatchAction(activity, nickname, activity.coroutineScope, payload, 5).invoke() }
            return row
        }

        @JvmStatic
        fun populateFriends(activity: MainActivity, layout: LinearLayout, animated: Boolean) {
            layout.removeAllViews()
            for (friend in activity.viewModel.items) {
                val row = TextView(activity)
                row.text = friend.nickname
                row.setTextColor(if (friend.isOnline) Color.WHITE else Color.GRAY)
                row.setPadding(24, 12, 24, 12)
                row.setOnClickListener { activity.showProfileSheet(friend.id, friend.nickname) }
                layout.addView(row)
                if (animated) {
                    row.alpha = 0f
                    row.animate().alpha(1f).setDuration(200).start()
                }
            }
        }

        @JvmStatic
        fun updateStatusText(activity: MainActivity, statusText: TextView) {
            val online = activity.viewModel.items.count { it.isOnline && !it.isSelf }
            statusText.text = activity.getString(R.string.chat_online_prefix, online)
        }

        /**
         * Colours the assistant overlay for its current status (speaking, listening, searching):
         * every view of [views] takes [color], and the glow [state] pulses when [pulsing].
         */
        @JvmStatic
        fun applyStatusStyle(state: Any?, views: List<*>, pulsing: Boolean, color: Int) {
            for (v in views) {
                when (v) {
                    is ImageView -> v.setColorFilter(color)
                    is TextView -> v.setTextColor(color)
                    is View -> v.backgroundTintList = android.content.res.ColorStateList.valueOf(color)
                }
            }
            (state as? AudioGlowView)?.let {
                it.setGlowColor(color)
                it.setPlaying(pulsing)
            }
        }

        @JvmStatic
        fun collapsePanel(activity: MainActivity, panel: View, label: View) {
            activity.collapseAnimator?.cancel()
            val start = panel.height
            val animator = ValueAnimator.ofInt(start, 0)
            animator.duration = 200
            animator.addUpdateListener {
                panel.layoutParams = panel.layoutParams.apply { height = it.animatedValue as Int }
            }
            // Collapsed, the panel is gone and gets its height back for the next opening.
            animator.doOnEnd {
                panel.visibility = View.GONE
                panel.layoutParams = panel.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
            }
            animator.start()
            activity.collapseAnimator = animator
            activity.inChatOpen = false
            label.visibility = View.VISIBLE
        }
    }

    private suspend fun respondRequest(card: android.widget.FrameLayout, requestId: Int, nickname: String, accept: Boolean) {
        respondFriendRequest(card, requestId, nickname, accept)
    }
}
