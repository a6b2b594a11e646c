/*
 * Two-argument Kotlin callback for PlayerActivity whose type picks the job. Type 0 takes a flag
 * and a message and shows the message in a short Toast. Any other type takes the chosen track and
 * the full queue, flattens the queue into parallel id, title, artist, thumbnail and duration lists
 * in a Bundle, adds the chosen track's position, and asks the media controller to play that
 * track's id with the bundle.
 */
package unnamed;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import android.os.Bundle;
import android.widget.Toast;

import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.ui.PlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QueueSyncCallback implements Function2 {
    public final int type;
    public final PlayerActivity activity;

    public QueueSyncCallback(PlayerActivity playerActivity, int type) {
        this.type = type;
        this.activity = playerActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        PlayerActivity playerActivity = this.activity;
        if (this.type != 0) {
            TrackItem track = (TrackItem) obj;
            List queue = (List) obj2;
            int noFlags = PlayerActivity.NO_FLAGS;
            Intrinsics.checkNotNullParameter(track, "picked");
            Intrinsics.checkNotNullParameter(queue, "all");
            Bundle bundle = new Bundle();
            // All five lists are filled in queue order from the same list, so entry i of each
            // describes the same track; collectionSizeOrDefault presizes them to the queue size.
            ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(queue, 10));
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                ids.add(((TrackItem) it.next()).getVideoId());
            }
            // A new ArrayList copy is what goes into the bundle, so later changes to ids do not
            // reach it.
            bundle.putStringArrayList("queue_ids", new ArrayList<>(ids));
            ArrayList<String> titles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(queue, 10));
            Iterator it2 = queue.iterator();
            while (it2.hasNext()) {
                titles.add(((TrackItem) it2.next()).getTitle());
            }
            bundle.putStringArrayList("queue_titles", new ArrayList<>(titles));
            ArrayList<String> artists = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(queue, 10));
            Iterator it3 = queue.iterator();
            while (it3.hasNext()) {
                artists.add(((TrackItem) it3.next()).getChannelName());
            }
            bundle.putStringArrayList("queue_artists", new ArrayList<>(artists));
            ArrayList<String> thumbs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(queue, 10));
            Iterator it4 = queue.iterator();
            while (it4.hasNext()) {
                thumbs.add(((TrackItem) it4.next()).getThumbnailUrl());
            }
            bundle.putStringArrayList("queue_thumbs", new ArrayList<>(thumbs));
            ArrayList<Long> durations = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(queue, 10));
            Iterator it5 = queue.iterator();
            while (it5.hasNext()) {
                durations.add(Long.valueOf(((TrackItem) it5.next()).getDuration()));
            }
            bundle.putLongArray("queue_durations", CollectionsKt.toLongArray(durations));
            // indexOf uses equals; a track absent from the queue gives -1, which is sent as 0, so
            // queue [A, B, C] with pick C sends 2 and an outside pick sends 0.
            int index = queue.indexOf(track);
            bundle.putInt("queue_index", index >= 0 ? index : 0);
            android.support.v4.media.session.MediaControllerCompat mediaController = playerActivity.mediaController;
            // When mediaController is null nothing is played, the bundle is dropped and the
            // callback still returns Unit.
            if (mediaController != null) {
                mediaController.getTransportControls().playFromMediaId(track.getVideoId(), bundle);
            }
            return unit;
        }
        ((Boolean) obj).booleanValue();
        String msg = (String) obj2;
        int noFlags = PlayerActivity.NO_FLAGS;
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(playerActivity, msg, 0).show();
        return unit;
    }
}
