/*
 * Click listener that starts a playlist import in MainActivity, passing the captured
 * ChatItemCallback and the playlist's getYtPlaylistId() value.
 */
package unnamed;

import android.view.View;

import com.fenbenor.app.data.model.PlaylistImport;
import com.fenbenor.app.ui.MainActivity;

public final class PlaylistClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Selects the switch branch in onClick, while the activity, callback and playlist stay fixed
     * from construction.
     */
    public final int index;
    public final PlaylistImport playlist;
    public final ChatItemCallback source;

    public PlaylistClickListener(MainActivity mainActivity, ChatItemCallback chatItemCallback, PlaylistImport playlistImport, int i) {
        this.index = i;
        this.activity = mainActivity;
        this.source = chatItemCallback;
        this.playlist = playlistImport;
    }

    @Override
    public final void onClick(View view) {
        MainActivity this$0 = this.activity;
        ChatItemCallback source = this.source;
        PlaylistImport playlist = this.playlist;
        // Case 0 and the default case make the identical call, so every index starts the same
        // import with the same arguments.
        switch (this.index) {
            case 0: {
                this$0.startPlaylistImport(source, playlist.getYtPlaylistId());
                return;
            }
            default: {
                this$0.startPlaylistImport(source, playlist.getYtPlaylistId());
                return;
            }
        }
    }
}
