/*
 * STAND-IN for org.webrtc.RtpSender of the WebRTC Android SDK (io.github.webrtc-sdk:android), compiled
 * with the app from stubs/sdk (see stubs/sdk/README.md). Only the members the app calls, with the
 * real signatures. No media: nothing is captured, sent or played.
 */
package org.webrtc;

/** Only a type here: what addTrack returns and removeTrack takes. */
public class RtpSender {
    RtpSender() {
    }
}
