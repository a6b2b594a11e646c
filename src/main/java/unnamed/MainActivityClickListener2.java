package unnamed;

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
        // Kind 0 loads this item's playlist songs into the feed. Any other kind launches the
        // playlist menu coroutine for the item.
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                mainActivity.chatExpanded = true;
                ChatItemCallback chatItemCallback = this.item;
                mainActivity.lastSyncTime = chatItemCallback.id;
                mainActivity.hidePlaylistActions();
                // The previous load job is cancelled before a new one starts, so an older load
                // keeps running no longer.
                CoroutineJob currentJob = mainActivity.currentJob;
                if (currentJob != null) {
                    currentJob.cancel(null);
                }
                RecyclerView recyclerView = mainActivity.recyclerView;
                // recyclerView must be set before any click. Otherwise this throws instead of
                // continuing with null.
                if (recyclerView == null) {
                    KotlinHelpers.throwUninitialized("recyclerView");
                    throw null;
                }
                recyclerView.setAdapter(mainActivity.feedAdapter);
                CacheDao cacheDao = FenbeNorDatabase.Companion.getInstance(mainActivity).playlistSongDao();
                // The new job is stored so the next click can cancel it.
                mainActivity.currentJob = CoroutineLauncher.launch(mainActivity.coroutineScope, null, new PlaylistLoadCoroutine(mainActivity, chatItemCallback, cacheDao, null), 3);
                break;
            default:
                MainActivity mainActivity2 = this.activity;
                // No job is stored here, so this launch is never cancelled by the kind 0 branch.
                CoroutineLauncher.launch(mainActivity2.coroutineScope, null, new PlaylistMenuCoroutine(null, this.item, mainActivity2), 3);
                break;
        }
    }
}
