/*
 * Base activity for the TV screens: it wraps the incoming context with LocaleContextWrapper before
 * attaching it, and syncs the window's keep-screen-on flag with a stored setting.
 */
package com.fenbenor.app.ui.tv;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import unnamed.LocaleContextWrapper;

public class TvBaseActivity extends FragmentActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode 0 is Context.MODE_PRIVATE; reading here on each resume applies a changed setting
        // when the user comes back to the screen.
        SharedPreferences prefs = getSharedPreferences("fenbenor_prefs", 0);
        boolean keepOn = prefs.getBoolean("keep_screen_on", false);

        // 128 = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        if (keepOn) {
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
    }
}
