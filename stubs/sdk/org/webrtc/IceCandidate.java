/*
 * STAND-IN for org.webrtc.IceCandidate of the WebRTC Android SDK (io.github.webrtc-sdk:android), compiled
 * with the app from stubs/sdk (see stubs/sdk/README.md). Only the members the app calls, with the
 * real signatures. No media: nothing is captured, sent or played.
 */
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
