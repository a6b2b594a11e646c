/*
 * Handles clicks on a playlist row of the main activity, using the kind fixed at construction.
 * Kind 0 restores the feed adapter, cancels any running load and launches a coroutine that loads
 * the item's songs through the playlist song DAO. It stores the new Job in currentJob so that the
 * next click can cancel it. The other kind locates the clicked view's row holder and runs a
 * SwitchRunnable on it.
 */
package unnamed;
import kotlinx.coroutines.Job;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.data.db.FenbeNorDatabase;
import com.fenbenor.app.ui.MainActivity;

public final class MainActivityClickListener2 implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final ChatItemCallback item;

    public MainActivityClickListener2(MainActivity activity, ChatItemCallback item, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 loads this item's playlist songs into the feed. Any other kind opens the
        // playlist sheet for the item.
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                mainActivity.chatExpanded = true;
                ChatItemCallback chatItemCallback = this.item;
                mainActivity.lastSyncTime = chatItemCallback.id;
                mainActivity.hidePlaylistActions();
                // Cancelling the previous job first leaves at most one load referenced by
                // currentJob.
                Job currentJob = mainActivity.currentJob;
                if (currentJob != null) {
                    currentJob.cancel(null);
                }
                RecyclerView recyclerView = mainActivity.recyclerView;
                // An unset recyclerView makes throwUninitialized throw, so the throw null after it
                // is never reached.
                if (recyclerView == null) {
                    KotlinHelpers.throwUninitialized("recyclerView");
                    throw null;
                }
                recyclerView.setAdapter(mainActivity.feedAdapter);
                // The DAO is fetched here on the click path and passed into the coroutine along
                // with the activity and the item.
                CacheDao cacheDao = com.fenbenor.app.data.db.FenbeNorDatabase.getInstance(mainActivity).playlistSongDao();
                mainActivity.currentJob = kotlinx.coroutines.BuildersKt.launch(mainActivity.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> PlaylistLoadCoroutineKt.playlistLoad(mainActivity, chatItemCallback, cacheDao, cont));
                break;
            default:
                MainActivity mainActivity2 = this.activity;
                // The menu button opens the playlist sheet of the row it sits in.
                RecyclerView.ViewHolder rowHolder = mainActivity2.recyclerView.findContainingViewHolder(view);
                // If the view is not inside any row, there is no holder and the click does
                // nothing.
                if (rowHolder != null) {
                    new SwitchRunnable(rowHolder, mainActivity2, this.item, 8).run();
                }
                break;
        }
    }
}
