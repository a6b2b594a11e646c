/*
 * STAND-IN for org.webrtc.AudioSource of the WebRTC Android SDK (io.github.webrtc-sdk:android), compiled
 * with the app from stubs/sdk (see stubs/sdk/README.md). Only the members the app calls, with the
 * real signatures. No media: nothing is captured, sent or played.
 */
package org.webrtc;

/** The microphone source: captures nothing here. */
public class AudioSource {
    AudioSource() {
    }

    public void dispose() {
    }
}
