/*
 * Applies an online or offline change for one id in two places in MainActivity. The first is the
 * matching bubble in friendBubblesView; the second is the matching entry in the view model's items
 * list. Each is found by a linear search on id. A copy of the friend data is made only when its
 * online flag differs, so running again with the same flag changes nothing. Going offline also
 * clears isListening, and in the list it removes the id from nowPlayingByUser.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.friends.FriendBubblesView;

import java.util.ArrayList;
import java.util.Iterator;

public final class FriendBubbleUpdater implements Runnable {
    public final boolean selected;
    public final int trackId;
    public final MainActivity activity;

    public FriendBubbleUpdater(MainActivity mainActivity, int i, boolean z) {
        this.activity = mainActivity;
        this.trackId = i;
        this.selected = z;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        FriendBubblesView friendBubblesView = mainActivity.friendBubblesView;
        // A missing view is reported through Intrinsics.throwUninitializedPropertyAccessException and then throws, so the update never runs
        // without it.
        if (friendBubblesView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("friendBubblesView");
            throw null;
        }
        int i = this.trackId;
        // The first bubble whose friend id equals trackId wins; if none matches, found stays null
        // and the bubble step is skipped.
        Iterator it = friendBubblesView.bubbles.iterator();
        Object found = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((Bubble) next).friend.id == i) {
                found = next;
                break;
            }
        }
        Bubble friendBubble = (Bubble) found;
        boolean isOnline = true;
        if (this.selected != true) {
            isOnline = false;
        }
        if (friendBubble != null) {
            FriendBubbleData friendBubbleData = friendBubble.friend;
            if (friendBubbleData.isOnline != isOnline) {
                // The copy keeps isListening only while online, so going offline always forces it
                // to false.
                friendBubble.friend = FriendBubbleData.copyWith(friendBubbleData, isOnline, !isOnline ? false : friendBubbleData.isListening, null, null, 891);
                // Redraws the bubbles only when a flag actually changed.
                friendBubblesView.invalidate();
            }
        }
        FriendListAdapter viewModel = mainActivity.getViewModel();
        int i2 = this.trackId;
        boolean onOnlineChanged = this.selected;
        ArrayList arrayList = viewModel.items;
        Iterator it2 = arrayList.iterator();
        // i3 ends as the index of the first item whose id matches, or -1 when none does. For
        // example, ids [4, 7, 9] with trackId 7 give i3 = 1, and trackId 5 gives -1.
        int i3 = 0;
        while (true) {
            if (it2.hasNext()) {
                if (((FriendBubbleData) it2.next()).id == i2) {
                    break;
                }
                i3++;
            } else {
                i3 = -1;
                break;
            }
        }
        if (i3 >= 0) {
            FriendBubbleData friendBubbleData2 = (FriendBubbleData) arrayList.get(i3);
            if (friendBubbleData2.isOnline != onOnlineChanged) {
                arrayList.set(i3, FriendBubbleData.copyWith(friendBubbleData2, onOnlineChanged, onOnlineChanged ? friendBubbleData2.isListening : false, null, null, 891));
                if (!onOnlineChanged) {
                    // Only the offline transition drops the now-playing entry; coming online
                    // leaves nowPlayingByUser as it is.
                    viewModel.nowPlayingByUser.remove(Integer.valueOf(i2));
                }
                // Refreshes just the one changed row rather than the whole list.
                viewModel.notifyItemChanged(i3);
            }
        }
    }
}
