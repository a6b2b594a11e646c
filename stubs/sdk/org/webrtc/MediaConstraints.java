/*
 * STAND-IN for org.webrtc.MediaConstraints of the WebRTC Android SDK (io.github.webrtc-sdk:android), compiled
 * with the app from stubs/sdk (see stubs/sdk/README.md). Only the members the app calls, with the
 * real signatures. No media: nothing is captured, sent or played.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();

    public MediaConstraints() {
    }
}
