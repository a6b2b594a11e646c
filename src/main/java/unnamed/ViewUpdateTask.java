/*
 * Runnable that adds one chat message to the chat list, then updates the status line, the reply
 * badge, and either the scroll position or the unread count. Only kind 0 exists, and the
 * constructor always sets it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbenor.app.ui.MainActivity;

public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final Object layout;
    public final Object activity;
    public final Object message;
    public final boolean flag;
    public final Object textView;
    public final Object view;

    public ViewUpdateTask(LinearLayout layout, MainActivity activity, ChatMessage message, boolean flag, TextView textView, ScrollView view) {
        this.kind = 0;
        this.layout = layout;
        this.activity = activity;
        this.message = message;
        this.flag = flag;
        this.textView = textView;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                LinearLayout chatMessages = (LinearLayout) this.layout;
                // A single child without a tag is treated as the empty-list placeholder and
                // cleared before the first real message is added.
                if (chatMessages.getChildCount() == 1) {
                    View placeholder = chatMessages.getChildAt(0);
                    if ((placeholder != null ? placeholder.getTag() : null) == null) {
                        chatMessages.removeAllViews();
                    }
                }
                ChatMessage message = (ChatMessage) this.message;
                boolean flag = this.flag;
                MainActivity activity = (MainActivity) this.activity;
                activity.addChatMessage(chatMessages, message, flag);
                String song = message.nickname;
                // System messages update the list but not the status line.
                if (!message.isSystem) {
                    TextView emptyState = (TextView) this.textView;
                    emptyState.setText(song + ": " + message.text);
                }
                SharedPreferences prefs = activity.getSharedPreferences("fenbenor_prefs", 0);
                String myName = prefs.getString("user_nickname", "");
                if (myName == null) {
                    myName = "";
                }
                // Names are compared ignoring case: a message replying to nick from someone else
                // counts as a reply, but one from nick to nick does not. An unset nickname reads
                // as empty.
                if (message.replyTo.equalsIgnoreCase(myName) && !song.equalsIgnoreCase(myName)) {
                    // Records the index of the last child, which is the row just added when
                    // addChatMessage appends one view.
                    activity.replies.add(chatMessages.getChildCount() - 1);
                    activity.updateChatReplyBadge();
                }
                // When the list is neither forced nor already at the bottom, the unread count
                // grows only while the chat is open. Otherwise the force flag is cleared, the
                // scroll to the end is posted to run after the current pass, and the count resets
                // to 0.
                if (!activity.forceScrollToBottom && !activity.chatAtBottom) {
                    if (activity.inChatOpen) {
                        activity.newChatCount++;
                        activity.updateChatBadge();
                    }
                } else {
                    activity.forceScrollToBottom = false;
                    ScrollView scroll = (ScrollView) this.view;
                    scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
                    activity.newChatCount = 0;
                    activity.updateChatBadge();
                }
            }
        }
    }
}
