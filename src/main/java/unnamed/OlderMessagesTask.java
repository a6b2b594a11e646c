package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenbenor.app.ui.MainActivity;

import java.util.ArrayList;

/**
 * Puts an older page of chat messages (chat:older, oldest first) above the ones shown, keeping the
 * message the user looked at in place.
 */
public final class OlderMessagesTask implements Runnable {
    public final MainActivity activity;
    /** Whether the server has still older pages (has_more). */
    public final boolean hasMore;
    public final ArrayList<ChatMessage> messages;
    public final LinearLayout container;
    public final ScrollView scrollView;
    public final boolean animate;

    public OlderMessagesTask(MainActivity activity, boolean hasMore, ArrayList<ChatMessage> messages, LinearLayout container, ScrollView scrollView, boolean animate) {
        this.activity = activity;
        this.hasMore = hasMore;
        this.messages = messages;
        this.container = container;
        this.scrollView = scrollView;
        this.animate = animate;
    }

    @Override
    public final void run() {
        if (this.messages.isEmpty()) {
            return;
        }
        LinearLayout container = this.container;
        // A single untagged child is the empty-state view (as in ViewUpdateTask).
        if (container.getChildCount() == 1 && container.getChildAt(0).getTag() == null) {
            container.removeAllViews();
        }
        final ScrollView scrollView = this.scrollView;
        final int oldHeight = container.getHeight();
        final int oldScrollY = scrollView.getScrollY();
        int before = container.getChildCount();
        for (ChatMessage message : this.messages) {
            this.activity.addChatMessage(container, message, this.animate);
        }
        // addChatMessage appends: the new rows move, in order, to the top.
        int added = container.getChildCount() - before;
        for (int i = 0; i < added; i++) {
            View row = container.getChildAt(before + i);
            container.removeViewAt(before + i);
            container.addView(row, i);
        }
        // Recorded reply indexes point at children, which all moved down by the rows added.
        ArrayList<Integer> replies = this.activity.replies;
        for (int i = 0; i < replies.size(); i++) {
            replies.set(i, replies.get(i) + added);
        }
        // After layout, the view keeps its distance from the message that was on screen.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, oldScrollY + (container.getHeight() - oldHeight));
            }
        });
    }
}
