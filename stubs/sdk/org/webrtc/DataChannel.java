/*
 * STAND-IN for org.webrtc.DataChannel of the WebRTC Android SDK (io.github.webrtc-sdk:android), compiled
 * with the app from stubs/sdk (see stubs/sdk/README.md). Only the members the app calls, with the
 * real signatures. No media: nothing is captured, sent or played.
 */
package org.webrtc;

import java.nio.ByteBuffer;

/** Opens at once and never receives anything (the relay stand-in sends nothing on it). */
public class DataChannel {

    public static class Init {
        public boolean ordered = true;

        public Init() {
        }
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final String label;
    private State state = State.CONNECTING;
    private Observer observer;

    DataChannel(String label) {
        this.label = label;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
        if (state == State.CONNECTING) {
            state = State.OPEN;
            observer.onStateChange();
        }
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void close() {
        if (state != State.CLOSED) {
            state = State.CLOSED;
            if (observer != null) observer.onStateChange();
        }
    }

    public void dispose() {
        observer = null;
    }
}
