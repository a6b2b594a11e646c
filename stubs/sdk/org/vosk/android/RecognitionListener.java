/*
 * STAND-IN for org.vosk.android.RecognitionListener of the Vosk speech recogniser
 * (com.alphacephei:vosk-android, not served by the registries), compiled with the app from
 * stubs/sdk (see stubs/sdk/README.md). Same methods as the real interface.
 */
package org.vosk.android;

public interface RecognitionListener {
    void onPartialResult(String hypothesis);

    void onResult(String hypothesis);

    void onFinalResult(String hypothesis);

    void onError(Exception exception);

    void onTimeout();
}
