/*
 * Bridges chat events to MainActivity's UI. Each callback builds a task from the event data and
 * the captured container, status text, scroll view and timestamp flag, then posts it with
 * runOnUiThread. View changes therefore run on the main thread whatever thread delivers the event.
 * No view is touched directly in this class; all the work lives in the posted tasks.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbenor.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class MessageListCallback implements ChatListener {
   public final MainActivity activity;
   public final LinearLayout container;
   public final boolean showTimestamps;
   public final TextView statusText;
   public final ScrollView scrollView;

   public MessageListCallback(MainActivity activity, LinearLayout container, boolean showTimestamps, TextView statusText, ScrollView scrollView) {
      this.activity = activity;
      this.container = container;
      this.showTimestamps = showTimestamps;
      this.statusText = statusText;
      this.scrollView = scrollView;
   }

   @Override
   public void onError(String error) {
      MainActivity activity = this.activity;
      // The error text is wrapped with mode 2 so the posted runnable can show it on the UI thread.
      activity.runOnUiThread(new ActivityTextRunnable(activity, error, 2));
   }

   @Override
   public void onHistory(List old, int unread) {
      LinearLayout container = this.container;
      // The raw List is cast to ArrayList, so callers must pass an ArrayList of ChatMessage. Any
      // other List implementation fails with ClassCastException.
      ArrayList<ChatMessage> filtered = (ArrayList<ChatMessage>) old;
      this.activity.runOnUiThread(new ChatBarUpdater(container, filtered, this.activity, this.statusText, this.scrollView, unread, this.showTimestamps));
   }

   @Override
   public void onMessage(ChatMessage message) {
      final LinearLayout container = this.container;
      MainActivity activity = this.activity;
      activity.runOnUiThread(new ViewUpdateTask(container, activity, message, this.showTimestamps, this.statusText, this.scrollView));
   }

   @Override
   public void onMessageDeleted(long messageId) {
      LinearLayout container = this.container;
      MainActivity activity = this.activity;
      // Deletion and hiding share ActivityUpdateRunnable and differ only in the last argument: 1
      // here, 0 for onMessageHidden. The message id itself is not passed on.
      activity.runOnUiThread(new ActivityUpdateRunnable(activity, container, this.showTimestamps, this.statusText, 1));
   }

   @Override
   public void onMessageHidden(long messageId) {
      LinearLayout container = this.container;
      MainActivity activity = this.activity;
      activity.runOnUiThread(new ActivityUpdateRunnable(activity, container, this.showTimestamps, this.statusText, 0));
   }

   @Override
   public void onOlderMessages(List messages, boolean hasMore) {
      MainActivity closure = this.activity;
      // Same cast rule as onHistory: the messages must arrive as an ArrayList.
      ArrayList<ChatMessage> msgs = (ArrayList<ChatMessage>) messages;
      LinearLayout container2 = this.container;
      ScrollView rememberScroll = this.scrollView;
      closure.runOnUiThread(new OlderMessagesTask(closure, hasMore, msgs, container2, rememberScroll, this.showTimestamps));
   }
}
