/*
 * Collects notification fields in public members and in a platform Notification. build hands the
 * builder to Xc0, lets the style apply itself, builds the platform Notification, and tags its
 * extras with the style's template name. setStyle links style and builder in both directions, and
 * setFlag edits the platform notification's flags directly.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

public final class NotificationCompatBuilder {
    public final ArrayList actions;
    public final ArrayList persons;
    public final ArrayList invisibleActions;
    public boolean autoCancel;
    public boolean localOnly;
    public BaseState style;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;
    public IconCompat largeIcon;
    public int priority;
    public int defaults;
    public Bundle extras;
    public String channelId;
    public final Context context;
    public String category;
    public int color;
    public int visibility;
    public int badgeIconType;
    public int foregroundServiceBehavior;
    public final Notification notification;
    public final ArrayList listeners;
    public final boolean usesChannel;
    public boolean isGroupSummary;
    public boolean showWhen;

    public NotificationCompatBuilder(Context context, String tag) {
        this.actions = new ArrayList<>();
        this.persons = new ArrayList<>();
        this.invisibleActions = new ArrayList<>();
        // New notifications default to auto-cancel, and the when timestamp is taken at
        // construction rather than at build.
        this.autoCancel = true;
        this.localOnly = false;
        this.defaults = 0;
        this.foregroundServiceBehavior = 0;
        this.notification = new Notification();
        this.context = context;
        this.channelId = tag;
        this.notification.when = System.currentTimeMillis();
        this.notification.audioStreamType = -1;
        this.badgeIconType = 0;
        this.listeners = new ArrayList<>();
        this.usesChannel = true;
    }

    public static CharSequence truncate(CharSequence text) {
        if (text == null) {
            return text;
        } else {
            // Caps text at 5120 characters: a 6000-character string keeps its first 5120, while
            // shorter text and null come back as given.
            return text.length() > 5120 ? text.subSequence(0, 5120) : text;
        }
    }

    public final void addAction(int icon, String title, PendingIntent intent) {
        this.actions.add(new NotificationAction(icon, title, intent));
    }

    public final Notification build() {
        Xc0 builder = new Xc0(this);
        NotificationCompatBuilder owner = (NotificationCompatBuilder) builder.i;
        BaseState currentStyle = owner.style;
        if (currentStyle != null) {
            currentStyle.apply(builder);
        }

        Notification currentNotification = NotificationApi.build((Notification.Builder) builder.h);
        if (currentStyle != null) {
            owner.style.getClass();
        }

        // The style was applied before building, and only afterwards can its template name go into
        // the finished notification's extras. Nothing is written when the extras bundle or the
        // name is null.
        if (currentStyle != null) {
            Bundle styleExtras = currentNotification.extras;
            if (styleExtras != null) {
                String template = currentStyle.getTemplateName();
                if (template != null) {
                    styleExtras.putString("androidx.core.app.extra.COMPAT_TEMPLATE", template);
                }
            }
        }

        return currentNotification;
    }

    public final void setFlag(int mask, boolean value) {
        if (value) {
            // With flags 0b0110, setting mask 0b0001 gives 0b0111, and clearing mask 0b0010 gives
            // 0b0100.
            this.notification.flags |= mask;
        } else {
            this.notification.flags &= ~mask;
        }
    }

    public final void setStyle(BaseState style) {
        if (this.style != style) {
            this.style = style;
            // After the assignment this.style already equals style, so the nested call returns at
            // once; the recursion goes only one level, just enough to point the style back at this
            // builder.
            if ((NotificationCompatBuilder) style.builder != this) {
                style.builder = this;
                this.setStyle(style);
            }
        }
    }
}
