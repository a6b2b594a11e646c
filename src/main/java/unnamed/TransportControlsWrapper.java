/*
 * Thin KG subclass that only passes a MediaController.TransportControls instance to the superclass
 * constructor.
 */
package unnamed;

import android.media.session.MediaController;

public final class TransportControlsWrapper extends KG {
    public TransportControlsWrapper(MediaController.TransportControls transportControls) {
        super(transportControls);
    }
}
