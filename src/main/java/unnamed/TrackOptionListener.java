package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.R;

import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.ui.PlayerActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.LinkedHashSet;

/**
 * One listener for the entries of the player's song sheet (SwitchRunnable 17). kind 0 suggests the
 * track to a friend, 1 shows more songs of its artist, 2 adds it to a playlist, 3 offers to
 * download it. Every entry closes the sheet first.
 */
public final class TrackOptionListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final PlayerActivity activity;
    public final TrackItem track;
    public final int kind;

    public TrackOptionListener(BottomSheetDialog dialog, PlayerActivity activity, TrackItem track, int kind) {
        this.dialog = dialog;
        this.activity = activity;
        this.track = track;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        final PlayerActivity activity = this.activity;
        final TrackItem track = this.track;
        this.dialog.dismiss();
        switch (this.kind) {
            case 0:
                // The friends list loads on IO; the picker (or the "no friends" toast) is shown
                // on the main thread by the loader itself.
                BuildersKt.launch(activity.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> FriendsLoaderKt.loadFriendsForTrack(activity, track, cont));
                break;
            case 1:
                showArtistSongs(activity, track.getChannelName());
                break;
            case 2:
                BuildersKt.launch(activity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> PlaylistPickerKt.pickPlaylist(activity, activity.scope, track, cont));
                break;
            default:
                activity.showDownloadDialog(track);
                break;
        }
    }

    /**
     * The artist's songs in a sheet: loadArtistSongs fills it from a search by the channel name,
     * and a tap plays the tapped song with the sheet's songs as the queue.
     */
    private static void showArtistSongs(PlayerActivity activity, String artistName) {
        BottomSheetDialog sheet = new BottomSheetDialog(activity, R.style.Theme_FenbeNor_BottomSheet);
        View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_artist_songs, (ViewGroup) null);
        ImageView artistImage = (ImageView) sheetView.findViewById(R.id.artistSongsImage);
        ((TextView) sheetView.findViewById(R.id.artistSongsTitle)).setText(artistName);
        ProgressBar progressBar = (ProgressBar) sheetView.findViewById(R.id.artistSongsProgress);
        TextView emptyText = (TextView) sheetView.findViewById(R.id.artistSongsEmpty);
        RecyclerView list = (RecyclerView) sheetView.findViewById(R.id.artistSongsList);
        SongListState state = new SongListState();
        TrackAdapter adapter = new TrackAdapter(picked -> {
            sheet.dismiss();
            new QueueSyncCallback(activity, 1).invoke(picked, state.getSongs());
        });
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        sheet.setContentView(sheetView);
        sheet.show();
        LinkedHashSet<String> likedIds = new LinkedHashSet<>();
        MusicRepository repository = new MusicRepository(activity);
        MediaExtractor2 extractor = new MediaExtractor2();
        BuildersKt.launch(activity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> LoadArtistSongsKt.loadArtistSongs(likedIds, state, progressBar, emptyText, activity, adapter, artistImage, repository, extractor, artistName, cont));
    }
}
