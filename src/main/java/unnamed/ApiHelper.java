/*
 * Static helpers that each make a single platform call. They build a media session tagged with the
 * service name and a 1280x720, 60 frames per second performance point. They also set or clear a
 * notification delegate package, promote three services to the foreground, set a trace counter,
 * and set a view's transition visibility or a builder's system window insets. None of them keeps
 * state, so they can be called in any order.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Insets;
import android.media.MediaCodecInfo;
import android.media.session.MediaSession;
import android.os.Trace;
import android.view.View;
import android.view.WindowInsets;

import com.fenbenor.app.p2p.P2pShareService;
import com.fenbenor.app.service.SigisService;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.service.WakeWordService;

public abstract class ApiHelper {
    public static MediaSession createMediaSession(FenbeNorService service) {
        return new MediaSession(service, "FenbeNorService", null);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint() {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    /**
     * Lets the package named in the string post notifications on this app's behalf;
     * clearNotificationDelegate below passes null to undo it.
     */
    public static void setGmsNotificationDelegate(NotificationManager manager) {
        manager.setNotificationDelegate("com.google.android.gms");
    }

    public static void clearNotificationDelegate(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }

    public static void startP2pForeground(P2pShareService service, Notification notification) {
        service.startForeground(2001, notification, 16);
    }

    /**
     * Uses the same notification id, 7777, as startWakeWordForeground, but a different foreground
     * type value (16 here, 128 there).
     */
    public static void startSigisForeground(SigisService service, Notification notification) {
        service.startForeground(7777, notification, 16);
    }

    public static void startWakeWordForeground(WakeWordService service, Notification notification) {
        service.startForeground(7777, notification, 128);
    }

    public static void setRenderCounter(long timestampUs) {
        Trace.setCounter("RenderWindow", timestampUs);
    }

    public static void noop() {
    }

    public static void setViewTransitionVisibility(int visibility, View view) {
        view.setTransitionVisibility(visibility);
    }

    public static void setSystemInsets(WindowInsets.Builder builder, Insets systemInsets) {
        builder.setSystemWindowInsets(systemInsets);
    }
}
