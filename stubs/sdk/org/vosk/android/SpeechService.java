/*
 * STAND-IN for org.vosk.android.SpeechService of the Vosk speech recogniser
 * (com.alphacephei:vosk-android, not served by the registries), compiled with the app from
 * stubs/sdk (see stubs/sdk/README.md). Only the members the app calls, plus say().
 */
package org.vosk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.vosk.Recognizer;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The real service records the microphone and feeds the recogniser. This one opens no microphone:
 * what the user "says" comes as text, either from a test through {@link #say(String)} or from a
 * person through a broadcast:
 * <pre>adb shell am broadcast -a org.vosk.android.STANDIN_SAY --es text "ei sigi"</pre>
 * Every listening, unpaused service hears it; its listener gets onResult on the main thread.
 */
public class SpeechService {

    /** Broadcast action (extra "text") that the stand-in takes phrases from. */
    public static final String ACTION_SAY = "org.vosk.android.STANDIN_SAY";

    private static final Set<SpeechService> listening = new CopyOnWriteArraySet<>();
    private static BroadcastReceiver sayReceiver;

    private final Recognizer recognizer;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognitionListener listener;
    private volatile boolean paused;

    public SpeechService(Recognizer recognizer, float sampleRate) throws IOException {
        this.recognizer = recognizer;
    }

    public boolean startListening(RecognitionListener listener) {
        if (this.listener != null) return false;
        this.listener = listener;
        listening.add(this);
        registerSayReceiver();
        return true;
    }

    public void setPause(boolean paused) {
        this.paused = paused;
    }

    public boolean stop() {
        if (listener == null) return false;
        listening.remove(this);
        listener = null;
        return true;
    }

    public void shutdown() {
        stop();
    }

    /** Stand-in only: the user says {@code text}. */
    public static void say(String text) {
        for (SpeechService service : listening) {
            service.hear(text);
        }
    }

    private void hear(String text) {
        RecognitionListener l = listener;
        if (l == null || paused) return;
        String result = recognizer.acceptPhrase(text);
        main.post(() -> {
            if (listener == l && !paused) l.onResult(result);
        });
    }

    private static synchronized void registerSayReceiver() {
        Context context = StorageService.applicationContext;
        if (sayReceiver != null || context == null) return;
        sayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String text = intent.getStringExtra("text");
                if (text != null) say(text);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SAY);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(sayReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(sayReceiver, filter);
        }
    }
}
