/*
 * Style that names itself by the compat BigTextStyle class name and, when applied, passes bigText
 * into the builder's platform Notification.Builder through kL calls.
 */
package unnamed;

import android.app.Notification;

public final class BigTextNotificationStyle extends m8 {
    public CharSequence bigText;

    @Override
    public final String c() {
        return "androidx.core.app.NotificationCompat$BigTextStyle";
    }

    @Override
    public final void a(Xc0 builder) {
        kL.a(kL.c(kL.b((Notification.Builder) builder.h), null), this.bigText);
    }
}
