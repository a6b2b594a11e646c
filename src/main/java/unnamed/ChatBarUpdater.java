/*
 * Rebuilds the chat message list and the chat bar summary from a snapshot of messages, touching
 * views, so it belongs on the UI thread. For a non-empty list it adds each message view and
 * records the child index of each unseen reply addressed to the user's nickname in the activity's
 * replies list. The bar then shows the latest non-system message, and an empty list gets a
 * placeholder instead. Next it either jumps to the newest pending reply, saving it as seen, or
 * posts a ScrollTask, and it ends by showing the online count.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.ListIterator;
import java.util.Set;

public final class ChatBarUpdater implements Runnable {
    public final LinearLayout container;
    public final ArrayList messages;
    public final MainActivity activity;
    public final TextView chatBarText;
    public final ScrollView scrollView;
    public final int onlineCount;
    public final boolean animate;

    public ChatBarUpdater(LinearLayout container, ArrayList messages, MainActivity activity, TextView chatBarText, ScrollView scrollView, int onlineCount, boolean animate) {
        this.container = container;
        this.messages = messages;
        this.activity = activity;
        this.chatBarText = chatBarText;
        this.scrollView = scrollView;
        this.onlineCount = onlineCount;
        this.animate = animate;
    }

    @Override
    public final void run() {
        Object obj;
        LinearLayout linearLayout = this.container;
        // Clearing the container first keeps the child indexes stored in replies matched to the
        // views added below.
        linearLayout.removeAllViews();
        ArrayList arrayList = this.messages;
        boolean zIsEmpty = arrayList.isEmpty();
        MainActivity mainActivity = this.activity;
        TextView textView = this.chatBarText;
        Long tagId = null;
        if (!zIsEmpty) {
            // A missing nickname becomes the empty string, which then matches only messages whose
            // replyTo is also empty.
            String string = mainActivity.getSharedPreferences("fenbenor_prefs", 0).getString("user_nickname", "");
            if (string == null) {
                string = "";
            }
            ArrayList arrayList2 = mainActivity.replies;
            arrayList2.clear();
            // Seen ids are stored as strings, and any entry that does not parse as a long is
            // silently skipped.
            Set<String> stringSet = mainActivity.getSharedPreferences("chat_prefs", 0).getStringSet("seen_reply_ids", EmptySetHolder.INSTANCE);
            if (stringSet == null) {
                stringSet = EmptySetHolder.INSTANCE;
            }
            LinkedHashSet linkedHashSet = mainActivity.seenReplyIds;
            // The in-memory seen set is reloaded from preferences on every run, so it mirrors what
            // was last saved.
            linkedHashSet.clear();
            ArrayList arrayList4 = new ArrayList();
            Iterator<String> it = stringSet.iterator();
            while (it.hasNext()) {
                String id = it.next();
                KotlinHelpers.checkNotNull(id);
                Long longOrNull = kotlin.text.StringsKt.toLongOrNull(id);
                if (longOrNull != null) {
                    arrayList4.add(longOrNull);
                }
            }
            linkedHashSet.addAll(arrayList4);
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                ChatMessage chatMessage = (ChatMessage) it2.next();
                mainActivity.addChatMessage(linearLayout, chatMessage, this.animate);
                // A message counts as an unseen reply when it is addressed to the nickname,
                // ignoring case, when the user did not write it, and when its id is not in the
                // seen set.
                if (chatMessage.replyTo.equalsIgnoreCase(string)) {
                    long j = chatMessage.id;
                    if (!chatMessage.nickname.equalsIgnoreCase(string) && !linkedHashSet.contains(Long.valueOf(j))) {
                        // Records the current last child index, read right after addChatMessage
                        // ran for this message.
                        arrayList2.add(Integer.valueOf(linearLayout.getChildCount() - 1));
                    }
                }
            }
            mainActivity.updateChatReplyBadge();
            // Walks back from the end to find the most recent non-system message. If every message
            // is a system message, obj stays null and the empty text is shown.
            ListIterator listIterator = arrayList.listIterator(arrayList.size());
            while (true) {
                if (!listIterator.hasPrevious()) {
                    obj = null;
                    break;
                }
                obj = listIterator.previous();
                if (!((ChatMessage) obj).isSystem) {
                    break;
                }
            }
            ChatMessage chatMessage2 = (ChatMessage) obj;
            if (chatMessage2 != null) {
                textView.setText(chatMessage2.nickname + ": " + chatMessage2.text);
            } else {
                String emptyText = mainActivity.getString(R.string.chat_bar_empty);
                KotlinHelpers.checkExpressionNotNull(emptyText, "getString(...)");
                textView.setText(emptyText);
            }
        } else {
            float f = mainActivity.getResources().getDisplayMetrics().density;
            TextView textView2 = new TextView(mainActivity);
            textView2.setText(mainActivity.getString(R.string.main_empty_no_chat));
            textView2.setTextColor(-11184811);
            textView2.setTextSize(13.0f);
            textView2.setGravity(17);
            textView2.setPadding(0, (int) (30 * f), 0, 0);
            linearLayout.addView(textView2);
            textView.setText(mainActivity.getString(R.string.main_chats_label));
        }
        ScrollView scrollView = this.scrollView;
        ArrayList arrayList5;
        // The jump needs both pendingReplyJump and at least one recorded reply. On the other
        // branch the flag is cleared anyway, so a request does not carry over to the next run.
        if (mainActivity.pendingReplyJump && !(arrayList5 = mainActivity.replies).isEmpty()) {
            mainActivity.pendingReplyJump = false;
            // Takes the last recorded index, which is the newest reply, and removes it from the
            // list, so the next jump goes to the reply before it.
            View childAt = linearLayout.getChildAt(((Number) arrayList5.remove(KotlinHelpers.lastIndex(arrayList5))).intValue());
            if (childAt != null) {
                Object tag = childAt.getTag();
                if (tag instanceof Long) {
                    tagId = (Long) tag;
                }
                // Only a positive Long tag marks the message seen. A missing or non-Long tag
                // becomes 0, so the view still scrolls but nothing is saved.
                long longValue = tagId != null ? tagId.longValue() : 0L;
                if (longValue > 0) {
                    LinkedHashSet linkedHashSet2 = mainActivity.seenReplyIds;
                    linkedHashSet2.add(Long.valueOf(longValue));
                    SharedPreferences.Editor editorEdit = mainActivity.getSharedPreferences("chat_prefs", 0).edit();
                    // Writes the whole seen set back as strings, replacing the stored set.
                    ArrayList arrayList6 = new ArrayList(IterableHelpers.sizeOrDefault(linkedHashSet2, 10));
                    Iterator it3 = linkedHashSet2.iterator();
                    while (it3.hasNext()) {
                        arrayList6.add(String.valueOf(((Number) it3.next()).longValue()));
                    }
                    editorEdit.putStringSet("seen_reply_ids", CollectionUtils.toSet(arrayList6)).apply();
                }
                // The scroll to the reply's view is posted with a 350 ms delay rather than run
                // immediately.
                scrollView.postDelayed(new ScrollToChildRunnable(scrollView, childAt, 1), 350L);
            }
            // The badge is refreshed again because a reply index was just removed from the list.
            mainActivity.updateChatReplyBadge();
        } else {
            mainActivity.pendingReplyJump = false;
            scrollView.post(new ScrollTask(scrollView, 3));
        }
        TextView textView3 = (TextView) mainActivity.findViewById(R.id.chatBarOnline);
        textView3.setText(mainActivity.getString(R.string.chat_online_prefix, Integer.valueOf(this.onlineCount)));
    }
}
