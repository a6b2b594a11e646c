/*
 * Implements one Function1 whose behavior is picked by the mode given at construction, and each
 * mode acts on the shared MainActivity. Modes 0 to 3 and 9 act directly on tracks and friends.
 * Modes 4 to 8 only post their payload to the UI thread. Any other mode formats a TrashSong into a
 * display string. Every mode except the last returns kotlin.Unit, so callers of the string mode
 * must read the returned value.
 */
package unnamed;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.data.model.TrashSong;
import com.fenbenor.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ActivityCallback implements Function1 {
    /**
     * Selects the branch in invoke: values 0 to 9 have their own case, and all others fall to
     * default.
     */
    public final int mode;
    public final MainActivity activity;

    public ActivityCallback(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                com.fenbenor.app.data.model.TrackItem track = (com.fenbenor.app.data.model.TrackItem) obj;
                Intrinsics.checkNotNullParameter(track, "track");
                // toggleLiked is called only when the id is absent from likedIds, so for an
                // already-liked track this mode calls nothing.
                if (!mainActivity.likedIds.contains(track.getVideoId())) {
                    mainActivity.toggleLiked(track);
                }
                return unit;
            case 1:
                com.fenbenor.app.data.model.TrackItem track2 = (com.fenbenor.app.data.model.TrackItem) obj;
                Intrinsics.checkNotNullParameter(track2, "track");
                mainActivity.currentVideoId = track2.getVideoId();
                // The track is played with a one-item list as its queue.
                mainActivity.playTrack(track2, CollectionsKt.listOf(track2));
                mainActivity.currentVideoId2 = track2.getVideoId();
                mainActivity.highlightedVideoId = track2.getVideoId();
                // Outside tab 2, or when feedItems is empty, the adapter's own track list is
                // reordered; otherwise feedItems is rebuilt directly.
                if (mainActivity.currentTab != 2 || ((Collection) mainActivity.feedItems).isEmpty()) {
                    // Moves the track to the front and drops any other copy with the same videoId,
                    // so adapter items [A, B, C] with B chosen become [B, A, C].
                    List trackItems = mainActivity.feedAdapter.getTrackItems();
                    ArrayList arrayList = new ArrayList();
                    for (Object obj2 : trackItems) {
                        if (!Intrinsics.areEqual(((com.fenbenor.app.data.model.TrackItem) obj2).getVideoId(), track2.getVideoId())) {
                            arrayList.add(obj2);
                        }
                    }
                    mainActivity.feedAdapter.submitItems(CollectionsKt.plus(CollectionsKt.listOf(track2), arrayList), true);
                } else {
                    ArrayList arrayList2 = new ArrayList(((List) mainActivity.feedItems).size() + 1);
                    arrayList2.add(new TrackFeedEntry(track2));
                    // Only TrackFeedEntry items with the same videoId are dropped; other feed
                    // entries keep their order behind the new head entry.
                    for (Object obj3 : (Iterable) mainActivity.feedItems) {
                        if (!(obj3 instanceof TrackFeedEntry) || !Intrinsics.areEqual(((TrackFeedEntry) obj3).item.getVideoId(), track2.getVideoId())) {
                            arrayList2.add(obj3);
                        }
                    }
                    mainActivity.feedItems = arrayList2;
                    mainActivity.filterKey = null;
                    // The adapter gets this same list object and a full notifyDataSetChanged
                    // instead of submitItems.
                    mainActivity.feedAdapter.items = arrayList2;
                    mainActivity.feedAdapter.notifyDataSetChanged();
                }
                RecyclerView recyclerView = mainActivity.recyclerView;
                // An unset recyclerView throws here, after the feed has already been updated.
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                recyclerView.scrollToPosition(0);
                mainActivity.updateFastDialSubtitle();
                return unit;
            case 2:
                Friend friend = (Friend) obj;
                Intrinsics.checkNotNullParameter(friend, "friend");
                int i = friend.userId;
                // Only positive user ids open a profile; zero or negative ids do nothing.
                if (i > 0) {
                    mainActivity.showProfileSheet(i, friend.name);
                }
                return unit;
            case 3:
                Friend friend2 = (Friend) obj;
                Intrinsics.checkNotNullParameter(friend2, "friend");
                String str = friend2.name;
                int i2 = friend2.userId;
                if (i2 > 0) {
                    mainActivity.showProfileSheet(i2, str);
                } else if (friend2.isSelf) {
                    int i3 = mainActivity.pulseCount;
                    if (i3 <= 0) {
                        i3 = 0;
                    }
                    if (i3 > 0) {
                        mainActivity.showProfileSheet(i3, str);
                    }
                }
                return unit;
            case 4:
                ArenaExplosion explosion = (ArenaExplosion) obj;
                Intrinsics.checkNotNullParameter(explosion, "explosion");
                // Modes 4 to 8 do no work on the calling thread; each one hands its payload to a
                // runnable posted with runOnUiThread.
                mainActivity.runOnUiThread(new SwitchRunnable2(mainActivity, 16, explosion));
                return unit;
            case 5:
                WinnerInfo data = (WinnerInfo) obj;
                Intrinsics.checkNotNullParameter(data, "data");
                mainActivity.runOnUiThread(new SwitchRunnable2(mainActivity, 17, data));
                return unit;
            case 6:
                String error = (String) obj;
                Intrinsics.checkNotNullParameter(error, "error");
                mainActivity.runOnUiThread(new ActivityTextRunnable(mainActivity, error, 1));
                return unit;
            case 7:
                ArenaState state = (ArenaState) obj;
                Intrinsics.checkNotNullParameter(state, "state");
                mainActivity.runOnUiThread(new SwitchRunnable2(mainActivity, 14, state));
                return unit;
            case 8:
                PlayerState player = (PlayerState) obj;
                Intrinsics.checkNotNullParameter(player, "player");
                mainActivity.runOnUiThread(new SwitchRunnable2(mainActivity, 15, player));
                return unit;
            case 9:
                com.fenbenor.app.data.model.TrackItem track3 = (com.fenbenor.app.data.model.TrackItem) obj;
                Intrinsics.checkNotNullParameter(track3, "track");
                mainActivity.showDownloadFormatDialog(track3);
                return unit;
            // Any mode other than 0 to 9 lands here, and obj is cast to TrashSong without a null
            // check.
            default:
                TrashSong song = (TrashSong) obj;
                String title = song.getTitle();
                String artist = song.getArtist();
                String sourcePlaylistName = song.getSourcePlaylistName();
                // An empty source playlist name is replaced by the localized unknown-source string
                // before formatting.
                if (sourcePlaylistName.length() == 0) {
                    sourcePlaylistName = mainActivity.getString(R.string.va_unknown_source);
                    Intrinsics.checkNotNullExpressionValue(sourcePlaylistName, "getString(...)");
                }
                String string = mainActivity.getString(R.string.va_from_playlist, title, artist, sourcePlaylistName);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // This branch returns the formatted string, not Unit.
                return string;
        }
    }
}
