/*
 * Sets whether a notification shows its "when" timestamp, returning the builder for chaining.
 */
package unnamed;

import android.app.Notification;

public abstract class NotificationBuilderHelper {
   public static Notification.Builder applyShowWhen(Notification.Builder builder, boolean showWhen) {
      return builder.setShowWhen(showWhen);
   }
}
