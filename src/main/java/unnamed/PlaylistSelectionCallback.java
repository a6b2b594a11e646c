/*
 * Callback that receives the index of a chosen playlist, looks that playlist up, and launches a
 * coroutine in the given scope. The coroutine adds the stored track to the playlist through
 * addTrackToPlaylistCoroutine, with the activity and repository passed along. invoke returns at
 * once and does not wait for the add.
 */
package unnamed;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.fenbenor.app.data.model.Playlist;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.ui.PlayerActivity;

import java.util.List;

public final class PlaylistSelectionCallback implements Function1 {
    public final List playlists;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final MusicRepository repository;
    public final PlayerActivity activity;
    public final TrackItem track;

    public PlaylistSelectionCallback(
            List playlists,
            kotlinx.coroutines.CoroutineScope scope,
            MusicRepository repository,
            PlayerActivity activity,
            TrackItem track) {
        this.playlists = playlists;
        this.scope = scope;
        this.repository = repository;
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Integer index into playlists. Any other type throws
        // ClassCastException and an out-of-range index throws IndexOutOfBoundsException, in both
        // cases before a coroutine starts.
        int index = (Integer) obj;
        Playlist playlist = (Playlist) this.playlists.get(index);
        // The add runs on the background dispatcher, not on the caller's thread.
        CoroutineDispatcher dispatcher = ScopeContexts.background;
        CoroutineUtils.launch(
                this.scope,
                dispatcher,
                (kotlin.jvm.functions.Function2) (s, c) -> AddTrackToPlaylistCoroutineKt.addTrackToPlaylistCoroutine(
                        this.activity,
                        this.repository,
                        playlist,
                        this.track,
                        (kotlin.coroutines.Continuation) c),
                2);
        // Returns Unit, because a Kotlin Function1 used as a void callback must still return a
        // value.
        return Unit.INSTANCE;
    }
}
