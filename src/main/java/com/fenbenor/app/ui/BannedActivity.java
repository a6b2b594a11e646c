package com.fenbenor.app.ui;

import android.os.Bundle;

import com.fenbenor.app.R;

import unnamed.ScreenAwakeActivity;

/**
 * This screen only shows its layout, and with back overridden, nothing leads from it to an earlier
 * screen.
 */
public final class BannedActivity extends ScreenAwakeActivity {
    // Back leaves the whole app instead of returning to a previous screen
    @Override
    public final void onBackPressed() {
        finishAffinity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banned);
    }
}
