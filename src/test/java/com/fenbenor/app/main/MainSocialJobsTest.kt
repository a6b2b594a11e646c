/*
 * Tests the social side of the main screen end to end: friends, requests, song shares, group chat,
 * arena, voice assistant, network banner and notification intents. Before each test,
 * MainSocialSupport gives the app a new device and onboards an account. Other users are helper
 * friends with their own devices: they post to the backend, emit and record socket events, and
 * every one is collected so close() can release it. start keeps the activity controller, so tests
 * can replay lifecycle steps and teardown can destroy it. Each test drives the activity's own
 * views and then waits, through waitUntil, for the result either on screen or in the backend as
 * read by call or a friend's get.
 */
package com.fenbenor.app.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.main.MainSocialSupport.app
import com.fenbenor.app.main.MainSocialSupport.call
import com.fenbenor.app.main.MainSocialSupport.dialogRoot
import com.fenbenor.app.main.MainSocialSupport.findText
import com.fenbenor.app.main.MainSocialSupport.invitedFriend
import com.fenbenor.app.main.MainSocialSupport.launch
import com.fenbenor.app.main.MainSocialSupport.nick
import com.fenbenor.app.main.MainSocialSupport.onboard
import com.fenbenor.app.main.MainSocialSupport.tab
import com.fenbenor.app.main.MainSocialSupport.tap
import com.fenbenor.app.main.MainSocialSupport.tapText
import com.fenbenor.app.main.MainSocialSupport.waitUntil
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.network.GeminiVoice
import com.fenbenor.app.service.FCMService
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.service.SigisService
import com.fenbenor.app.social.Peer
import com.fenbenor.app.social.SocialScreens
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.SettingsActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess
import unnamed.AmbientColorManager
import unnamed.SocketClient

/** The main screen's social half, driven through its own views against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MainSocialJobsTest {
    /**
     * nick gives each run its own name for this account. Chat lines are matched against it, for
     * example "me: text".
     */
    private val me = nick("me")
    /**
     * Set by onboard in onboarded(). Other users pass it as target_id or friend_id to reach this
     * account.
     */
    private var myId = 0
    /**
     * Set by start. Tests use it to replay lifecycle steps, and close() tears the activity down
     * with it.
     */
    private var controller: ActivityController<MainActivity>? = null
    /**
     * Every user made by friend() is added here, so close() closes each one even when a test
     * fails.
     */
    private val friends = ArrayList<MainSocialSupport.Friend>()

    @Before
    fun onboarded() {
        MainSocialSupport.newDevice()
        myId = onboard(me)
    }

    @After
    fun close() {
        // Friends are closed before the activity and socket are torn down. Each cleanup step after
        // that runs only if the previous one did not throw.
        friends.forEach { it.close() }
        try { controller?.pause()?.stop()?.destroy() } catch (_: Exception) {}
        SocketClient.disconnect()
        // The voice session is stopped only when it is still marked running, for example after the
        // mic test.
        if (GeminiVoice.isRunning) GeminiVoice.notifyStopped()
    }

    /**
     * An invited friend is already a friend of this account, as the profile test checks through
     * myFriendIds. A plain Friend is a stranger until a request is accepted.
     */
    private fun friend(invited: Boolean) = (if (invited) invitedFriend(nick("f")) else MainSocialSupport.Friend(nick("u"))).also { friends.add(it) }

    private fun start(intent: Intent? = null): MainActivity = launch(intent).also { controller = it }.get()

    /**
     * Reads the friend list from the backend as this device, so the result reflects what the
     * screen's actions did.
     */
    private fun myFriendIds() = call(ApiClient.getDeviceHash(), "GET", "/api/friends")["friends"].asJsonArray.map { it.asJsonObject["id"].asInt }

    /**
     * Flattens a view tree depth-first, including the root and hidden views, unlike findText,
     * which skips views that are not visible.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Returns the view holding the friend's nickname, not the whole row. Tapping it reaches the
     * row's click handling through the parent views.
     */
    private fun friendRow(activity: MainActivity, f: MainSocialSupport.Friend): View {
        // Tab 5 is the friends tab, as notificationOpensTheTabItNames shows through the "friends"
        // open_tab.
        activity.tab(5)
        waitUntil("${f.nickname} in the friends list") { findText(activity.recyclerView, f.nickname) != null }
        return findText(activity.recyclerView, f.nickname)!!
    }

    /**
     * The request is posted before start, so it is already pending when the friends tab first
     * loads.
     */
    @Test
    fun friendsTabShowsAPendingRequestThatIsAccepted() {
        val asker = friend(false)
        asker.peer.post("/api/friend-request", "target_id" to myId)
        val activity = start()
        activity.tab(5)
        val list = activity.findViewById<View>(R.id.pendingRequestsList)
        waitUntil("the request row") { findText(list, asker.nickname) != null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pendingRequestsContainer).visibility)
        // Accept and decline read apart, and on the screen's dark background.
        val colours = listOf("✓", "✕").map { (findText(list, it) as TextView).currentTextColor }
        // 4.5:1 is the WCAG AA contrast minimum for normal text, checked here against the dark
        // background colour 0xFF121212.
        assertTrue(colours[0] != colours[1] && colours.all { androidx.core.graphics.ColorUtils.calculateContrast(it, 0xFF121212.toInt()) >= 4.5 })
        tap(findText(list, "✓")!!)
        // Acceptance is checked on the backend: the asker's id must appear among this account's
        // friends.
        waitUntil("the asker among my friends") { asker.id in myFriendIds() }
    }

    /**
     * The request goes to a stranger, so it only shows in their pending requests, not in
     * myFriendIds.
     */
    @Test
    fun inviteSheetFindsAUserAndSendsTheRequest() {
        val other = friend(false)
        val activity = start()
        activity.tab(5)
        activity.findViewById<View>(R.id.friendInviteBtn).performClick()
        waitUntil("the invite sheet") { dialogRoot()?.findViewById<EditText>(R.id.fiSearchInput) != null }
        val results = dialogRoot()!!.findViewById<View>(R.id.fiSearchResults)
        dialogRoot()!!.findViewById<EditText>(R.id.fiSearchInput).setText(other.nickname)
        waitUntil("the search result") { findText(results, other.nickname) != null }
        tap(findText(results, other.nickname)!!)
        // Tapping the search result asks for confirmation. The request is sent only after
        // common_yes is tapped.
        tapText(::dialogRoot, activity.getString(R.string.common_yes))
        waitUntil("the request at the other side") {
            // The pending list is read as the other user's device and must contain a request whose
            // requester is this account.
            other.get("/api/friend-requests/pending")["requests"].asJsonArray.any { it.asJsonObject["requester_id"].asInt == myId }
        }
    }

    /**
     * Only an invited friend's share is used here. The share is posted before start, so it is in
     * the feed once the suggestions open.
     */
    @Test
    fun friendSuggestionsShowASongAFriendSharedAndLikingItTellsThemAndBackShowsTheFriends() {
        val f = friend(true)
        f.peer.post("/api/song-share", "friend_id" to myId, "video_id" to "cX1yH8sDq5v", "title" to "Concrete Garden", "artist" to "Lio Marten", "duration" to 6)
        val activity = start()
        activity.tab(5)
        activity.findViewById<View>(R.id.friendSuggestionsBtn).performClick()
        waitUntil("the shared song in the feed") { findText(activity.recyclerView, "Concrete Garden") != null }
        assertEquals(activity.getString(R.string.main_friend_suggestions_button), activity.findViewById<TextView>(R.id.friendSuggestionsBtn).text.toString())
        var row = findText(activity.recyclerView, "Concrete Garden")!!
        // Climbs from the title text to the row that is a direct child of the list, because the
        // like button belongs to the row layout.
        while (row.parent !== activity.recyclerView) row = row.parent as View
        row.findViewById<View>(R.id.songLikeBtn).performClick()
        waitUntil("the share liked on the backend") {
            // Only one share was sent to this account, so the first received share is the one that
            // was liked.
            call(ApiClient.getDeviceHash(), "GET", "/api/song-shares/received")["shares"].asJsonArray[0].asJsonObject["liked"].asBoolean
        }
        // "Back to friends" in the list view: the friends list shows again, after the slide-out too.
        activity.findViewById<View>(R.id.friendSuggestionsBtn).performClick()
        // 500 ms covers the slide-out before the friends list is expected back inside
        // swipeRefresh.
        MainSocialSupport.settle(500)
        assertTrue(findText(activity.swipeRefresh, f.nickname) != null)
    }

    @Test
    fun friendProfileOpensFromTheListAndRemovesTheFriend() {
        val f = friend(true)
        assertTrue(f.id in myFriendIds())
        val activity = start()
        tap(friendRow(activity, f))
        // The profile card counts as open once its remove-friend action is visible.
        waitUntil("the profile card") { findText(dialogRoot(), activity.getString(R.string.profile_remove_friend)) != null }
        // The nickname reads on the sheet, and the friend's avatar shows once.
        val sheet = dialogRoot()!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        // The sheet's colour is read from its MaterialShapeDrawable fill, so the contrast check
        // uses the colour actually drawn behind the text.
        val sheetColor = (sheet.background as com.google.android.material.shape.MaterialShapeDrawable).fillColor!!.defaultColor
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast((findText(sheet, f.nickname) as TextView).currentTextColor, sheetColor) >= 4.5)
        // Exactly one AvatarView must appear under the sheet, hidden ones included.
        assertEquals(1, views(sheet).count { it is com.fenbenor.app.ui.avatar.AvatarView })
        tapText(::dialogRoot, activity.getString(R.string.profile_remove_friend))
        waitUntil("the friendship gone") { f.id !in myFriendIds() }
    }

    /**
     * The other user's socket has to be open before the message is sent, or they would not hear
     * it.
     */
    @Test
    fun whatIPlayIsSharedInTheGroupChat() {
        val other = friend(false)
        other.socket()
        val activity = start()
        waitUntil("the socket") { SocketClient.connected }
        val player = FenbeNorService.instance!!.musicPlayer
        player.setQueue(0, listOf(TrackItem("aQ3vT9kLm2x", "Northern Lights Drive", "Mira Vale", "", 6L)), false)
        // The test waits for nowPlaying only. The share button fills the input from what is
        // playing, in the form "🎵 title — artist".
        waitUntil("now playing") { player.nowPlaying.value?.videoId == "aQ3vT9kLm2x" }
        // Clicking the online bar opens the chat panel, which holds the share, input and send
        // views.
        activity.findViewById<View>(R.id.chatBarOnline).performClick()
        activity.findViewById<View>(R.id.chatShareNowPlayingBtn).performClick()
        assertEquals("🎵 Northern Lights Drive — Mira Vale", activity.findViewById<EditText>(R.id.chatInput).text.toString())
        activity.findViewById<View>(R.id.chatSendBtn).performClick()
        waitUntil("the song in the room at the other side") {
            // heard holds the socket events the other user received. The message is matched by the
            // video_id it carries, not by its text.
            other.heard.any { it["type"].asString == "chat:message" && it["data"].asJsonObject["video_id"]?.asString == "aQ3vT9kLm2x" }
        }
    }

    /**
     * Unlike the previous test, this one waits for player.isPlaying rather than nowPlaying, with
     * HostAudioTrack added to its shadows.
     */
    @Test
    @Config(shadows = [com.fenbenor.app.host.AppHost.HostAudioTrack::class])
    fun friendsProfileSendsWhatIPlayInTheChatAsAReplyToThem() {
        val f = friend(true)
        f.socket()
        val activity = start()
        waitUntil("the socket") { SocketClient.connected }
        val player = FenbeNorService.instance!!.musicPlayer
        player.setQueue(0, listOf(TrackItem("aQ3vT9kLm2x", "Northern Lights Drive", "Mira Vale", "", 6L)), false)
        waitUntil("playing") { player.player.isPlaying }
        tap(friendRow(activity, f))
        // Sharing from the friend's profile fills the same chat input and marks the message as a
        // reply to them.
        tapText(::dialogRoot, activity.getString(R.string.profile_share_in_chat))
        assertEquals("🎵 Northern Lights Drive — Mira Vale", activity.findViewById<EditText>(R.id.chatInput).text.toString())
        activity.findViewById<View>(R.id.chatSendBtn).performClick()
        waitUntil("the song in the room as a reply to them") {
            // The friend receives the message with reply_to set to their own nickname.
            f.heard.any { it["type"].asString == "chat:message" && it["data"].asJsonObject["reply_to"]?.asString == f.nickname }
        }
    }

    @Test
    fun replyBadgeJumpsToTheReplyToMe() {
        val other = friend(false)
        val activity = start()
        waitUntil("the socket") { SocketClient.connected }
        activity.findViewById<View>(R.id.chatBarOnline).performClick()
        // The message both mentions this account and names it in reply_to.
        other.emit("chat:send", Peer.json("message" to "@$me hello", "reply_to" to me))
        val badge = activity.findViewById<TextView>(R.id.chatReplyBadge)
        // The badge shows the count of unseen replies, here exactly one.
        waitUntil("the reply badge") { badge.visibility == View.VISIBLE && badge.text.toString() == "1" }
        badge.performClick()
        assertEquals(View.GONE, badge.visibility)
        // Tapping the badge hides it and records the reply in chat_prefs as seen, so the stored
        // set holds exactly one id.
        assertEquals(1, app.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).getStringSet("seen_reply_ids", null)!!.size)
    }

    @Test
    fun pushesReloadTheFriendsTabWhileItShows() {
        val f = friend(true)
        val asker = friend(false)
        val activity = start()
        // friendRow shows the friends tab and waits for it to load, so the pushes below arrive
        // while it is on screen.
        friendRow(activity, f)
        MainSocialSupport.settle(500)
        // A push is what reaches the app without its socket.
        SocketClient.disconnect()
        // Both backend events happen after the socket is gone. They can reach the screen only
        // through the pushes built below.
        asker.peer.post("/api/friend-request", "target_id" to myId)
        f.peer.post("/api/song-share", "friend_id" to myId, "video_id" to "cX1yH8sDq5v", "title" to "Concrete Garden", "artist" to "Lio Marten", "duration" to 6)
        val fcm = Robolectric.buildService(FCMService::class.java).create().get()
        // Each push carries only a type and a body. The tab has to reload from the backend to show
        // the new request and share.
        fcm.onMessageReceived(RemoteMessage.Builder("fenbenor@fcm").addData("type", "friend_request").addData("body", asker.nickname).build())
        fcm.onMessageReceived(RemoteMessage.Builder("fenbenor@fcm").addData("type", "song_share").addData("body", "Concrete Garden").build())
        waitUntil("the request row") { findText(activity.findViewById(R.id.pendingRequestsList), asker.nickname) != null }
        // The suggestions badge counts the one new share.
        waitUntil("the new share's badge") { activity.findViewById<TextView>(R.id.friendSuggestionsBadge).text.toString() == "1" }
    }

    @Test
    fun groupChatShowsOthersMessagesAndSendsMine() {
        val other = friend(false)
        val activity = start()
        waitUntil("the socket") { SocketClient.connected }
        // The online bar opens the chat panel, which must be visible before messages are matched
        // in chatMessages.
        activity.findViewById<View>(R.id.chatBarOnline).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.chatPanel).visibility)
        val messages = activity.findViewById<View>(R.id.chatMessages)
        val theirs = "hello from " + other.nickname
        other.emit("chat:send", Peer.json("message" to theirs))
        // Other users' messages are shown as "nickname: message".
        waitUntil("their message") { findText(messages, "${other.nickname}: $theirs") != null }
        // nanoTime makes this text unique, so findText cannot match an older line.
        val mine = "hi back " + System.nanoTime()
        activity.findViewById<EditText>(R.id.chatInput).setText(mine)
        // The keyboard's Send key sends as the button does.
        activity.findViewById<EditText>(R.id.chatInput).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND)
        // The sent message is shown with this account's own nickname, and the input is then
        // cleared.
        waitUntil("my message") { findText(messages, "$me: $mine") != null }
        assertEquals("", activity.findViewById<EditText>(R.id.chatInput).text.toString())
    }

    @Test
    fun aFastDownwardFlingClosesTheGroupChat() {
        // This test needs no socket or friends. It only needs the chat panel opened from the bar.
        val activity = start()
        val panel = activity.findViewById<View>(R.id.chatPanel)
        activity.findViewById<View>(R.id.chatBarOnline).performClick()
        MainSocialSupport.settle(200)
        // A finger on the panel's hint, 300 px down in 60 ms.
        val t = android.os.SystemClock.uptimeMillis()
        // Four events at t, t+20, t+40 and t+60 ms with y at 5, 105, 205 and 305, all at x 50: a
        // 300 px drag down in 60 ms that ends with UP.
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            // Each event is recycled after dispatch, as the MotionEvent.obtain contract requires.
            val e = MotionEvent.obtain(t, t + 20L * i, action, 50f, 5f + 100f * i, 0)
            panel.dispatchTouchEvent(e)
            e.recycle()
        }
        waitUntil("the chat closed") { panel.visibility == View.GONE }
        // Reopening checks that the closed panel shows again at full height, not just its
        // visibility flag.
        activity.findViewById<View>(R.id.chatBarOnline).performClick()
        MainSocialSupport.settle(200)
        assertTrue(panel.isShown && panel.height > 0)
    }

    @Test
    fun arenaRoomOpensFromTheMainScreen() {
        // A player in the arena: its button's badge counts the humans online there.
        val player = friend(false)
        // The player joins the arena before start and must be confirmed as joined, so the badge
        // already has someone to count.
        player.emit("arena:join", JsonObject())
        waitUntil("the player in the arena") { player.heard.any { it["type"].asString == "arena:joined" } }
        val activity = start()
        activity.tab(5)
        val badge = activity.findViewById<TextView>(R.id.arenaOnlineBadge)
        waitUntil("the online badge") { badge.visibility == View.VISIBLE }
        // Formatting chat_online_prefix with 0 and removing the trailing "0" gives the text before
        // the number. The badge text minus that prefix must parse as an integer of at least 1.
        assertTrue(badge.text.toString().removePrefix(activity.getString(R.string.chat_online_prefix, 0).removeSuffix("0")).toInt() >= 1)
        activity.findViewById<View>(R.id.arenaJoinBtn).performClick()
        // arenaJoinBtn opens gameRoomPanel right away, without waiting.
        assertEquals(View.VISIBLE, activity.gameRoomPanel.visibility)
    }

    @Test
    fun micOpensTheAssistantOverlayAndStartsTheVoiceSession() {
        val activity = start()
        // One click both shows the overlay and starts the voice session.
        activity.findViewById<View>(R.id.geminiMicBtn).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.geminiOverlay).visibility)
        assertTrue(GeminiVoice.isRunning)
        // generateSequence drains the started-service queue until it returns null, so every
        // service started during the test is checked, not just the last.
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertTrue(started.any { it.component?.className == SigisService::class.java.name && it.action == SigisService.ACTION_START })
        activity.findViewById<View>(R.id.geminiCloseBtn).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.geminiOverlay).visibility)
    }

    @Test
    fun fastDialToggleShowsTheTabsTrendingTracks() {
        val activity = start()
        // The toggle saves its expanded state in fenbenor_prefs before the tracks load.
        activity.findViewById<View>(R.id.fastDialToggle).performClick()
        assertTrue(app.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).getBoolean("fast_dial_expanded", false))
        val fastDial = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fastDialView)
        // The test waits for the adapter to hold items because the trending tracks load
        // asynchronously.
        waitUntil("fast-dial tracks") { (fastDial.adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, fastDial.visibility)
    }

    @Test
    fun lostNetworkShowsTheBannerAndOpensDownloadsUntilItReturns() {
        val activity = start()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork!!
        // onLost is delivered to every registered callback as a real disconnect would be. The list
        // is copied first, so a callback that changes the registrations does not disturb the loop.
        shadowOf(cm).networkCallbacks.toList().forEach { it.onLost(network) }
        val title = activity.findViewById<TextView>(R.id.networkBannerTitle)
        waitUntil("the offline banner") { title.text.toString() == activity.getString(R.string.network_offline_title) }
        // While offline the screen switches to tab 6, and back to tab 2 once the network returns.
        assertEquals(6, activity.currentTab)
        activity.findViewById<View>(R.id.networkBannerClose).performClick()
        // Closing the banner hides only its content, and the title is still checked below.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.networkBannerContent).visibility)
        shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(network) }
        waitUntil("the restored banner") { title.text.toString() == activity.getString(R.string.network_restored_title) }
        assertEquals(2, activity.currentTab)
    }

    @Test
    fun settingsButtonOpensSettingsAndTheFriendsTabShowsTheViewChangedThere() {
        val activity = start()
        activity.tab(5)
        assertEquals(View.GONE, activity.friendBubblesView.visibility)
        activity.findViewById<View>(R.id.settingsBtn).performClick()
        // The settings button only starts SettingsActivity. The test reads the started intent
        // instead of running that activity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Settings › Friends view › Playground, then back to the Friends tab.
        app.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).edit().putString("friends_view_mode", "playground").commit()
        // The preference is written with commit, so it is on disk before this lifecycle replay
        // imitates returning from Settings.
        controller!!.pause().stop().restart().start().resume()
        assertEquals(View.VISIBLE, activity.friendBubblesView.visibility)
        // Over the song suggestions (none shared yet) a return from Settings keeps their message
        // (stepped: the bubbles' frame loop never lets the looper idle).
        activity.findViewById<View>(R.id.friendSuggestionsBtn).performClick()
        // No shares exist for this account, so the suggestions list shows the
        // friends_empty_suggestions message.
        val none = activity.getString(R.string.friends_empty_suggestions)
        SocialScreens.waitUntil("the suggestions' message") { activity.emptyText.isShown && activity.emptyText.text.toString() == none }
        activity.findViewById<View>(R.id.settingsBtn).performClick()
        controller!!.pause().stop().restart().start().resume()
        SocialScreens.run(1000)
        // The message must still be shown, with the same text, after a second return from
        // Settings.
        assertTrue(activity.emptyText.isShown)
        assertEquals(none, activity.emptyText.text.toString())
    }

    @Test
    fun backOnTheMainScreenAsksAndQuitsTheApp() {
        val activity = start()
        // Back goes through the dispatcher, so the main screen's back callback shows the quit
        // dialog.
        activity.onBackPressedDispatcher.onBackPressed()
        tapText(::dialogRoot, activity.getString(R.string.main_quit_button))
        assertTrue(activity.isFinishing)
        // Quitting both finishes the activity and kills the process, which ShadowProcess records
        // for this pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun ambientColourOfWhatPlaysTintsTheBackground() {
        val activity = start()
        // A colour far from the current accent (smaller changes are ignored).
        val color = if (Color.red(AmbientColorManager.accentColor) > 127) Color.rgb(20, 200, 60) else Color.rgb(230, 40, 40)
        AmbientColorManager.applyAmbientColor(color)
        // The expected colour comes from the activity's own blendColor with 0.65f, and the
        // background must match it exactly.
        val expected = MainActivity.blendColor(0.65f, color)
        waitUntil("the tinted background") { activity.currentColor == expected }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.devBgOverlay).visibility)
    }

    @Test
    fun onlineCountAndAFriendsSongShowLive() {
        val f = friend(true)
        // A ping with no song counts the friend as online before the screen opens.
        f.peer.post("/api/user/device-ping", "device_type" to "phone")
        val activity = start()
        friendRow(activity, f)
        // The online bar's text must contain the chat_online_prefix text, found the same way as in
        // the arena test.
        waitUntil("the online count") { findText(activity.findViewById(R.id.chatBarOnline), activity.getString(R.string.chat_online_prefix, 0).removeSuffix("0")) != null }
        val np = JsonObject().apply {
            addProperty("device_type", "phone")
            add("now_playing", Peer.json("title" to "Paper Boats", "artist" to "The Quiet Harbour", "video_id" to "bR7wK2pZn4c"))
        }
        // The second ping is sent as the friend's device with now_playing. The screen has to show
        // it live in their row.
        call(f.device, "POST", "/api/user/device-ping", np)
        val expected = activity.getString(R.string.friends_now_playing_fmt, "Paper Boats", "The Quiet Harbour")
        waitUntil("the friend's song in their row") { findText(activity.recyclerView, expected) != null }
    }

    @Test
    fun notificationOpensTheTabItNames() {
        val activity = start(Intent(app, MainActivity::class.java).putExtra("open_tab", "playlists"))
        assertEquals(4, activity.currentTab)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.playlistActions).visibility)
        // newIntent delivers a second open_tab to the running activity. It switches to the friends
        // tab (5) and the playlist actions are no longer shown.
        controller!!.newIntent(Intent(app, MainActivity::class.java).putExtra("open_tab", "friends"))
        assertEquals(5, activity.currentTab)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.friendsPanel).visibility)
        assertFalse(activity.findViewById<View>(R.id.playlistActions).isShown)
    }
}
