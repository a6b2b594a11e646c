/*
 * STAND-IN for org.vosk.Model of the Vosk speech recogniser (com.alphacephei:vosk-android, not
 * served by the registries), compiled with the app from stubs/sdk (see stubs/sdk/README.md).
 * Only the members the app calls. No acoustic model is loaded: the stand-in recogniser takes its
 * input as text (see org.vosk.android.SpeechService).
 */
package org.vosk;

public class Model implements AutoCloseable {
    private final String path;

    public Model(String path) {
        this.path = path;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return "Model(" + path + ")";
    }
}
