/*
 * Controller variant whose session comes from ApiHelper.createMediaSession for the given service.
 * Construction only passes the service to MediaSessionController.
 */
package unnamed;

import android.media.session.MediaSession;

import com.fenbenor.app.service.FenbeNorService;

public final class MediaSessionProvider extends MediaSessionController {

    /**
     * Creates a new instance.
     */
    public MediaSessionProvider(FenbeNorService service) {
        super(service);
    }

    @Override
    public MediaSession createSession(FenbeNorService service) {
        return ApiHelper.createMediaSession(service);
    }
}
