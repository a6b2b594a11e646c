package unnamed;

import android.media.browse.MediaBrowser;

public abstract class MediaBrowserConnectionCallback {
    /**
     * Created once per instance and handed a reference to this object; the field is final, so it
     * never changes after construction.
     */
    final MediaBrowser.ConnectionCallback mConnectionCallbackFwk;
    InternalConnectionCallback mConnectionCallbackInternal;

    public MediaBrowserConnectionCallback() {
        mConnectionCallbackFwk = new FrameworkConnectionCallback(this);
    }

    /**
     * Called when the connection to the media browser service is successful.
     */
    public abstract void onConnected();

    /**
     * Called when the connection to the media browser service is suspended temporarily.
     */
    public void onConnectionSuspended() {
    }

    /**
     * Called when the connection to the media browser service failed.
     */
    public void onConnectionFailed() {
    }

    /**
     * Replaces any earlier internal callback; passing null clears it.
     */
    public void setInternalConnectionCallback(InternalConnectionCallback connectionCb) {
        mConnectionCallbackInternal = connectionCb;
    }
}
