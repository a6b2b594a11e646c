/*
 * Handles a click in a track's bottom-sheet menu. One listener class serves every menu entry, and
 * the action number given at construction picks the branch. Each branch first dismisses the
 * dialog. It then launches a coroutine on the activity's scope, opens another dialog, starts the
 * share screen, or puts the activity into selection mode.
 */
package unnamed;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.content.Intent;
import android.view.View;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.ShareActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

public final class TrackMenuClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 11 have their own cases, and any other value
     * enters selection mode.
     */
    public final int action;
    public final BottomSheetDialog dialog;
    public final MainActivity activity;
    public final TrackItem track;

    public TrackMenuClickListener2(BottomSheetDialog menuDialog, MainActivity mainActivity,
                                   TrackItem trackItem, int action) {
        this.action = action;
        this.dialog = menuDialog;
        this.activity = mainActivity;
        this.track = trackItem;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        TrackItem track = this.track;
        BottomSheetDialog dialog = this.dialog;
        switch (this.action) {
            case 0:
                dialog.dismiss();
                // Two separate coroutines are started, the second on the IO dispatcher. Nothing here
                // orders them against each other.
                kotlinx.coroutines.BuildersKt.launch(activity.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> PlaylistPickerLoaderKt.showPlaylistPickerSheet(activity, track, cont));
                kotlinx.coroutines.BuildersKt.launch(activity.coroutineScope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> RemoveTrashedSongKt.removeTrashedSong(activity, track, cont));
                break;
            case 1:
                dialog.dismiss();
                // Runs on the IO dispatcher, so the work stays off the thread that delivered the
                // click.
                kotlinx.coroutines.BuildersKt.launch(activity.coroutineScope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> TrashSongDeleterKt.deleteTrashSong(activity, track, cont));
                break;
            case 2:
                dialog.dismiss();
                // Also runs on the IO dispatcher, with the activity and track passed to the
                // loader.
                kotlinx.coroutines.BuildersKt.launch(activity.coroutineScope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> FriendsLoader2Kt.loadFriends(activity, track, cont));
                break;
            case 3:
                dialog.dismiss();
                String channelName = track.getChannelName();
                MainActivity owner = this.activity;
                MusicRepository musicRepository = owner.repository;
                if (musicRepository != null) {
                    // The channel is opened only when repository is set. Otherwise Intrinsics.throwUninitializedPropertyAccessException
                    // gets the property name and null is thrown, so that path always ends in an
                    // exception.
                    owner.openTrackList("artist:" + channelName, false, cont -> ArtistSongsSearchKt.searchArtistSongs(new FeedArtist(channelName, channelName, ""), owner, cont));
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("repository");
                    throw null;
                }
            case 4:
                dialog.dismiss();
                // Starts the same picker coroutine as action 0, but without action 0's second,
                // removal coroutine.
                kotlinx.coroutines.BuildersKt.launch(activity.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> PlaylistPickerLoaderKt.showPlaylistPickerSheet(activity, track, cont));
                break;
            case 5:
                dialog.dismiss();
                // Runs on the coroutine scope's own context, not on IO.
                kotlinx.coroutines.BuildersKt.launch(activity.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> RemoveLikedToastCoroutineKt.removeLikedToast(activity, track, cont));
                break;
            case 6:
                dialog.dismiss();
                // Only a yes/no dialog is built here. The work is left to the TrackDialogAction
                // with mode 1 that the dialog receives, so nothing changes for the track until
                // that action runs.
                String string = activity.getString(R.string.friends_remove_suggestion_title);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                String string2 = activity.getString(R.string.friends_remove_suggestion_message, track.getTitle());
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                String string3 = activity.getString(R.string.common_yes);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                String string4 = activity.getString(R.string.common_no);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                DialogUtils.V(activity, string, string2, string3, string4, true, null, new TrackDialogAction(activity, track, 1), 32);
                break;
            case 7:
                dialog.dismiss();
                // A PlaylistSongRemover for this activity and track is created and invoked inside
                // the coroutine, on the scope's own context.
                kotlinx.coroutines.BuildersKt.launch(activity.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new PlaylistSongRemover(activity, track).invoke(cont));
                break;
            case 8:
                dialog.dismiss();
                // Calls PlaylistPickerSheetKt.showPlaylistPicker, a different entry point from the
                // PlaylistPickerLoaderKt one used by actions 0 and 4.
                kotlinx.coroutines.BuildersKt.launch(activity.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> PlaylistPickerSheetKt.showPlaylistPicker(activity, track, cont));
                break;
            case 9:
                dialog.dismiss();
                // Handled synchronously by the activity; no coroutine is started.
                activity.showDownloadFormatDialog(track);
                break;
            case 10:
                dialog.dismiss();
                // Looks for a download named after the video id, trying .mp4, then .mp3, then
                // .m4a, then the file its metadata names. The first existing file wins. If none
                // exists, only a toast is shown and nothing is shared.
                File mediaStorageDir = AppUtils.getMediaStorageDir(activity);
                String videoId2 = track.getVideoId();
                File mediaFile = new File(mediaStorageDir, StringUtils.i(videoId2, ".mp4"));
                if (!mediaFile.exists()) {
                    File mediaFile2 = new File(mediaStorageDir, StringUtils.i(videoId2, ".mp3"));
                    if (!mediaFile2.exists()) {
                        File mediaFile3 = new File(mediaStorageDir, StringUtils.i(videoId2, ".m4a"));
                        mediaFile = mediaFile3.exists() ? mediaFile3 : null;
                        // namedDownload is asked only after all three fixed extensions miss. A
                        // null result from it leads to the toast below.
                        if (mediaFile == null) mediaFile = DeleteSongTaskKt.namedDownload(activity, videoId2);
                    } else {
                        mediaFile = mediaFile2;
                    }
                }
                if (mediaFile == null) {
                    StringUtils.s(activity, R.string.toast_file_not_found, activity, 0);
                    break;
                } else {
                    // The share screen receives mode "send", the track's id, title, channel,
                    // thumbnail URL and duration, and the absolute path of the file found above.
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("mode", "send");
                    intent.putExtra("video_id", track.getVideoId());
                    intent.putExtra("title", track.getTitle());
                    intent.putExtra("artist", track.getChannelName());
                    intent.putExtra("thumbnail_url", track.getThumbnailUrl());
                    intent.putExtra("duration", track.getDuration());
                    intent.putExtra("file_path", mediaFile.getAbsolutePath());
                    activity.startActivity(intent);
                    break;
                }
            case 11:
                dialog.dismiss();
                // The duration is treated as milliseconds, so 185000 becomes 185 s and is shown as
                // " (3:05)". A zero or negative duration adds no suffix.
                long duration = track.getDuration() / 1000;
                long duration2 = duration / 60;
                long duration3 = duration % 60;
                String format = track.getDuration() > 0 ? String.format(" (%d:%02d)", Arrays.copyOf(new Object[]{duration2, duration3}, 2)) : "";
                String string5 = activity.getString(R.string.delete_download_title);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                // The message is the title with the optional duration, a blank line, then the
                // channel name.
                String message = track.getTitle() + format + "\n\n" + track.getChannelName();
                String string6 = activity.getString(R.string.common_delete);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                // Only the delete label is passed, with null in the second button's place.
                // TrackDialogAction with mode 0 is the action handed to the dialog.
                DialogUtils.V(activity, string5, message, string6, null, true, null, new TrackDialogAction(activity, track, 0), 40);
                break;
            default:
                dialog.dismiss();
                // Enters selection mode with this track as the only pending id. The set is cleared
                // before the id is added, so earlier selections are dropped.
                activity.refreshNowPlaying = true;
                Set set = activity.pendingIds;
                set.clear();
                set.add(track.getVideoId());
                View toolbar = activity.selectionToolbar;
                // Without a toolbar the call below throws. By then refreshNowPlaying and
                // pendingIds have already been changed, and the selection bar and adapter are not
                // updated.
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                    activity.updateSelectionBar();
                    // Every row is rebound after the pending set changed, not only the row for
                    // this track.
                    activity.feedAdapter.notifyDataSetChanged();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("selectionToolbar");
                    throw null;
                }
        }
    }
}
