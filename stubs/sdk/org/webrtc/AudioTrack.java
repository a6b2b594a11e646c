/*
 * STAND-IN for org.webrtc.AudioTrack of the WebRTC Android SDK (io.github.webrtc-sdk:android), compiled
 * with the app from stubs/sdk (see stubs/sdk/README.md). Only the members the app calls, with the
 * real signatures. No media: nothing is captured, sent or played.
 */
package org.webrtc;

/** The local microphone track; enabling or disabling it is all the app does with it. */
public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
