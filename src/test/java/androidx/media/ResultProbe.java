package androidx.media;

import android.support.v4.media.MediaBrowserCompat;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Test side only: the browse Result the framework hands to onLoadChildren, capturing what is sent. */
public final class ResultProbe {
    private ResultProbe() {}

    public static MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> capture(
            AtomicReference<List<MediaBrowserCompat.MediaItem>> sink) {
        return new MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>("probe") {
            @Override
            void onResultSent(List<MediaBrowserCompat.MediaItem> result) {
                sink.set(result);
            }
        };
    }
}
