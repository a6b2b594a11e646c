/*
 * Wraps a platform MediaSession created for the service. It also holds a compat token built from
 * that session's token and a compat callback that refers back to this controller. The callback is
 * read and replaced under lock. setCallback installs the callback's b object on the session with
 * the given handler, then lets the callback attach to this controller. onCommand ignores every
 * command.
 */
package unnamed;

import android.media.session.MediaSession;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.PlaybackStateCompat;

import com.fenbenor.app.service.FenbeNorService;

public class MediaSessionController implements ItemBinder {

    public final MediaSession session;
    public final RemoteCallbackList controllers;
    public final MediaSessionCompat$Token sessionToken;
    public MediaSessionCallback callback;
    public MediaMetadataCompat metadata;
    public PlaybackStateCompat playbackState;
    public final Object lock;
    public Object stateExtras;
    public final android.support.v4.media.session.h compatCallback;

    @Override
    public final void onCommand(SessionCommand command) {
        return;
    }

    @Override
    public final MediaSessionCallback getCallback() {
        synchronized (lock) {
            return callback;
        }
    }

    /**
     * This is called from the constructor, so an override runs before any subclass fields are
     * assigned.
     */
    public MediaSession createSession(FenbeNorService service) {
        return new MediaSession(service, "FenbeNorService");
    }

    public final void setCallback(MediaSessionCallback callback, Handler handler) {
        synchronized (lock) {
            this.callback = callback;
            // Passing null clears the platform callback. Otherwise the callback's b field must be
            // a SessionCallbackStub, or the cast throws.
            this.session.setCallback(callback == null ? null : (SessionCallbackStub) callback.b, handler);
            if (callback != null) {
                callback.r(this, handler);
            }
        }
    }

    public MediaSessionController(FenbeNorService fenbenorService) {
        this.lock = new Object();
        this.controllers = new RemoteCallbackList<>();
        this.session = createSession(fenbenorService);
        this.compatCallback = new android.support.v4.media.session.h(this);
        // The session must already exist here, because its token is wrapped together with the
        // compat callback.
        this.sessionToken = new MediaSessionCompat$Token(this.session.getSessionToken(), this.compatCallback);
        // Flags 0x3 combine FLAG_HANDLES_MEDIA_BUTTONS (1) and FLAG_HANDLES_TRANSPORT_CONTROLS
        // (2).
        this.session.setFlags(0x3);
    }
}
