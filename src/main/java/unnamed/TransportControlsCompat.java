/*
 * Adds nothing of its own: the constructor hands the platform MediaController.TransportControls to
 * the superclass f.
 */
package unnamed;

import android.media.session.MediaController;

public class TransportControlsCompat extends android.support.v4.media.session.f {
    public TransportControlsCompat(MediaController.TransportControls transportControls) {
        super(transportControls);
    }
}
