/*
 * Shows the current avatar and offers to create one or upload a photo. The from_settings extra
 * decides what differs: whether the back button and back key work, which title appears, and what
 * follows when request 1001 returns result code -1. Opened from settings, that result is passed
 * back and the screen closes. Otherwise it moves on to a welcome screen and, for an unseen app
 * version, a changelog screen.
 */
package com.fenbenor.app.ui;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowCompat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.avatar.AvatarView;

import unnamed.AvatarRenderer;
import unnamed.AvatarSetupClickListener;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ScreenAwakeActivity;

public final class AvatarSetupActivity extends ScreenAwakeActivity {
    /**
     * Used only in the greeting title shown when the screen is not opened from settings.
     */
    public String nickname = "";
    public boolean fromSettings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
        insetsController.hide(3);
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        getWindow().addFlags(128);

        setContentView(R.layout.activity_avatar_setup);

        String nickExtra = getIntent().getStringExtra("nickname");
        nickname = nickExtra != null ? nickExtra
                : getSharedPreferences("fenbenor_prefs", 0).getString("user_nickname", "");
        if (nickname == null) {
            nickname = "";
        }
        // Read once here, then consulted again by onBackPressed and onActivityResult.
        fromSettings = getIntent().getBooleanExtra("from_settings", false);

        AvatarView avatarView = (AvatarView) findViewById(R.id.previewAvatar);
        // The renderer is initialized before showCurrentAvatar draws into avatarView.
        AvatarRenderer.ensureInitialized(this);
        Intrinsics.checkNotNull(avatarView);
        AvatarRenderer.showCurrentAvatar(avatarView, this);

        TextView tvBack = (TextView) findViewById(R.id.btnBack);
        // Only when opened from settings is the back button made visible and given a listener.
        // Otherwise it keeps its layout visibility and gets no listener here.
        if (fromSettings) {
            TextView textView = tvBack;
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new AvatarSetupClickListener(this, 0));
        }

        TextView tvTitle = (TextView) findViewById(R.id.titleText);
        tvTitle.setText(fromSettings
                ? getString(R.string.avatar_setup_title_settings)
                : getString(R.string.avatar_setup_title_greeting, new Object[]{nickname}));

        LinearLayout btnCreate = (LinearLayout) findViewById(R.id.btnCreateAvatar);
        btnCreate.setOnClickListener(new AvatarSetupClickListener(this, 1));

        LinearLayout btnUpload = (LinearLayout) findViewById(R.id.btnUploadPhoto);
        btnUpload.setOnClickListener(new AvatarSetupClickListener(this, 2));
    }

    @Override
    public final void onBackPressed() {
        // Outside settings the back key does nothing, so this step cannot be left with it.
        if (fromSettings) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request code or result code does nothing beyond the super call.
        if (requestCode == 1001 && resultCode == -1) {
            if (fromSettings) {
                setResult(-1);
                finish();
            } else {
                startActivity(new Intent(this, WelcomeSuccessActivity.class));
                SharedPreferences prefs = getSharedPreferences("fenbenor_prefs", 0);
                // Null when no changelog version has been recorded. areEqual(null, version) is
                // false, so in that case any known version counts as unseen.
                String string = prefs.getString("last_seen_changelog_version", null);
                boolean z = false;
                String str6 = null;
                try {
                    PackageManager packageManager = getPackageManager();
                    // Any failure reading the package info leaves str6 null, and a null str6
                    // suppresses the changelog.
                    str6 = packageManager.getPackageInfo(getPackageName(), 0).versionName;
                } catch (Exception e) {
                }
                // Show the changelog only when the installed version is known and not yet seen
                if (str6 != null && !Intrinsics.areEqual(string, str6)) {
                    z = true;
                }
                if (z) {
                    // Started after the welcome screen, so it opens on top of it.
                    startActivity(new Intent(this, WhatsNewActivity.class));
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }
}
