/*
 * STAND-IN for org.vosk.android.StorageService of the Vosk speech recogniser
 * (com.alphacephei:vosk-android, not served by the registries), compiled with the app from
 * stubs/sdk (see stubs/sdk/README.md). Only the members the app calls.
 */
package org.vosk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.vosk.Model;

import java.io.File;
import java.io.IOException;

/**
 * The real unpack copies the model directory from the app's assets into its files directory (when
 * its "uuid" differs) on a background thread and posts the loaded Model to the main thread. The
 * stand-in needs no model files: it makes the target directory and posts a Model for it. It also
 * keeps the application context so the stand-in SpeechService can take phrases by broadcast.
 */
public class StorageService {

    public interface Callback<R> {
        void onComplete(R result);
    }

    static Context applicationContext;

    public static void unpack(Context context, String sourcePath, String targetPath,
                              Callback<Model> completeCallback, Callback<IOException> errorCallback) {
        applicationContext = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        File target = new File(context.getFilesDir(), targetPath);
        if (!target.isDirectory() && !target.mkdirs()) {
            IOException error = new IOException("Cannot create " + target);
            main.post(() -> errorCallback.onComplete(error));
            return;
        }
        Model model = new Model(target.getAbsolutePath());
        main.post(() -> completeCallback.onComplete(model));
    }
}
