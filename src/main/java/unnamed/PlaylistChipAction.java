package unnamed;

import com.fenbenor.app.data.model.PodcastPlaylist;
import com.fenbenor.app.ui.PodcastChannelActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A playlist chip on the channel screen: selects that playlist (id, title, thumbnail), redraws the
 * chips and reloads the episodes and the subscription state for it. Tapping the selected chip
 * changes nothing. kind is the slot the caller gives it.
 */
public final class PlaylistChipAction implements Function0<Unit> {
    public final PodcastChannelActivity activity;
    public final PodcastPlaylist playlist;
    public final int kind;

    public PlaylistChipAction(PodcastChannelActivity activity, PodcastPlaylist playlist, int kind) {
        this.activity = activity;
        this.playlist = playlist;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        if (!playlist.getPlaylistId().equals(activity.selectedPlaylistId)) {
            activity.selectedPlaylistId = playlist.getPlaylistId();
            activity.selectedPlaylistTitle = playlist.getTitle();
            activity.selectedPlaylistThumb = playlist.getThumbnailUrl();
            activity.populatePlaylistChips();
            activity.showLoading();
            activity.loadChannelDetails();
        }
        return Unit.INSTANCE;
    }
}
