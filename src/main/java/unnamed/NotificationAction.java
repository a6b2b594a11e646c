/*
 * Notification action built from an icon resource id, a title and a PendingIntent, with empty
 * extras, generated replies allowed and visibility on.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {
    public final boolean allowGeneratedReplies;
    public final PendingIntent actionIntent;
    public boolean visible;
    public final Bundle extras;
    public int iconResId;
    public IconCompat icon;
    public final CharSequence title;

    public NotificationAction(int i, String title, PendingIntent pendingIntent) {
        IconCompat iconCompat = null;
        // A zero id leaves the icon null, so iconResId keeps its default of 0.
        if (i != 0) {
            iconCompat = IconCompat.a(null, "", i);
        }
        boolean usesResource = true;
        Bundle bundle = new Bundle();
        this.visible = true;
        this.icon = iconCompat;
        if (iconCompat != null) {
            int type = iconCompat.a;
            // The icon's type field is used unless it is -1, in which case IconTypes.typeOf
            // resolves it; only type 2 copies b() into iconResId.
            if ((type == -1 ? IconTypes.typeOf(iconCompat.b) : type) != 2) {
                usesResource = false;
            }
            if (usesResource) {
                this.iconResId = iconCompat.b();
            }
        }
        this.title = NotificationBuilder.limitLength(title);
        this.actionIntent = pendingIntent;
        this.extras = bundle;
        this.allowGeneratedReplies = true;
        this.visible = true;
    }
}
