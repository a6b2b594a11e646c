/*
 * Carries out the voice assistant's commands against the running app and returns a result for each
 * one. Every override logs its entry and then reads state from one of several places: the
 * activity, the player service's static instance, shared preferences or the chat manager. View
 * changes and playback changes are posted to the UI thread with runOnUiThread, and the method
 * returns before they run. Loaders built on suspend functions are driven to completion through
 * runBlocking, so those commands block their caller until the data is ready. A search stores its
 * filtered results in activity.cachedItems, and playNth and playFirst read that list later, so the
 * numbers they use match the numbers the last search returned. Many commands return null or an
 * empty collection when the player, list or match they need is missing.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.LikedSong;
import com.fenbenor.app.data.model.NowPlaying;
import com.fenbenor.app.data.model.Playlist;
import com.fenbenor.app.data.model.PlaylistSong;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.data.model.TrashSong;
import com.fenbenor.app.network.GeminiVoice;
import com.fenbenor.app.network.SearchResult;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MainActivity;

/**
 * Implementation of [CommandCallback] from [GeminiVoice]: carries out the voice assistant's
 * tool calls (playback, search, navigation, queue, downloads, chat, playlists, likes, trash)
 * against the player service and [MainActivity].
 */
public final class VoiceCommandHandler implements GeminiVoice.CommandCallback {

    /**
     * Supplies the media controller, the recycler view, cached search results, string resources,
     * preferences and the UI thread that commands post their work to.
     */
    public final MainActivity activity;

    public VoiceCommandHandler(MainActivity activity) {
        this.activity = activity;
    }

    /** Runs a suspend block to completion on the calling thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object runBlocking(kotlin.coroutines.CoroutineContext context,
                                      kotlin.jvm.functions.Function2 block) {
        // Callers that catch Exception (searchMusicSync, getNowPlaying) absorb any failure from
        // the block, whereas in every other method it propagates to the assistant.
        try {
            return kotlinx.coroutines.BuildersKt.runBlocking(context, block);
        } catch (InterruptedException e) {
            // The explicit RuntimeException type argument lets this compile without a throws
            // clause, but the original InterruptedException is still what propagates. The throw
            // statement is only there to satisfy the compiler, because sneakyThrow never returns.
            throw VoiceCommandHandler.<RuntimeException>sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneakyThrow(Throwable t) throws E {
        // The cast to E is erased at runtime, so no ClassCastException occurs and the throwable
        // leaves exactly as it was given.
        throw (E) t;
    }

    // ── playback ───────────────────────────────────────────────────────

    @Override public boolean pause() {
        // The controller is read once into a local variable so that the null check and the posted
        // lambda both use the same instance. The method returns true as soon as the command is
        // posted, not when playback has actually paused.
        android.support.v4.media.session.MediaControllerCompat ctrl = activity.mediaController;
        Log.d("SIGIS_TOOL", "pause ENTRY mediaController=" + (ctrl != null ? "READY" : "NULL"));
        if (ctrl == null) return false;
        activity.runOnUiThread(() -> ctrl.getTransportControls().pause());
        return true;
    }

    /**
     * Follows the same pattern as pause: it returns false if there is no controller, and otherwise
     * posts play() and returns true at once.
     */
    @Override public boolean resume() {
        android.support.v4.media.session.MediaControllerCompat ctrl = activity.mediaController;
        Log.d("SIGIS_TOOL", "resume ENTRY mediaController=" + (ctrl != null ? "READY" : "NULL"));
        if (ctrl == null) return false;
        activity.runOnUiThread(() -> ctrl.getTransportControls().play());
        return true;
    }

    /**
     * Follows the same pattern as pause, posting skipToNext().
     */
    @Override public boolean next() {
        android.support.v4.media.session.MediaControllerCompat ctrl = activity.mediaController;
        Log.d("SIGIS_TOOL", "next ENTRY mediaController=" + (ctrl != null ? "READY" : "NULL"));
        if (ctrl == null) return false;
        activity.runOnUiThread(() -> ctrl.getTransportControls().skipToNext());
        return true;
    }

    /**
     * Follows the same pattern as pause, posting skipToPrevious().
     */
    @Override public boolean previous() {
        android.support.v4.media.session.MediaControllerCompat ctrl = activity.mediaController;
        Log.d("SIGIS_TOOL", "previous ENTRY mediaController=" + (ctrl != null ? "READY" : "NULL"));
        if (ctrl == null) return false;
        activity.runOnUiThread(() -> ctrl.getTransportControls().skipToPrevious());
        return true;
    }

    /** Jumps playback to an absolute position (in seconds). */
    @Override public boolean seekTo(int seconds) {
        android.support.v4.media.session.MediaControllerCompat ctrl = activity.mediaController;
        Log.d("SIGIS_TOOL", "seekTo ENTRY seconds=" + seconds
                + " mediaController=" + (ctrl != null ? "READY" : "NULL"));
        if (ctrl == null) return false;
        // The multiplication is done in long so that large second counts cannot overflow int. For
        // example, 90 seconds becomes a target of 90000 ms.
        long targetMs = seconds * 1000L;
        activity.runOnUiThread(() -> ctrl.getTransportControls().seekTo(targetMs));
        return true;
    }

    @Override public boolean openTab(String tabName) {
        // Lowercasing with Locale.ROOT and then trimming makes " Search " match "search" whatever
        // the device locale. Several keys are accepted in both an escaped non-ASCII spelling and a
        // plain ASCII spelling.
        String t = kotlin.text.StringsKt.trim((CharSequence) tabName.toLowerCase(java.util.Locale.ROOT)).toString();
        Log.d("SIGIS_TOOL", "openTab ENTRY tabName='" + tabName + "' normalized='" + t + "'");
        int targetIndex;
        // Maps each accepted name to the index passed to selectTab. The groups resolve to indices
        // 0, 1, 2, 3, 4, 5 and 6, and two separate key groups both resolve to 5.
        switch (t) {
            case "megstamos": case "m\u0117gstamos":
            case "favorites": case "liked":
            case "patinkanti":
                targetIndex = 0; break;
            case "atsisiuntimai": case "atsisiusti":
            case "downloads":
                targetIndex = 6; break;
            case "rekomendacijos": case "tau":
            case "recommendations": case "for_you":
                targetIndex = 2; break;
            case "paieska": case "paie\u0161ka":
            case "search":
                targetIndex = 1; break;
            case "pasi\u016blymai": case "pasiulymai":
                targetIndex = 5; break;
            case "draugai":
            case "draug\u0173":
            case "friends":
                targetIndex = 5; break;
            case "grojara\u0161\u010diai": case "grojarasciai":
            case "playlists": case "playlist":
                targetIndex = 4; break;
            case "podkastai": case "podcasts": case "podcast":
            case "podvlog":
                targetIndex = 3; break;
            case "\u0161iuk\u0161l\u0117d\u0117\u017e\u0117": case "siuksles":
            case "trash": case "siuksledeze":
                Log.d("SIGIS_TOOL", "openTab MATCH=trash \u2192 tabIndex=4 + openTrash()");
                // The trash keys call openTrash on the UI thread and return straight away, so
                // selectTab is never called for them.
                activity.runOnUiThread(activity::openTrash);
                return true;
            default:
                // An unrecognised name returns false and changes nothing in the UI.
                Log.w("SIGIS_TOOL", "openTab UNKNOWN_TAB '" + tabName + "' (normalized='" + t + "')");
                return false;
        }
        // The value is copied into a final local so the posted lambda can capture it.
        final int idx = targetIndex;
        Log.d("SIGIS_TOOL", "openTab MATCH=" + t + " \u2192 tabIndex=" + idx);
        activity.runOnUiThread(() -> activity.selectTab(idx));
        return true;
    }

    @Override public String scrollList(String direction) {
        Log.d("SIGIS_TOOL", "scrollList ENTRY direction='" + direction + "'");
        RecyclerView.LayoutManager layoutManager = activity.recyclerView.getLayoutManager();
        // Visible-position lookups need a LinearLayoutManager. Any other layout manager, or a
        // missing adapter, makes the method return null.
        LinearLayoutManager manager = layoutManager instanceof LinearLayoutManager
                ? (LinearLayoutManager) layoutManager : null;
        if (manager == null) return null;
        RecyclerView.Adapter<?> adapter = activity.recyclerView.getAdapter();
        if (adapter == null) return null;
        int itemCount = adapter.getItemCount();
        Log.d("SIGIS_TOOL", "scrollList itemCount=" + itemCount);
        // An empty list returns a message instead of null, so the assistant can say that there is
        // nothing to scroll.
        if (itemCount == 0) {
            return activity.getString(R.string.va_list_empty);
        }
        // Move by one visible page, at least 5 rows.
        int page = Math.max(manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition(), 5);
        // Any direction other than exactly "up" is treated as down.
        int target = direction.equals("up")
                ? Math.max(0, manager.findFirstVisibleItemPosition() - page)
                : Math.min(itemCount - 1, manager.findLastVisibleItemPosition() + page);
        activity.runOnUiThread(() -> activity.recyclerView.smoothScrollToPosition(target));
        int directionRes = direction.equals("up") ? R.string.va_direction_up : R.string.va_direction_down;
        // The target is reported one-based, so target 3 is read out as row 4 of itemCount.
        return activity.getString(R.string.va_scrolled, activity.getString(directionRes), target + 1, itemCount);
    }

    @Override public java.util.Map getStorageInfo() {
        Log.d("SIGIS_TOOL", "getStorageInfo ENTRY");
        long usedBytes = AppUtils.Companion.getStorageBytes(activity);
        // Integer division truncates the result. For example, 1.9 MB reports as 1 MB.
        long usedMB = usedBytes / 1024 / 1024;
        android.content.SharedPreferences prefs = activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE);
        // Falls back to 5.0 GB when no limit has been saved. At 1024 MB per GB that becomes 5120
        // MB.
        float limitGB = prefs.getFloat("storage_limit_gb", 5.0f);
        long limitMB = (long)(limitGB * 1024);
        int fileCount = AppUtils.Companion.loadLocalTracks(activity).size();
        Log.d("SIGIS_TOOL", "getStorageInfo used=" + usedMB + "MB limit=" + limitMB + "MB files=" + fileCount);
        // A LinkedHashMap keeps insertion order, so the keys reach the assistant as used, limit,
        // files, full.
        java.util.Map<String, String> info = new java.util.LinkedHashMap<>();
        info.put("used", usedMB + " MB");
        info.put("limit", limitMB + " MB (" + limitGB + " GB)");
        info.put("files", activity.getString(R.string.va_files_count, fileCount));
        // Compares the truncated used MB against the limit MB. The value is "taip" when usage is
        // at or above the limit, and "ne" otherwise.
        info.put("full", (usedMB >= limitMB) ? "taip" : "ne");
        return info;
    }

    @Override public String createPlaylist(String name) {
        Log.d("SIGIS_TOOL", "createPlaylist ENTRY name='" + name + "'");
        // Blocks the caller on the IO dispatcher until the playlist task finishes, then returns
        // that task's string unchanged.
        return (String) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> new CreatePlaylistTask2(activity, name).run((kotlin.coroutines.Continuation) c));
    }

    @Override public String addToPlaylist(String playlistName, String trackIndices) {
        Log.d("SIGIS_TOOL", "addToPlaylist ENTRY name='" + playlistName + "' indices='" + trackIndices + "'");
        // The index string is passed through without parsing; the coroutine interprets it.
        return (String) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> AddToPlaylistCoroutineKt.addToPlaylistCoroutine(activity, playlistName, trackIndices, (kotlin.coroutines.Continuation) c));
    }

    @Override public java.util.List getPlaylists() {
        Log.d("SIGIS_TOOL", "getPlaylists ENTRY");
        // Blocks on the IO dispatcher until the loader returns its list of names, then logs that
        // list and returns it.
        java.util.List<String> result = (java.util.List<String>) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> new PlaylistNamesLoader(activity).load((kotlin.coroutines.Continuation) c));
        Log.d("SIGIS_TOOL", "getPlaylists RETURN " + result.size() + ": " + result);
        return result;
    }

    @Override public String sendChatMessage(String message) {
        Log.d("SIGIS_TOOL", "sendChatMessage ENTRY message='" + message + "'");
        // Returns the confirmation as soon as sendMessage returns, echoing the message text back.
        ChatManager.sendMessage(message);
        return activity.getString(R.string.va_message_sent, message);
    }

    @Override public java.util.List readChat(int count) {
        Log.d("SIGIS_TOOL", "readChat ENTRY count=" + count);
        // Only the last [count] non-hidden messages are read back.
        java.util.List<ChatMessage> visible = new java.util.ArrayList<>();
        // Iterates over a copy made by toList rather than the live message collection, then keeps
        // only messages whose hidden flag is false.
        for (ChatMessage m : (java.util.List<ChatMessage>) kotlin.collections.CollectionsKt.toList(ChatManager.messages)) {
            if (!m.hidden) visible.add(m);
        }
        // If there are fewer visible messages than count, all of them are returned. For example,
        // with 7 visible messages and count 3, the last 3 are returned in their original order.
        // Kotlin's takeLast throws IllegalArgumentException for a negative count.
        java.util.List<ChatMessage> shown = kotlin.collections.CollectionsKt.takeLast(visible, count);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (ChatMessage m : shown) {
            // Each line is formatted as "nickname: text".
            out.add(m.nickname + ": " + m.text);
        }
        Log.d("SIGIS_TOOL", "readChat RETURN " + out.size() + " messages");
        return out;
    }

    @Override public java.util.Map getTrashInfo() {
        Log.d("SIGIS_TOOL", "getTrashInfo ENTRY");
        // Blocks on the IO dispatcher and returns whatever map the trash loader builds.
        return (java.util.Map) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> new TrashInfoLoader(activity).invoke((kotlin.coroutines.Continuation) c));
    }

    // ── search, playback sources, download, share ─────────────────────

    @Override public java.util.List searchMusicSync(String query) {
        // The adapter size is logged before the fetch so it can be compared with the size after
        // the search.
        Log.d("SIGIS_TOOL", "searchMusicSync ENTRY query='" + query + "' adapterBefore=" + activity.feedAdapter.getTrackItems().size());
        try {
            // Fetches the suggestions on the IO dispatcher and blocks until they arrive.
            java.util.List<TrackItem> filtered = (java.util.List<TrackItem>) runBlocking(
                    kotlinx.coroutines.Dispatchers.getIO(),
                    (s, c) -> FetchSuggestions2Kt.fetchSuggestions(activity, query, (kotlin.coroutines.Continuation) c));
            // Only the duration-filtered list is used from this point on. The raw list appears
            // only in the log.
            java.util.List<TrackItem> filtered2 = MainActivity.filterTracksByDuration(activity, filtered);
            Log.d("SIGIS_TOOL", "searchMusicSync FETCHED " + filtered.size()
                    + " raw, " + filtered2.size() + " filtered, first='"
                    + (filtered2.isEmpty() ? null : filtered2.get(0).getTitle()) + "'");
            // Storing the filtered list here lets a later playNth(n) play the n-th result that
            // this search showed and numbered.
            activity.cachedItems = filtered2;
            final java.util.List<TrackItem> fFiltered = filtered2;
            activity.runOnUiThread(() -> activity.showSearchResults(query, fFiltered));
            java.util.List<SearchResult> out = new java.util.ArrayList<>();
            int i = 1;
            // At most 10 results go back to the assistant, numbered from 1. cachedItems still
            // holds the whole filtered list, so with 25 matches playNth(15) still plays a track
            // even though only 10 were read out.
            for (TrackItem t : kotlin.collections.CollectionsKt.take(filtered2, 10)) {
                out.add(new SearchResult(i++, t.getTitle(), t.getChannelName()));
            }
            Log.d("SIGIS_TOOL", "searchMusicSync RETURN " + out.size() + " results");
            return out;
        } catch (Exception e) {
            Log.e("SIGIS_TOOL", "searchMusicSync FAILED: " + e.getMessage(), e);
            return java.util.Collections.emptyList();
        }
    }

    @Override public String playNth(int n) {
        // Converts the one-based number the user speaks into a zero-based list index.
        int idx = n - 1;
        // Prefers the cached search results and falls back to the feed adapter's items only when
        // that cache is empty.
        java.util.List<TrackItem> items = !activity.cachedItems.isEmpty()
                ? activity.cachedItems : activity.feedAdapter.getTrackItems();
        Log.d("SIGIS_TOOL", "playNth ENTRY number=" + n + " idx=" + idx
                + " currentSearchResults=" + activity.cachedItems.size()
                + " adapter=" + activity.feedAdapter.getTrackItems().size()
                + " usingItems=" + items.size());
        // Out-of-range numbers return null. For example, n = 0 gives idx −1, and n = 11 with 10
        // items gives idx 10.
        if (idx < 0 || idx >= items.size()) {
            Log.w("SIGIS_TOOL", "playNth OUT_OF_RANGE idx=" + idx + " items=" + items.size());
            return null;
        }
        final int i = idx;
        Log.d("SIGIS_TOOL", "playNth PLAYING [" + i + "]='" + items.get(i).getTitle()
                + "' by '" + items.get(i).getChannelName() + "' videoId=" + items.get(i).getVideoId());
        // Passes the whole list and the start index to playTrack on the UI thread.
        activity.runOnUiThread(() -> activity.playTrack(items, i));
        return activity.getString(R.string.va_playing, items.get(i).getTitle(), items.get(i).getChannelName());
    }

    @Override public String playFirst() {
        // Chooses its source by the same rule as playNth.
        java.util.List<TrackItem> items = !activity.cachedItems.isEmpty()
                ? activity.cachedItems : activity.feedAdapter.getTrackItems();
        Log.d("SIGIS_TOOL", "playFirst ENTRY currentSearchResults=" + activity.cachedItems.size()
                + " adapter=" + activity.feedAdapter.getTrackItems().size()
                + " usingItems=" + items.size());
        // Returns null instead of playing anything when both sources are empty.
        if (items.isEmpty()) {
            Log.w("SIGIS_TOOL", "playFirst EMPTY — nothing to play");
            return null;
        }
        Log.d("SIGIS_TOOL", "playFirst PLAYING [0]='" + items.get(0).getTitle()
                + "' by '" + items.get(0).getChannelName() + "' videoId=" + items.get(0).getVideoId());
        activity.runOnUiThread(() -> activity.playTrack(items, 0));
        return activity.getString(R.string.va_playing, items.get(0).getTitle(), items.get(0).getChannelName());
    }

    @Override public String downloadCurrent() {
        Log.d("SIGIS_TOOL", "downloadCurrent ENTRY");
        // Read the currently-playing track directly from the player service.
        FenbeNorService service = FenbeNorService.instance;
        // A missing service instance or a missing player makes the method return null.
        MusicPlayerController player = service != null ? service.getMusicPlayer() : null;
        if (player == null) {
            Log.w("SIGIS_TOOL", "downloadCurrent NO_PLAYER");
            return null;
        }
        kotlinx.coroutines.flow.StateFlow<NowPlaying> nowFlow = player.getNowPlayingFlow();
        // Takes the current value of the state flow. A null value means there is no track to
        // download.
        NowPlaying np = nowFlow.getValue();
        if (np == null) {
            Log.w("SIGIS_TOOL", "downloadCurrent NO_NOW_PLAYING");
            return null;
        }
        Log.d("SIGIS_TOOL", "downloadCurrent FIRING for videoId=" + np.getVideoId()
                + " title='" + np.getTitle() + "'");
        // Starts the download with the current track's videoId. The outcome goes to the new
        // DownloadResultCallback, and the returned string only confirms that the download began.
        player.downloadTrack(np.getVideoId(), new DownloadResultCallback(), null);
        return activity.getString(R.string.va_download_started);
    }

    @Override public void endConversation() {
        Log.d("SIGIS_TOOL", "endConversation ENTRY");
        // Posts deactivateSigis to the UI thread. Nothing is returned to the assistant.
        activity.runOnUiThread(activity::deactivateSigis);
    }

    @Override public java.util.Map getNowPlaying() {
        Log.d("SIGIS_TOOL", "getNowPlaying ENTRY");
        FenbeNorService service = FenbeNorService.instance;
        MusicPlayerController p = service != null ? service.getMusicPlayer() : null;
        // Checks the flow itself for null as well as the player before reading its value.
        NowPlaying np = p != null && p.getNowPlayingFlow() != null
                ? p.getNowPlayingFlow().getValue() : null;
        if (np == null) {
            Log.w("SIGIS_TOOL", "getNowPlaying NOT_PLAYING");
            return null;
        }
        Log.d("SIGIS_TOOL", "getNowPlaying np='" + np.getTitle() + "' by '" + np.getArtist()
                + "' liked=" + np.isLiked());
        long cp = 0;
        try {
            // The position comes from a suspend call run on an empty coroutine context and is
            // treated as milliseconds. If the call fails, cp stays 0 and the position reads 0:00.
            cp = ((Number) runBlocking(
                    kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                    (s, c) -> Delay500JobKt.run((kotlin.coroutines.Continuation) c))).longValue();
        } catch (Exception e) {
            Log.w("SIGIS_TOOL", "getNowPlaying position FAILED: " + e.getMessage());
        }
        // Both values are converted from milliseconds to whole seconds. For example, a duration of
        // 125000 ms becomes 125 s, which is formatted as "2:05".
        long cpSec = (cp / 1000), dur = np.getDuration() / 1000;
        java.util.Map<String, String> info = new java.util.LinkedHashMap<>();
        info.put("title", np.getTitle());
        info.put("artist", np.getArtist());
        info.put("position", (cpSec / 60) + ":" + String.format("%02d", cpSec % 60));
        info.put("duration", (dur / 60) + ":" + String.format("%02d", dur % 60));
        info.put("liked", np.isLiked() ? "taip" : "ne");
        return info;
    }

    @Override public java.util.List getQueue() {
        Log.d("SIGIS_TOOL", "getQueue ENTRY");
        FenbeNorService service = FenbeNorService.instance;
        MusicPlayerController p = service != null ? service.getMusicPlayer() : null;
        if (p == null) {
            Log.w("SIGIS_TOOL", "getQueue NO_PLAYER");
            return java.util.Collections.emptyList();
        }
        // Reads the queue as a snapshot from its state flow. The current index is read by blocking
        // on the Main dispatcher, so this must be called off the main thread.
        java.util.List<TrackItem> queue = p.getQueueFlow().getValue();
        int curIdx = ((Number) runBlocking(
                kotlinx.coroutines.Dispatchers.getMain(),
                (s, c) -> p.getQueueIndex())).intValue();
        Log.d("SIGIS_TOOL", "getQueue size=" + queue.size() + " currentIdx=" + curIdx);
        java.util.List<String> out = new java.util.ArrayList<>();
        int pos = 1;
        // Skips the current track and everything before it, then keeps at most five. For example,
        // with a 12-track queue and curIdx 3, tracks 4 to 8 are listed as 1 to 5.
        for (TrackItem t : kotlin.collections.CollectionsKt.take(
                kotlin.collections.CollectionsKt.drop(queue, curIdx + 1), 5)) {
            out.add(pos++ + ". " + t.getTitle() + " — " + t.getChannelName());
        }
        return out;
    }

    @Override public String shuffleQueue() {
        Log.d("SIGIS_TOOL", "shuffleQueue ENTRY");
        FenbeNorService service = FenbeNorService.instance;
        MusicPlayerController p = service != null ? service.getMusicPlayer() : null;
        if (p == null) return null;
        java.util.List<TrackItem> queue = p.getQueueFlow().getValue();
        Log.d("SIGIS_TOOL", "shuffleQueue size=" + queue.size());
        // A queue with fewer than two tracks has nothing to reorder, so the method returns null.
        if (queue.size() < 2) return null;
        int currentIdx = ((Number) runBlocking(
                kotlinx.coroutines.Dispatchers.getMain(),
                (s, c) -> p.getQueueIndex())).intValue();
        // The current track is held back so that only the remaining tracks are shuffled.
        TrackItem current = queue.get(currentIdx);
        java.util.List<TrackItem> rest = new java.util.ArrayList<>(queue);
        rest.remove(currentIdx);
        final java.util.List<TrackItem> shuffled = new java.util.ArrayList<>(rest);
        java.util.Collections.shuffle(shuffled);
        // Rebuilds the queue with the current track first and the shuffled rest after it, starting
        // at index 0, and posts the change to the UI thread.
        activity.runOnUiThread(() -> p.setQueue(0, kotlin.collections.CollectionsKt.plus(java.util.Collections.singletonList(current), shuffled), false, false));
        // The count in the message excludes the current track. For example, a 10-track queue
        // reports 9.
        return activity.getString(R.string.va_queue_shuffled, shuffled.size());
    }

    @Override public String likeSong() {
        Log.d("SIGIS_TOOL", "likeSong ENTRY");
        // Posts the toggle and returns the same confirmation whatever state the toggle leaves the
        // track in.
        activity.runOnUiThread(activity::toggleLikeCurrent);
        return activity.getString(R.string.va_song_marked);
    }

    @Override public String playLikedSongs(boolean shuffle) {
        Log.d("SIGIS_TOOL", "playLikedSongs ENTRY shuffle=" + shuffle);
        // Loads the liked songs on the IO dispatcher and blocks until they arrive.
        java.util.List<LikedSong> liked = (java.util.List<LikedSong>) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> RepositoryLoaderKt.loadLiked(activity, (kotlin.coroutines.Continuation) c));
        Log.d("SIGIS_TOOL", "playLikedSongs FETCHED " + liked.size() + " liked songs");
        if (liked.isEmpty()) return null;
        java.util.List<TrackItem> items = new java.util.ArrayList<>();
        for (com.fenbenor.app.data.model.LikedSong l : liked) {
            // Each liked song becomes a TrackItem with its last argument set to false.
            items.add(new TrackItem(l.getVideoId(), l.getTitle(), l.getArtist(),
                    l.getThumbnailUrl(), l.getDuration(), false));
        }
        // Shuffles a fresh copy, so the shuffle never depends on whether the loaded list is
        // mutable.
        if (shuffle) { items = new java.util.ArrayList<>(items); java.util.Collections.shuffle(items); }
        final java.util.List<TrackItem> finalItems = items;
        Log.d("SIGIS_TOOL", "playLikedSongs PLAYING first='" + finalItems.get(0).getTitle() + "'");
        activity.runOnUiThread(() -> activity.playTrack(finalItems, 0));
        // The shuffle suffix is an empty string when shuffle is false.
        return activity.getString(R.string.va_liked_songs_count, items.size(),
                shuffle ? activity.getString(R.string.va_shuffle_suffix) : "", items.get(0).getTitle());
    }

    @Override public String playPlaylist(String name, boolean shuffle) {
        Log.d("SIGIS_TOOL", "playPlaylist ENTRY name='" + name + "' shuffle=" + shuffle);
        java.util.List<Playlist> pls = (java.util.List<Playlist>) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> RepositoryInitCoroutineKt.repositoryInit(activity, (kotlin.coroutines.Continuation) c));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Playlist p : pls) names.add(p.getName());
        Log.d("SIGIS_TOOL", "playPlaylist found " + pls.size() + " playlists, names=" + names);
        Playlist target = null;
        // An exact, case-sensitive match wins first. Otherwise the first name that contains the
        // request ignoring case is used. For example, "rock" matches "Rock Classics" when no
        // playlist is named exactly "rock".
        for (Playlist p : pls) if (p.getName().equals(name)) { target = p; break; }
        if (target == null) for (Playlist p : pls) if (kotlin.text.StringsKt.contains(p.getName(), name, true)) { target = p; break; }
        if (target == null) {
            Log.w("SIGIS_TOOL", "playPlaylist NO_MATCH for '" + name + "'");
            return null;
        }
        Log.d("SIGIS_TOOL", "playPlaylist MATCHED='" + target.getName() + "' id=" + target.getId());
        final Playlist finalTarget = target;
        // Fetches the songs of the matched playlist only, blocking on the IO dispatcher.
        java.util.List<PlaylistSong> songs = (java.util.List<PlaylistSong>) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> PlaylistFetchCoroutineKt.playlistFetch(activity, finalTarget, (kotlin.coroutines.Continuation) c));
        Log.d("SIGIS_TOOL", "playPlaylist songs=" + songs.size());
        // An empty playlist returns null instead of starting playback.
        if (songs.isEmpty()) return null;
        java.util.List<TrackItem> items = new java.util.ArrayList<>();
        for (com.fenbenor.app.data.model.PlaylistSong s : songs) {
            items.add(new TrackItem(s.getVideoId(), s.getTitle(), s.getArtist(),
                    s.getThumbnailUrl(), s.getDuration(), false));
        }
        if (shuffle) { items = new java.util.ArrayList<>(items); java.util.Collections.shuffle(items); }
        final java.util.List<TrackItem> finalItems = items;
        Log.d("SIGIS_TOOL", "playPlaylist PLAYING first='" + finalItems.get(0).getTitle() + "'");
        activity.runOnUiThread(() -> activity.playTrack(finalItems, 0));
        return activity.getString(R.string.va_playlist_play, finalTarget.getName(), items.size(), items.get(0).getTitle());
    }

    @Override public String playFromTrash(boolean shuffle) {
        Log.d("SIGIS_TOOL", "playFromTrash ENTRY shuffle=" + shuffle);
        // Loads the trash songs on the IO dispatcher before any check on the player.
        java.util.List<TrashSong> trash = (java.util.List<TrashSong>) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> RepositoryLoadKt.repositoryLoad(activity, (kotlin.coroutines.Continuation) c));
        Log.d("SIGIS_TOOL", "playFromTrash songs=" + trash.size());
        if (trash.isEmpty()) return null;
        java.util.List<TrackItem> items = new java.util.ArrayList<>();
        for (TrashSong s : trash) {
            items.add(new TrackItem(s.getVideoId(), s.getTitle(), s.getArtist(),
                    s.getThumbnailUrl(), s.getDuration(), false));
        }
        if (shuffle) { items = new java.util.ArrayList<>(items); java.util.Collections.shuffle(items); }
        final java.util.List<TrackItem> finalItems = items;
        FenbeNorService service = FenbeNorService.instance;
        MusicPlayerController player = service != null ? service.getMusicPlayer() : null;
        // The player is checked only after the load and conversion have finished, so a missing
        // player discards that work and returns null.
        if (player == null) {
            Log.w("SIGIS_TOOL", "playFromTrash NO_PLAYER");
            return null;
        }
        // Sets the queue directly on the player instead of going through activity.playTrack. It
        // blocks on the Main dispatcher until the queue is set and passes true as the last flag.
        runBlocking(
                kotlinx.coroutines.Dispatchers.getMain(),
                (s, c) -> { player.setQueue(0, finalItems, false, true); return kotlin.Unit.INSTANCE; });
        Log.d("SIGIS_TOOL", "playFromTrash QUEUE_SET first='" + finalItems.get(0).getTitle() + "'");
        return activity.getString(R.string.va_trash_play, trash.size());
    }

    @Override public String playDownloads(boolean shuffle) {
        Log.d("SIGIS_TOOL", "playDownloads ENTRY shuffle=" + shuffle);
        // loadLocalTracks is an ordinary call here; the lambda returns its list directly while
        // running on the IO dispatcher.
        java.util.List<TrackItem> ds = (java.util.List<TrackItem>) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> AppUtils.Companion.loadLocalTracks(activity));
        Log.d("SIGIS_TOOL", "playDownloads FETCHED " + ds.size() + " downloaded songs");
        if (ds.isEmpty()) return null;
        // items points at the loaded list unless shuffle is true, in which case it is replaced by
        // a shuffled copy and ds keeps its order.
        java.util.List<TrackItem> items = ds;
        if (shuffle) { items = new java.util.ArrayList<>(items); java.util.Collections.shuffle(items); }
        final java.util.List<TrackItem> finalItems = items;
        Log.d("SIGIS_TOOL", "playDownloads PLAYING first='" + finalItems.get(0).getTitle() + "'");
        activity.runOnUiThread(() -> activity.playTrack(finalItems, 0));
        return activity.getString(R.string.va_downloaded_songs_count, ds.size(),
                shuffle ? activity.getString(R.string.va_shuffle_suffix) : "", items.get(0).getTitle());
    }

    @Override public String playRecommendations(boolean shuffle) {
        Log.d("SIGIS_TOOL", "playRecommendations ENTRY shuffle=" + shuffle);
        java.util.List<TrackItem> items = (java.util.List<TrackItem>) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> new PlayRecommendationsJob(activity).run((kotlin.coroutines.Continuation) c));
        Log.d("SIGIS_TOOL", "playRecommendations FETCHED " + items.size() + " items");
        if (items.isEmpty()) return null;
        // Shuffles a copy, so the list the job returned keeps its order.
        java.util.List<TrackItem> out = shuffle ? new java.util.ArrayList<>(items) : items;
        if (shuffle) java.util.Collections.shuffle(out);
        final java.util.List<TrackItem> finalOut = out;
        Log.d("SIGIS_TOOL", "playRecommendations PLAYING first='" + finalOut.get(0).getTitle() + "'");
        activity.runOnUiThread(() -> activity.playTrack(finalOut, 0));
        // The message names the first track of the possibly shuffled list.
        return activity.getString(R.string.va_reco_count, out.size(), out.get(0).getTitle());
    }

    @Override public String shareSongWithFriend(String friendName) {
        Log.d("SIGIS_TOOL", "shareSongWithFriend ENTRY friendName='" + friendName + "'");
        FenbeNorService service = FenbeNorService.instance;
        MusicPlayerController p = service != null ? service.getMusicPlayer() : null;
        NowPlaying np = p != null && p.getNowPlayingFlow() != null
                ? p.getNowPlayingFlow().getValue() : null;
        if (np == null) {
            Log.w("SIGIS_TOOL", "shareSongWithFriend NO_NOW_PLAYING");
            // Unlike most commands, this returns a fixed message instead of null when nothing is
            // playing.
            return "Nieko negroja";
        }
        Log.d("SIGIS_TOOL", "shareSongWithFriend np='" + np.getTitle() + "'");
        // Blocks on the IO dispatcher while sharing the captured now-playing track with the named
        // friend, then returns the share call's string.
        return (String) runBlocking(
                kotlinx.coroutines.Dispatchers.getIO(),
                (s, c) -> ShareSongToFriendKt.shareSongToFriend(activity, friendName, np, (kotlin.coroutines.Continuation) c));
    }

}
