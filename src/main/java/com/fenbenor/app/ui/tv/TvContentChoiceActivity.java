/*
 * Lets the user choose between two TV content modes, the phone library or browsing. onCreate wires
 * both buttons to shared focus and click listeners and puts the first focus on the phone library
 * button. Choosing a mode saves its string under tv_content_mode in fenbenor_prefs. It then starts
 * TvMainActivity and finishes this screen, so Back does not return here.
 */
package com.fenbenor.app.ui.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenbenor.app.R;

import unnamed.FocusScaleListener;
import unnamed.ModeClickListener;

public final class TvContentChoiceActivity extends TvBaseActivity {

    private static final String PREFS_NAME = "fenbenor_prefs";

    /**
     * selectMode writes one of the two MODE_ strings below under this key.
     */
    public static final String KEY_CONTENT_MODE = "tv_content_mode";

    public static final String MODE_PHONE_LIBRARY = "phone_library";

    public static final String MODE_BROWSE = "browse";

    public static final Companion Companion = new Companion();

    // Entry points used by the listener classes.
    public static void phoneLibraryClicked(TvContentChoiceActivity activity, View view) {
        onPhoneLibraryClick$lambda$2(activity, view);
    }

    public static void focusChanged(View view, boolean focused) {
        setFocusStyle(view, focused);
    }

    public static void browseClicked(TvContentChoiceActivity activity, View view) {
        onBrowseClick$lambda$3(activity, view);
    }

    private static final void onPhoneLibraryClick$lambda$2(TvContentChoiceActivity activity, View view) {
        activity.selectMode(MODE_PHONE_LIBRARY);
    }

    private static final void onBrowseClick$lambda$3(TvContentChoiceActivity activity, View view) {
        activity.selectMode(MODE_BROWSE);
    }


    /**
     * A focused view is fully opaque and 5% larger; an unfocused one is at 60% opacity and normal
     * size.
     */
    private static final void setFocusStyle(View view, boolean focused) {
        view.setAlpha(focused ? 1.0f : 0.6f);
        if (focused) {
            view.setScaleX(1.05f);
            view.setScaleY(1.05f);
        } else {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }

    private final void selectMode(String mode) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a read right after in the same process sees the new mode.
        getSharedPreferences(PREFS_NAME, 0).edit().putString(KEY_CONTENT_MODE, mode).apply();
        startActivity(new Intent(this, TvMainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_content_choice);
        View btnPhoneLibrary = findViewById(R.id.btnPhoneLibrary);
        View btnBrowseMusic = findViewById(R.id.btnBrowseMusic);
        FocusScaleListener focusListener = new FocusScaleListener(1);
        btnPhoneLibrary.setOnFocusChangeListener(focusListener);
        btnBrowseMusic.setOnFocusChangeListener(focusListener);
        // The buttons start at the same 0.6 alpha that setFocusStyle gives unfocused views, so
        // they look alike before any focus change.
        btnPhoneLibrary.setAlpha(0.6f);
        btnBrowseMusic.setAlpha(0.6f);
        btnPhoneLibrary.setOnClickListener(new ModeClickListener(this, 0));
        btnBrowseMusic.setOnClickListener(new ModeClickListener(this, 1));
        // Gives D-pad navigation on the remote a starting point.
        btnPhoneLibrary.requestFocus();
    }

    /**
     * Holds no members; its only instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
