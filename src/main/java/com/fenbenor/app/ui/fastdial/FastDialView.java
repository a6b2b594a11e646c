/*
 * Shows track items in a two-row grid that scrolls sideways, backed by a FastDialAdapter whose
 * items list, currentVideoId and showVideo flag this view changes directly before calling the
 * matching notify method. The adapter is built with a FastDialItemListener that receives this
 * view, and setItems stores the click callback in onItemClick together with the new list.
 * setCurrentPlaying moves the highlight by rebinding only the rows it affects, then scrolls to the
 * playing track.
 */
package com.fenbenor.app.ui.fastdial;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.data.model.TrackItem;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function2;
import unnamed.FastDialAdapter;
import unnamed.FastDialItemListener;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class FastDialView extends RecyclerView {
    public static final int INITIAL_INDEX = 0;

    @NotNull
    public final FastDialAdapter adapter;

    @Nullable
    public Function2 onItemClick;

    public FastDialView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        this.adapter = new FastDialAdapter(new FastDialItemListener(this, 0));
        // Span count 2 with orientation 0 (horizontal) places items column by column in two rows.
        setLayoutManager(new GridLayoutManager(context, 2, 0, false));
        setAdapter(this.adapter);
    }

    public final void setItems(@NotNull List<TrackItem> trackItems, @Nullable Function2 onItemClick) {
        Intrinsics.checkNotNullParameter(trackItems, "items");
        this.onItemClick = onItemClick;
        // Items are copied into the adapter's own list, so later changes to the caller's list show
        // only after setItems runs again. The full refresh follows because any row may differ.
        this.adapter.items.clear();
        this.adapter.items.addAll(trackItems);
        this.adapter.notifyDataSetChanged();
    }

    public final void setCurrentPlaying(@Nullable String videoId) {
        boolean unchanged = Intrinsics.areEqual(this.adapter.currentVideoId, videoId);
        List<TrackItem> list = this.adapter.items;
        if (!unchanged) {
            String previousVideoId = this.adapter.currentVideoId;
            this.adapter.currentVideoId = videoId;
            // Refresh only the rows of the previous and the new track
            int index = 0;
            for (Object element : list) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                TrackItem trackItem = (TrackItem) element;
                // Every row whose id matches the old or the new id is rebound, including
                // duplicates. Moving from "a" to "b" rebinds only the rows holding a or b.
                if (Intrinsics.areEqual(trackItem.getVideoId(), previousVideoId) || Intrinsics.areEqual(trackItem.getVideoId(), videoId)) {
                    this.adapter.notifyItemChanged(index);
                }
                index = nextIndex;
            }
        }
        // The scroll runs even when the id is unchanged and goes to the first row with that id. A
        // null id, or one missing from the list (position -1), causes no scroll.
        if (videoId != null) {
            Iterator<TrackItem> it = list.iterator();
            int position = 0;
            while (true) {
                if (!it.hasNext()) {
                    position = -1;
                    break;
                } else if (Intrinsics.areEqual(it.next().getVideoId(), videoId)) {
                    break;
                } else {
                    position++;
                }
            }
            if (position >= 0) {
                smoothScrollToPosition(position);
            }
        }
    }

    public final void setShowVideoOnPlaying(boolean showVideoOnPlaying) {
        // With the same flag, nothing is rebound.
        if (this.adapter.showVideo != showVideoOnPlaying) {
            this.adapter.showVideo = showVideoOnPlaying;
            this.adapter.notifyDataSetChanged();
        }
    }
}
