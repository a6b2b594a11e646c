/*
 * Drives the music side of MainActivity under Robolectric: each test opens the screen, works it
 * through its real views (search field, tabs, rows, song sheets, dialogs), then checks the feed,
 * the player queue, the local repository and the backend that standIn queries over HTTP. The
 * private helpers build on one another: searchAndWait feeds the playlist and download helpers, and
 * openForYou writes the recommendation cache before the screen opens. State lives in shared
 * preferences, the repository and the backend, so tests that need cached data or settings write
 * them before calling openMain. Some tests send the app's traffic through a local socket with
 * StartPathSupport.viaProxy, to replace or hold back responses.
 */
package com.fenbenor.app.main

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.PlayerActivity
import com.fenbenor.app.ui.PodcastChannelActivity
import com.fenbenor.app.ui.StartPathSupport
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import unnamed.AppUtils
import unnamed.ListItemsAdapter
import unnamed.SongViewHolder
import java.io.File
import java.net.ServerSocket
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The music half of the main screen, each job through its own views, against the backend stand-in. */
class MainMusicJobsTest : MainMusicBase() {

    /**
     * Runs once for the class, before any test opens the screen, so the StartPathSupport.viaProxy
     * blocks used below have a selector already in place.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun installProxySelector() = StartPathSupport.installProxySelector()
    }

    /**
     * Asks the backend itself for the ids its search returns, in order, so a test can compare the
     * screen's feed against them. The query is URL-encoded, so a space goes out as +, and extra is
     * appended as it stands, so it must begin with & (for example "&sort=date").
     */
    private fun standInSearch(query: String, extra: String = ""): List<String> =
        standIn("GET", "/api/search?q=" + URLEncoder.encode(query, "UTF-8") + extra)
            .getAsJsonArray("results").map { it.asJsonObject["videoId"].asString }

    /**
     * A search alone is not enough to assert on, because rows can show while the load still runs.
     * The wait needs both a non-empty feed and the progress bar GONE; INVISIBLE would not count.
     */
    private fun searchAndWait(main: MainActivity, query: String) {
        search(main, query)
        waitUntil("results for $query") { feed(main).isNotEmpty() && main.findViewById<View>(R.id.progressBar).visibility == View.GONE }
    }

    /**
     * The history is a JSON array string under search_history. A missing key reads as "[]" and so
     * gives an empty list, which the removal check later depends on.
     */
    private fun history(): List<String> {
        val arr = JSONArray(prefs().getString("search_history", "[]"))
        return (0 until arr.length()).map { arr.getString(it) }
    }

    // ---- search ----

    @Test
    fun searchShowsTheResultsAndHistoryRowsRerunOrRemoveAQuery() {
        val main = openMain()
        searchAndWait(main, "Mira Vale")
        // The feed must match the backend's list exactly, order included, and one search leaves
        // exactly one history entry.
        assertEquals(standInSearch("Mira Vale"), feed(main).map { it.videoId })
        assertEquals(listOf("Mira Vale"), history())
        // An empty field on the search tab lists the history; a row searches again, its cross forgets it.
        main.searchEditText.setText("")
        // On tab 1 with an empty field the list switches to ListItemsAdapter, so waiting on the
        // adapter type is what tells history rows apart from search results.
        tab(main, 1)
        waitUntil("history rows") { main.recyclerView.adapter is ListItemsAdapter }
        // In a history row, child 0 holds the query text and child 1 is the remove control, as the
        // two taps below use them.
        val rowView = row(main, 0).itemView as ViewGroup
        assertEquals("Mira Vale", (rowView.getChildAt(0) as TextView).text.toString())
        rowView.performClick()
        // The adapter must be feedAdapter itself, not merely a list with rows, which proves the
        // row tap switched back and ran the search.
        waitUntil("the search again") { main.recyclerView.adapter === main.feedAdapter && feed(main).isNotEmpty() }
        assertEquals("Mira Vale", main.searchEditText.text.toString())
        main.searchEditText.setText("")
        tab(main, 1)
        waitUntil("history rows") { main.recyclerView.adapter is ListItemsAdapter }
        ((row(main, 0).itemView as ViewGroup).getChildAt(1)).performClick()
        // Nothing shows when the removal ends, so a fixed 200 ms pause lets the preference write
        // land before history() reads it. With no history left, the empty text is visible.
        settle(200)
        assertEquals(emptyList<String>(), history())
        assertEquals(View.VISIBLE, main.emptyText.visibility)
    }

    @Test
    fun typingSearchesOnceTheQueryRests() {
        val main = openMain()
        // The search button opens the field. The text then changes twice without a submit, so only
        // the text that stays should be searched. The feed shows the first 15 of the backend's
        // results.
        main.findViewById<View>(R.id.searchBtn).performClick()
        main.searchEditText.setText("Mira")
        main.searchEditText.setText("Mira Vale")
        waitUntil("results without the search key") { feed(main).isNotEmpty() }
        assertEquals(standInSearch("Mira Vale").take(15), feed(main).map { it.videoId })
    }

    @Test
    fun durationFilterKeepsOnlyLongSongs() {
        // Settings' duration filter with short songs off.
        prefs().edit().putBoolean("filter_short", false).putBoolean("filter_long", true).apply()
        val main = openMain()
        searchAndWait(main, "Juniper Lane")
        // The backend returns two songs for this query. With filter_short off and filter_long on,
        // one song is dropped and only the long one stays: 2 in, 1 shown.
        assertEquals(2, standInSearch("Juniper Lane").size)
        assertEquals(listOf("iK5rD7fGh9s"), feed(main).map { it.videoId })
    }

    @Test
    fun queriesForNewSongsAreSortedByDate() {
        val main = openMain()
        searchAndWait(main, "new ambient")
        // A query asking for new songs should get sort=date added. Checking that the two backend
        // orders differ keeps the test from passing when the sort is ignored.
        val byDate = standInSearch("new ambient", "&sort=date")
        assertFalse(byDate == standInSearch("new ambient"))
        assertEquals(byDate, feed(main).map { it.videoId })
    }

    @Test
    fun rateLimitedSearchShowsTheLimitMessage() {
        val main = openMain()
        // Port 0 takes any free port. use closes the socket at the end, which also ends the accept
        // loop below: accept throws and isClosed turns true.
        ServerSocket(0).use { server ->
            // A proxy in front of the backend that answers every request with HTTP 429.
            val t = Thread {
                while (!server.isClosed) try {
                    server.accept().use { s ->
                        val input = s.getInputStream().bufferedReader()
                        // Reads and drops the request headers up to the blank line, so the whole
                        // request has arrived before the reply goes out. A null from readLine,
                        // meaning a closed stream, also ends the loop.
                        while (!input.readLine().isNullOrEmpty()) { }
                        // Content-Length 2 matches the two-byte body "{}". Connection: close makes
                        // each request open a new connection through accept.
                        s.getOutputStream().write("HTTP/1.1 429 Too Many Requests\r\nContent-Type: application/json\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}".toByteArray())
                    }
                } catch (_: Exception) { }
            }
            // A daemon thread still blocked in accept cannot keep the test JVM running.
            t.isDaemon = true
            t.start()
            // Only the search inside this block goes through the proxy. The assertions after it
            // read the view state it leaves behind.
            StartPathSupport.viaProxy(server.localPort) {
                search(main, "Mira Vale")
                waitUntil("the limit message") { main.emptyText.visibility == View.VISIBLE && main.emptyText.text.isNotEmpty() }
            }
        }
        // A 429 must show as the rate-limit message with no rows, not as an empty result list.
        assertEquals(string(R.string.main_reco_empty_limit), main.emptyText.text.toString())
        assertTrue(feed(main).isEmpty())
    }

    // ---- recommendations ----

    @Test
    fun pullToRefreshReplacesTheCachedRecommendations() {
        // A cached pick under reco_liked_styles in the fenbenor_reco preferences is written before
        // openMain, so it shows at start. No fresh result carries its id, which is how the
        // refreshed feed is told apart.
        val stale = TrackItem("zz0staleRec", "Stale pick", "Nobody", "", 100_000L)
        app.getSharedPreferences("fenbenor_reco", 0).edit().putString("reco_liked_styles", Gson().toJson(listOf(stale))).apply()
        // Styles are set in preferences before the screen opens, so the refresh has styles to ask
        // for.
        prefs().edit().putString("music_style", "rock,indie").apply()
        val main = openMain()
        waitUntil("the cached recommendations") { feed(main).isNotEmpty() }
        assertEquals(listOf(stale.videoId), feed(main).map { it.videoId })
        // The pull gesture ends in the layout's refresh listener (Robolectric does not run the spinner's view animation that calls it).
        val sr = main.swipeRefresh
        // The layout keeps the listener the activity registered in its private mListener field.
        // Reflection with isAccessible reaches it.
        val listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // Refreshing is set on first, so the last wait can see the app turn it off when the load
        // ends.
        sr.isRefreshing = true
        (listener.get(sr) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The wait allows 40 seconds. It needs fresh rows, none with the stale id, and the spinner
        // stopped.
        waitUntil("fresh recommendations", 40_000) { feed(main).isNotEmpty() && feed(main).none { it.videoId == stale.videoId } && !sr.isRefreshing }
        // The refresh must also rewrite the cache under the liked_styles key, in the order the
        // feed shows.
        val cached = main.loadCachedRecommendations("liked_styles")!!
        assertEquals(feed(main).map { it.videoId }, cached.map { it.videoId })
    }

    // ---- liked ----

    @Test
    fun theRowStarLikesAndUnlikesASong() {
        val main = openMain()
        searchAndWait(main, "Paper Boats")
        (songRow(main, paperBoats) as SongViewHolder).likeButton.performClick()
        // The like lands in the local repository first. first() takes the flow's current list, and
        // runBlocking lets the plain condition lambda call the suspend API.
        waitUntil("the like") { runBlocking { main.repository.getLikedSongs().first() }.any { it.videoId == paperBoats } }
        // Next the backend's liked library must list the id. Matching on the JSON text is enough
        // because the id appears nowhere else.
        waitUntil("the cloud like") { standIn("GET", "/api/library?type=liked").toString().contains(paperBoats) }
        // Tab 0 is the liked list, which must hold just this song.
        tab(main, 0)
        waitUntil("the liked tab") { feed(main).map { it.videoId } == listOf(paperBoats) }
        (songRow(main, paperBoats) as SongViewHolder).likeButton.performClick()
        waitUntil("the unlike") { runBlocking { main.repository.getLikedSongs().first() }.isEmpty() }
        waitUntil("the cloud unlike") { !standIn("GET", "/api/library?type=liked").toString().contains(paperBoats) }
        // Unliking on the liked tab removes the row there too, not only the stored like.
        waitUntil("the row gone from the liked tab") { feed(main).isEmpty() }
    }

    @Test
    fun likedTabSheetRemovesTheSongFromTheList() {
        val main = openMain()
        searchAndWait(main, "Paper Boats")
        (songRow(main, paperBoats) as SongViewHolder).likeButton.performClick()
        waitUntil("the like") { runBlocking { main.repository.getLikedSongs().first() }.any { it.videoId == paperBoats } }
        tab(main, 0)
        waitUntil("the liked tab") { feed(main).map { it.videoId } == listOf(paperBoats) }
        // The sheet's unlike option removes the song and confirms with a toast. The row then drops
        // and the empty text shows.
        openSongSheet(main, paperBoats).findViewById<View>(R.id.bsUnlike).performClick()
        waitUntil("the removed toast") { toast() == string(R.string.main_removed_from_liked) }
        waitUntil("the row gone") { feed(main).isEmpty() }
        assertEquals(View.VISIBLE, main.emptyText.visibility)
    }

    // ---- playback ----

    /** What the player has loaded: the track's id (the stand-in serves it at /media/<id>.mp4). */
    private fun loaded(videoId: String) =
        player().nowPlaying.value?.videoId == videoId &&
            player().player.currentMediaItem?.localConfiguration?.uri?.toString()?.contains(videoId) == true

    @Test
    fun tappingAResultPlaysItWithTheResultsAsTheQueue() {
        val main = openMain()
        searchAndWait(main, "Mira Vale")
        val shown = feed(main)
        // Index 1 is tapped rather than 0, so the queue check shows the queue is the whole result
        // list in order, not a list that starts at the tapped song.
        songRow(main, shown[1].videoId).itemView.performClick()
        waitUntil("the track loaded", 30_000) { loaded(shown[1].videoId) }
        assertEquals(shown.map { it.videoId }, player().queue.value.map { it.videoId })
        // The now-playing bar shows once a track is loaded, and its title follows that track.
        assertEquals(View.VISIBLE, main.nowPlayingBar.visibility)
        waitUntil("the bar title") { main.npTitle.text.toString() == shown[1].title }
    }

    @Test
    fun nowPlayingBarShowsTheTrackAndOpensThePlayer() {
        val main = openMain()
        searchAndWait(main, "calm")
        val shown = feed(main)
        // The stand-in's short tracks run through at once here: the last one stays loaded.
        songRow(main, shown.last().videoId).itemView.performClick()
        waitUntil("the last track", 30_000) { loaded(shown.last().videoId) }
        waitUntil("the bar title") { main.npTitle.text.toString() == shown.last().title }
        main.nowPlayingBar.performClick()
        // Robolectric records started activities instead of launching them. nextStartedActivity
        // returns the latest one, which must be PlayerActivity.
        assertEquals(PlayerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Recommendations as the cache holds them: one song of Mira Vale, one of another artist. */
    private fun openForYou(): Pair<MainActivity, List<TrackItem>> {
        // Builds the two TrackItems from the backend's own search results, so title, channel,
        // thumbnail and duration match what it serves. first throws if an id is absent from its
        // query's results.
        val picks = listOf("Northern Lights Drive" to northern, "Paper Boats" to paperBoats).map { (query, id) ->
            val t = standIn("GET", "/api/search?q=" + URLEncoder.encode(query, "UTF-8")).getAsJsonArray("results")
                .map { it.asJsonObject }.first { it["videoId"].asString == id }
            TrackItem(id, t["title"].asString, t["channelName"].asString, t["thumbnailUrl"].asString, t["duration"].asLong)
        }
        // Written before openMain so the screen starts from this cache, in this order.
        app.getSharedPreferences("fenbenor_reco", 0).edit().putString("reco_liked_styles", Gson().toJson(picks)).apply()
        val main = openMain()
        waitUntil("the recommendations") { feed(main).isNotEmpty() }
        return main to picks
    }

    /**
     * Finds the adapter position of the first feed item that is an instance of type, so header,
     * mix and artist-strip rows are found wherever the feed puts them.
     */
    private fun entry(main: MainActivity, type: Class<*>) = row(main, (main.feedAdapter.items as List<*>).indexOfFirst { type.isInstance(it) })

    /**
     * The player's queue as ids, for order-sensitive comparison.
     */
    private fun queue() = player().queue.value.map { it.videoId }

    @Test
    fun forYouPlaysItsSectionAndItsMix() {
        val (main, picks) = openForYou()
        val ids = picks.map { it.videoId }
        assertEquals(ids, feed(main).map { it.videoId })
        // The section header's "play all" plays the section from its first song.
        val header = entry(main, unnamed.FeedExpandEntry::class.java) as unnamed.FeedHeaderViewHolder
        // The header row found through FeedExpandEntry carries the For You title. Its play-all
        // button queues the section in feed order.
        assertEquals(string(R.string.main_tab_for_you), header.title.text.toString())
        header.playAllButton.performClick()
        waitUntil("the section queued", 30_000) { queue() == ids && player().nowPlaying.value != null }
        // Playing keeps the home entries; the mix card opens the feed's songs as a list and plays them.
        player().setQueue(0, emptyList())
        (entry(main, unnamed.FeedMixEntry::class.java) as unnamed.FeedMixViewHolder).card.performClick()
        // filterKey "mix:for_you" marks the mix view. The queue and the feed are the same two ids,
        // and the first one becomes current.
        waitUntil("the mix", 30_000) { main.filterKey == "mix:for_you" && queue() == ids }
        assertEquals(ids, feed(main).map { it.videoId })
        assertEquals(ids[0], main.currentVideoId)
    }

    @Test
    fun anArtistOfTheFeedOpensTheirSongs() {
        val (main, _) = openForYou()
        // The strip has one child per artist of the two cached picks, so 2 children.
        val strip = entry(main, unnamed.FeedArtistsEntry::class.java) as unnamed.FeedStripViewHolder
        assertEquals(2, strip.items.childCount)
        val songs = standInSearch("Mira Vale")
        // Child 0 is the first pick's artist. The artist:<name> filter key and a feed equal to
        // that artist's search, in order, show the strip opened the artist's songs.
        strip.items.getChildAt(0).performClick()
        waitUntil("the artist's songs") { main.filterKey == "artist:Mira Vale" && feed(main).map { it.videoId } == songs }
    }

    /**
     * The shadow records each transport-control call in RelayTransportControls.commands, so the
     * bar's buttons are checked by the command they send rather than by their effect on the
     * player.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = [com.fenbenor.app.tv.RelayTransportControls::class])
    fun nowPlayingBarButtonsDriveThePlayer() {
        val main = openMain()
        searchAndWait(main, "Mira Vale")
        val shown = feed(main).map { it.videoId }
        songRow(main, shown[0]).itemView.performClick()
        waitUntil("the track loaded", 30_000) { player().nowPlaying.value != null }
        val commands = com.fenbenor.app.tv.RelayTransportControls.commands
        // Cleared after loading, so the commands that started playback are not counted.
        commands.clear()
        // The play/pause button sends pause or play depending on the state. Reading that state
        // before the taps keeps the expected list right in either case.
        val playing = main.mediaController!!.playbackState?.state == android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
        main.findViewById<View>(R.id.npNextBtn).performClick()
        main.findViewById<View>(R.id.npPrevBtn).performClick()
        main.npPlayPauseBtn.performClick()
        // Read before the like tap, because next and previous may already have moved the current
        // track.
        val current = player().nowPlaying.value!!.videoId
        main.npLikeBtn.performClick()
        // Four taps give four commands in tap order, with the like sent as a custom action.
        assertEquals(listOf("skipToNext", "skipToPrevious", if (playing) "pause" else "play", "sendCustomAction"), commands.toList())
        waitUntil("the like") { runBlocking { main.repository.getLikedSongs().first() }.any { it.videoId == current } }
    }

    // ---- song options sheet ----

    private fun createPlaylist(main: MainActivity, name: String): Long {
        // Tab 4 is the playlists list. The name dialog's field is found as the first EditText
        // under the dialog root.
        tab(main, 4)
        main.findViewById<View>(R.id.createPlaylistBtn).performClick()
        waitUntil("the name field") { dialogRoot()?.let { find(it, EditText::class.java) } != null }
        find(dialogRoot()!!, EditText::class.java)!!.setText(name)
        tapInDialog(string(R.string.dialog_continue))
        // id stays -1 until the repository has a playlist with this name. It is assigned inside
        // the condition so the found id is still there after the wait.
        var id = -1L
        waitUntil("the playlist") {
            id = runBlocking { main.repository.getAllPlaylists() }.firstOrNull { it.name == name }?.id ?: -1L
            id >= 0
        }
        // The row must also show in the playlists adapter before callers tap it.
        waitUntil("the playlist row") { main.playlistAdapter.items.any { (it as unnamed.ChatItemCallback).title == name } }
        return id
    }

    /**
     * Depth-first search: returns the view itself when it matches, otherwise the first match among
     * its children in child order, or null when no view of that type exists.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Song sheet → add to playlist → the playlist's row in the picker. */
    private fun addToPlaylist(main: MainActivity, videoId: String, playlist: String, option: Int = R.id.bsAddToPlaylist) {
        // option defaults to the sheet's add-to-playlist entry, and callers can pass another
        // option that opens the same picker.
        val sheet = openSongSheet(main, videoId)
        sheet.findViewById<View>(option).performClick()
        // The picker lists playlists by name. The toast formatted with that name confirms the add.
        tapInDialog(playlist)
        waitUntil("the added toast") { toast() == string(R.string.toast_added_to_playlist_fmt, playlist) }
    }

    /** A new playlist [name] holding [videoId], found by [query] and added through its song sheet; its id. */
    private fun playlistHolding(main: MainActivity, name: String, query: String, videoId: String): Long {
        // The playlist is created first, then the search runs, since createPlaylist leaves tab 4
        // showing and the search replaces it with results to open the sheet from.
        val id = createPlaylist(main, name)
        searchAndWait(main, query)
        addToPlaylist(main, videoId, name)
        return id
    }

    @Test
    fun songSheetAddsTheSongToAPlaylist() {
        val main = openMain()
        val id = createPlaylist(main, "Road trip")
        searchAndWait(main, "Paper Boats")
        addToPlaylist(main, paperBoats, "Road trip")
        // One song in the playlist locally, then the same id in the backend's copy of the
        // playlist.
        assertEquals(1, runBlocking { main.repository.getPlaylistSongCount(id) })
        waitUntil("the cloud playlist") { standIn("GET", "/api/playlists/$id/songs").toString().contains(paperBoats) }
        // A second time it is not added again.
        openSongSheet(main, paperBoats).findViewById<View>(R.id.bsAddToPlaylist).performClick()
        tapInDialog("Road trip")
        // Adding the song again gives the already-in toast, formatted with the song title and
        // playlist name, and the count stays at 1.
        waitUntil("the already-in toast") { toast() == string(R.string.toast_song_in_playlist_fmt, "Paper Boats", "Road trip") }
        assertEquals(1, runBlocking { main.repository.getPlaylistSongCount(id) })
    }

    @Test
    fun songSheetSuggestsTheSongToAFriend() {
        val main = openMain()
        // Registers this device through the invite endpoint. The invite_id it returns is matched
        // below as the share's sender_id.
        val me = standIn("POST", "/api/invite/verify", """{"code":"FENBENOR","device_id":"$device"}""")["invite_id"].asInt
        // The inviter (seed account "Aurora") is a friend through the invite tree; a second phone of hers checks what arrived.
        val aurora = "mm-aurora-" + System.nanoTime()
        // A device id made unique by nanoTime runs recovery with the seed account's phrase. That
        // same device id is passed when reading received shares below.
        standIn("POST", "/api/recovery/verify",
            """{"recovery_phrase":"amber river candle meadow falcon quiet silver orbit lantern maple harbor echo","device_id":"$aurora"}""", aurora)
        searchAndWait(main, "Paper Boats")
        openSongSheet(main, paperBoats).findViewById<View>(R.id.bsSuggestFriend).performClick()
        // The friend picker lists friends by name, and the seed account shows there as this user's
        // inviter.
        pickInListDialog("Aurora")
        waitUntil("the sent toast") { toast() == string(R.string.main_sent_to_friend, "Aurora") }
        val shares = standIn("GET", "/api/song-shares/received", null, aurora).getAsJsonArray("shares")
        // The share must be in that account's received list, with this user as sender and this
        // song's id.
        assertTrue(shares.any { it.asJsonObject["sender_id"].asInt == me && it.asJsonObject["video_id"].asString == paperBoats })
    }

    @Test
    fun songSheetOpensMoreFromTheArtist() {
        val main = openMain()
        searchAndWait(main, "Northern Lights Drive")
        openSongSheet(main, northern).findViewById<View>(R.id.bsMoreFromArtist).performClick()
        // A single row would only be the song still showing from before, so the wait needs more
        // than one row under the artist filter.
        waitUntil("the artist's songs") { main.filterKey == "artist:Mira Vale" && feed(main).isNotEmpty() && feed(main).size != 1 }
        assertTrue(feed(main).all { it.channelName == "Mira Vale" })
        // Every row has the artist's channel name, and the feed holds at least every id the artist
        // search returns, maybe more.
        assertTrue(feed(main).map { it.videoId }.containsAll(standInSearch("Mira Vale")))
    }

    /** Plays [videoId] from the search results, then downloads it through its song sheet (audio). */
    private fun download(main: MainActivity, query: String, videoId: String) {
        // The song is played first, and the download then starts from its sheet.
        searchAndWait(main, query)
        songRow(main, videoId).itemView.performClick()
        waitUntil("playback", 30_000) { player().nowPlaying.value?.videoId == videoId }
        openSongSheet(main, videoId).findViewById<View>(R.id.bsDownload).performClick()
        pickInListDialog(string(R.string.settings_format_audio))
        // The toast is read right after the format pick, with no wait, so that tap must show the
        // start message itself.
        assertEquals(string(R.string.download_starting_toast), toast())
        // The download counts as done when AppUtils.loadLocalTracks lists the id. The wait allows
        // 40 seconds.
        waitUntil("the download", 40_000) { AppUtils.loadLocalTracks(app).any { it.videoId == videoId } }
    }

    @Test
    fun songSheetDownloadsTheSongIntoTheDownloadsTab() {
        val main = openMain()
        download(main, "Paper Boats", paperBoats)
        // The download also writes metadata as <videoId>.json in the metadata dir.
        assertTrue(File(AppUtils.getMetadataDir(app), "$paperBoats.json").exists())
        tab(main, 6)
        waitUntil("the downloads tab") { feed(main).map { it.videoId } == listOf(paperBoats) }
        // The header counts the list that shows, and no songs above the playlists.
        val header = main.findViewById<TextView>(R.id.fastDialSubtitle)
        // Tab 6 is downloads. Quantity 1 with format argument 1 gives the singular count text. On
        // tab 4 the same subtitle is empty.
        assertEquals(main.resources.getQuantityString(R.plurals.main_tracks_count, 1, 1), header.text.toString())
        tab(main, 4)
        assertEquals("", header.text.toString())
    }

    @Test
    fun downloadSheetSharesTheFileOverWifiDirect() {
        val main = openMain()
        download(main, "Paper Boats", paperBoats)
        tab(main, 6)
        waitUntil("the downloads tab") { feed(main).isNotEmpty() }
        openSongSheet(main, paperBoats).findViewById<View>(R.id.bsShareOption).performClick()
        // nextStartedActivity is null when nothing started, so the failure message carries the
        // current toast to show why.
        val intent = shadowOf(main).nextStartedActivity
        assertNotNull("no share screen; toast: " + toast(), intent)
        assertEquals(com.fenbenor.app.ui.ShareActivity::class.java.name, intent.component!!.className)
        assertEquals("send", intent.getStringExtra("mode"))
        assertEquals(paperBoats, intent.getStringExtra("video_id"))
        // A file over 10000 bytes shows the path points at the downloaded media, not at an empty
        // file.
        assertTrue(File(intent.getStringExtra("file_path")!!).length() > 10000)
    }

    @Test
    fun downloadSheetDeletesTheDownload() {
        val main = openMain()
        download(main, "Paper Boats", paperBoats)
        // The metadata's mediaFile names the media. findMediaUri turns that name into a path, so
        // the test can check the file itself is removed.
        val named = com.google.gson.JsonParser.parseString(File(AppUtils.getMetadataDir(app), "$paperBoats.json").readText()).asJsonObject["mediaFile"].asString
        val file = File(AppUtils.findMediaUri(app, named)!!.path!!)
        assertTrue(file.exists())
        tab(main, 6)
        waitUntil("the downloads tab") { feed(main).isNotEmpty() }
        openSongSheet(main, paperBoats).findViewById<View>(R.id.bsDeleteOption).performClick()
        tapInDialog(string(R.string.common_delete))
        waitUntil("the empty downloads tab") { feed(main).isEmpty() }
        assertTrue(AppUtils.loadLocalTracks(app).isEmpty())
        assertFalse(file.exists())
        // After the confirmation the list is empty, no local track remains, the file is gone, and
        // the empty text is the downloads message.
        assertEquals(string(R.string.main_empty_downloads), main.emptyText.text.toString())
    }

    @Test
    fun downloadSheetSelectStartsMultiSelectInDownloads() {
        val main = openMain()
        download(main, "Paper Boats", paperBoats)
        download(main, "Northern Lights Drive", northern)
        tab(main, 6)
        waitUntil("the downloads tab") { feed(main).size == 2 }
        // The select option starts multi-select with this song already picked, so the count reads
        // 1.
        openSongSheet(main, paperBoats).findViewById<View>(R.id.bsSelectOption).performClick()
        settle(100)
        val count = main.findViewById<TextView>(R.id.selectionCount)
        assertEquals(View.VISIBLE, main.selectionToolbar.visibility)
        assertEquals("1", count.text.toString())
        // Select all, select all again (clears), then tap a row to pick it.
        main.findViewById<View>(R.id.selectionAllBtn).performClick()
        // The first select-all picks both rows, so 2. The second clears them, so 0.
        assertEquals("2", count.text.toString())
        main.findViewById<View>(R.id.selectionAllBtn).performClick()
        assertEquals("0", count.text.toString())
        // In selection mode a row tap toggles its pick instead of playing it. pendingIds holds the
        // picked ids and the row's checkbox is checked.
        songRow(main, northern).itemView.performClick()
        assertEquals("1", count.text.toString())
        assertEquals(setOf(northern), main.pendingIds)
        assertTrue((songRow(main, northern) as SongViewHolder).checkBox.isChecked)
        // Delete the picked download: after the confirmation only the other one stays.
        main.findViewById<View>(R.id.selectionDeleteBtn).performClick()
        tapInDialog(string(R.string.common_delete))
        waitUntil("the picked download deleted") { feed(main).map { it.videoId } == listOf(paperBoats) }
        // Deleting ends selection mode: the toolbar hides and pendingIds is cleared.
        assertEquals(View.GONE, main.selectionToolbar.visibility)
        assertTrue(main.pendingIds.isEmpty())
    }

    // ---- playlists and trash ----

    private fun playlistRow(main: MainActivity, name: String): RecyclerView.ViewHolder {
        // The list position is the playlist's adapter index plus one, because position 0 is not a
        // playlist row.
        tab(main, 4)
        waitUntil("the playlist row") { main.playlistAdapter.items.any { (it as unnamed.ChatItemCallback).title == name } }
        return row(main, main.playlistAdapter.items.indexOfFirst { (it as unnamed.ChatItemCallback).title == name } + 1)
    }

    @Test
    fun playlistIsCreatedOpenedAndPlayed() {
        val main = openMain()
        val id = createPlaylist(main, "Evening")
        // Creating a playlist also sends it to the backend, so its playlist list names it.
        assertTrue(standIn("GET", "/api/playlists").toString().contains("Evening"))
        searchAndWait(main, "Mira Vale")
        // The first two results are added one by one. The playlist's order is not asserted, only
        // its set of ids.
        val songs = feed(main).take(2)
        for (s in songs) addToPlaylist(main, s.videoId, "Evening")
        playlistRow(main, "Evening").itemView.performClick()
        waitUntil("the playlist's songs") { feed(main).map { it.videoId }.toSet() == songs.map { it.videoId }.toSet() }
        // The test expects lastSyncTime to hold the id of the playlist just opened.
        assertEquals(id, main.lastSyncTime)
        // The playlists tab, shown several times, never told of a limit that no list reached.
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast(string(R.string.playlist_full_warning, Int.MAX_VALUE)))
        // Back on the list, the row's menu plays the whole playlist.
        val row = playlistRow(main, "Evening")
        // The row's menu button opens a dialog, and its play-all entry queues the whole playlist.
        row.itemView.findViewById<View>(R.id.playlistMenuBtn).performClick()
        tapInDialog(string(R.string.main_play_all))
        waitUntil("the playlist queued", 30_000) { player().queue.value.map { it.videoId }.toSet() == songs.map { it.videoId }.toSet() }
        waitUntil("a playlist song loaded", 30_000) { songs.any { loaded(it.videoId) } }
    }

    @Test
    fun songRemovedFromItsPlaylistGoesToTheTrash() {
        val main = openMain()
        val id = playlistHolding(main, "Short list", "Paper Boats", paperBoats)
        playlistRow(main, "Short list").itemView.performClick()
        waitUntil("the playlist's song") { feed(main).map { it.videoId } == listOf(paperBoats) }
        // Removing a song from its playlist moves it to the trash: the trash count becomes 1, the
        // list empties, and the playlist count becomes 0.
        openSongSheet(main, paperBoats).findViewById<View>(R.id.bsRemoveFromPlaylist).performClick()
        waitUntil("the song in the trash") { runBlocking { main.repository.getTrashCount() } == 1 && feed(main).isEmpty() }
        assertEquals(0, runBlocking { main.repository.getPlaylistSongCount(id) })
    }

    /** Creates a playlist holding [videoId] (found by [query]) and deletes it: the song goes to the trash. */
    private fun trashASong(main: MainActivity, query: String, videoId: String) {
        // Deleting a playlist through its row menu sends its songs to the trash. The wait covers
        // the local delete, the backend copy and the toast naming the playlist.
        val id = playlistHolding(main, "Old mix", query, videoId)
        playlistRow(main, "Old mix").itemView.findViewById<View>(R.id.playlistMenuBtn).performClick()
        tapInDialog(string(R.string.playlists_delete_action))
        waitUntil("the playlist gone") { runBlocking { main.repository.getAllPlaylists() }.none { it.id == id } }
        waitUntil("the cloud playlist gone") { !standIn("GET", "/api/playlists").toString().contains("Old mix") }
        waitUntil("the deleted toast") { toast() == string(R.string.delete_song_done, "Old mix") }
    }

    @Test
    fun deletedPlaylistSongsAreCountedInTheTrashAndCanBeRestored() {
        val main = openMain()
        trashASong(main, "Paper Boats", paperBoats)
        val trashTab = main.findViewById<TextView>(R.id.playlistSubTabTrashText)
        // The trash sub-tab label is formatted with the count, which is 1 after deleting the
        // one-song playlist.
        waitUntil("the trash count") { trashTab.text.toString() == string(R.string.playlist_subtab_trash_fmt, 1) }
        // A second playlist is created before the trash opens, since restoring means adding the
        // song to some playlist.
        val keep = createPlaylist(main, "Keepers")
        trashTab.performClick()
        // The trash list shows through feedAdapter, with the one trashed song.
        waitUntil("the trash list") { main.recyclerView.adapter === main.feedAdapter && feed(main).map { it.videoId } == listOf(paperBoats) }
        // Restoring = adding the song back to a playlist from its sheet.
        addToPlaylist(main, paperBoats, "Keepers")
        // Adding from the trash empties it. The new playlist then holds 1 song and the label reads
        // 0.
        waitUntil("the trash emptied") { runBlocking { main.repository.getTrashCount() } == 0 }
        assertEquals(1, runBlocking { main.repository.getPlaylistSongCount(keep) })
        waitUntil("the count") { trashTab.text.toString() == string(R.string.playlist_subtab_trash_fmt, 0) }
    }

    @Test
    fun trashedSongIsDeletedPermanently() {
        val main = openMain()
        trashASong(main, "Paper Boats", paperBoats)
        main.findViewById<View>(R.id.playlistSubTabTrashText).performClick()
        waitUntil("the trash list") { main.recyclerView.adapter === main.feedAdapter && feed(main).map { it.videoId } == listOf(paperBoats) }
        // In the trash list the same sheet option deletes the song for good: trash 0, list empty,
        // label formatted with 0.
        openSongSheet(main, paperBoats).findViewById<View>(R.id.bsRemoveFromPlaylist).performClick()
        waitUntil("the trash emptied") { runBlocking { main.repository.getTrashCount() } == 0 && feed(main).isEmpty() }
        assertEquals(string(R.string.playlist_subtab_trash_fmt, 0), main.findViewById<TextView>(R.id.playlistSubTabTrashText).text.toString())
    }

    // ---- YouTube import ----

    @Test
    fun youtubeImportShowsItsProgressBannerAndCancels() {
        // This id also forms the unique work name yt_import_<id> used below.
        val ytId = "PLh4rb0urS3ss10nsC4lmV1b3s0000001"
        // WorkManager as the app's startup initializer sets it up; the test driver reports the network the work needs.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val main = openMain()
        tab(main, 4)
        // The second page of the playlist is held back, so the import stays running at 5 of 7.
        GateProxy("continuation=c5").use { proxy ->
            StartPathSupport.viaProxy(proxy.port) {
                main.findViewById<View>(R.id.importYtBtn).performClick()
                waitUntil("the import sheet") { dialogRoot()?.findViewById<View>(R.id.ytImportInput) != null }
                val sheet = dialogRoot()!!
                sheet.findViewById<EditText>(R.id.ytImportInput).setText("https://www.youtube.com/playlist?list=$ytId")
                sheet.findViewById<View>(R.id.ytImportContinueBtn).performClick()
                // Tapped as soon as it shows, with the first page of songs loaded and selected.
                waitUntil("the import button") {
                    // The button is tapped inside the condition on the first check that finds it
                    // visible, so no time passes between its showing and the tap.
                    val cta = sheet.findViewById<View>(R.id.ytImportPrimaryCta)
                    if (cta.visibility == View.VISIBLE) cta.performClick()
                    cta.visibility == View.VISIBLE
                }
                // single() asserts that exactly one work item is enqueued under the unique name.
                val work = androidx.work.WorkManager.getInstance(app).getWorkInfosForUniqueWork("yt_import_$ytId").get().single()
                // The test driver marks that work's constraints met, which lets the queued worker
                // run.
                androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
                // The open Playlists tab follows: the new playlist's row reads the import's progress.
                fun importing() = main.playlistAdapter.items.indexOfFirst { (it as unnamed.ChatItemCallback).title.contains("Calm Vibes") }
                // The wait allows 40 seconds. The playlist row at index + 1 must show the running
                // text with 5 of 7.
                waitUntil("the imported playlist", 40_000) { importing() >= 0 && findText(row(main, importing() + 1).itemView, string(R.string.import_yt_banner_running_fmt, 5, 7)) != null }
                // The full name is looked up because the playlist's name only contains the source
                // title.
                val name = runBlocking { main.repository.getAllPlaylists() }.first { it.name.contains("Calm Vibes") }.name
                playlistRow(main, name).itemView.performClick()
                val banner = main.findViewById<View>(R.id.ytImportBanner)
                waitUntil("the banner") { banner.visibility == View.VISIBLE }
                assertEquals(string(R.string.import_yt_banner_running_fmt, 5, 7), main.findViewById<TextView>(R.id.ytImportBannerText).text.toString())
                // Its header counts its own songs, not the last list's.
                assertEquals(main.resources.getQuantityString(R.plurals.main_tracks_count, 5, 5), main.findViewById<TextView>(R.id.fastDialSubtitle).text.toString())
                // Cancelling hides the banner at once, with no wait.
                main.findViewById<View>(R.id.ytImportBannerCancel).performClick()
                assertEquals(View.GONE, banner.visibility)
                val infos = androidx.work.WorkManager.getInstance(app).getWorkInfosForUniqueWork("yt_import_$ytId").get()
                // Every work info under the name must be CANCELLED. The message prints them all if
                // the check fails.
                assertTrue(infos.toString(), infos.isNotEmpty() && infos.all { it.state == androidx.work.WorkInfo.State.CANCELLED })
                // Once its held page comes, the stopped worker records the import as failed: no longer "Importing 5 of 7".
                proxy.release()
                val text = main.findViewById<TextView>(R.id.ytImportBannerText)
                // The banner text is kept from above, so it can be checked after the banner is
                // hidden.
                waitUntil("the import marked failed") { text.text.toString() == string(R.string.import_yt_banner_failed) }
                // Another tab leaves the banner with its playlist
                main.selectTab(0)
                assertEquals(View.GONE, banner.visibility)
            }
        }
    }

    // ---- recognize ----

    @Test
    fun recognizeListensAndShowsTheMatch() {
        // Granting RECORD_AUDIO up front lets the recognizer open the microphone without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The microphone hears a tone.
        var n = 0L
        // Both read paths give one continuous 440 Hz sine at amplitude 8000 over a 16000 Hz sample
        // rate. n is shared, so the phase carries on whichever path the recorder uses. For n=4:
        // sin(2π·440·4/16000)=sin(0.691)≈0.637, and ×8000 gives 5099.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (8000 * Math.sin(2 * Math.PI * 440 * (n++) / 16000.0)).toInt().toShort()
                return sizeInShorts
            }
            override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Little-endian, as 16-bit PCM bytes are laid out. sizeInBytes/2 shorts fill the
                // requested bytes, and the full size is returned, so every read is served at once.
                buffer.order(ByteOrder.LITTLE_ENDIAN)
                for (i in 0 until sizeInBytes / 2) buffer.putShort((8000 * Math.sin(2 * Math.PI * 440 * (n++) / 16000.0)).toInt().toShort())
                return sizeInBytes
            }
        })
        // finally clears the source even when an assertion fails, so later recorders do not read
        // this tone.
        try {
            val main = openMain()
            main.findViewById<View>(R.id.recognizeBtn).performClick()
            waitUntil("the recognize sheet") { dialogRoot()?.findViewById<View>(R.id.recognizeMic) != null }
            dialogRoot()!!.findViewById<View>(R.id.recognizeMic).performClick()
            // The match can take time, so the wait allows 40 seconds for the result view.
            waitUntil("the match", 40_000) { dialogRoot()?.findViewById<View>(R.id.recognizeResult)?.visibility == View.VISIBLE }
            val sheet = dialogRoot()!!
            val title = sheet.findViewById<TextView>(R.id.recognizeResultTitle).text.toString()
            // The matched title must be a real song: searching the backend for it returns JSON
            // that contains it.
            assertTrue(title, standIn("GET", "/api/search?q=" + URLEncoder.encode(title, "UTF-8")).toString().contains(title))
            // The match's actions: like it, offer its download, play it on top of the list.
            sheet.findViewById<View>(R.id.recognizeActionFav).performClick()
            waitUntil("the like") { runBlocking { main.repository.getLikedSongs().first() }.any { it.title == title } }
            sheet.findViewById<View>(R.id.recognizeActionDownload).performClick()
            // The download action only opens the format dialog, which is found by its title text.
            waitUntil("the download formats") { findText(dialogRoot(), string(R.string.dialog_download_format_title)) != null }
            sheet.findViewById<View>(R.id.recognizeActionPlay).performClick()
            // Play puts the match first in both the player queue and the feed.
            waitUntil("the match playing", 30_000) { player().queue.value.firstOrNull()?.title == title && feed(main).firstOrNull()?.title == title }
        } finally {
            ShadowAudioRecord.clearSource()
        }
    }

    // ---- podcasts / vlogs ----

    @Test
    fun podcastsTabListsPodcastsThenVlogsAndOpensAChannel() {
        val main = openMain()
        // Tab 3 lists podcasts. The expected lists are fetched from the backend before the screen
        // loads its own.
        tab(main, 3)
        val podcasts = standIn("GET", "/api/podcast/trending").getAsJsonArray("channels").map { it.asJsonObject["channelId"].asString }
        val vlogs = standIn("GET", "/api/podcast/vlog-trending").getAsJsonArray("channels").map { it.asJsonObject["channelId"].asString }
        waitUntil("the channels") { main.clickHandler.items.isNotEmpty() }
        // Podcasts in backend order, then one header item with channelId __vlog_header__, then the
        // vlogs. clickHandler is the list's adapter here.
        assertEquals(podcasts + "__vlog_header__" + vlogs, main.clickHandler.items.map { it.channelId })
        assertTrue(main.recyclerView.adapter === main.clickHandler)
        // Row 0 is the first podcast. Its tap starts PodcastChannelActivity with that channel's id
        // as channel_id.
        row(main, 0).itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PodcastChannelActivity::class.java.name, intent.component!!.className)
        assertEquals(podcasts[0], intent.getStringExtra("channel_id"))
    }
}
