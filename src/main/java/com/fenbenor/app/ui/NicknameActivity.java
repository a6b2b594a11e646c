/*
 * Presents a nickname entry screen. onCreate sets up an edge-to-edge window with the status and
 * navigation bars hidden and the screen kept on. It then inflates the layout and wires a text
 * watcher on the input and a click listener on the confirm button, each given the activity itself.
 * The activity keeps nickname availability, a submitting flag and a debounce Job in public fields.
 * Coroutines run on a main-dispatcher scope that onDestroy cancels.
 */
package com.fenbenor.app.ui;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowCompat;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbenor.app.R;

import kotlinx.coroutines.Job;

import unnamed.ConfirmClickListener;
import kotlinx.coroutines.CoroutineScope;
import unnamed.LogUtil;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import unnamed.NicknameTextWatcher;
import unnamed.ScopeUtils;
import unnamed.ScreenAwakeActivity;

public final class NicknameActivity extends ScreenAwakeActivity {

    public EditText nicknameInput;
    public TextView nicknameStatus;
    public boolean isNicknameAvailable;
    public TextView confirmBtn;
    public ProgressBar progressBar;

    public boolean submitting;
    public Job debounceJob;

    public final CoroutineScope scope;

    public NicknameActivity() {
        // Reading the default dispatcher initialises its holder first.
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        scope = LogUtil.createScope(mainDispatcher, mainDispatcher);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the content draw under the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
        // Same insets setup as the full-screen player, but hiding only the status and navigation bars (3) instead of all system bars (7).
        insetsController.hide(3);
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come before the findViewById calls below, which return null until the layout is
        // inflated.
        setContentView(R.layout.activity_nickname);

        nicknameInput = findViewById(R.id.nicknameInput);
        nicknameStatus = findViewById(R.id.nicknameStatus);
        confirmBtn = findViewById(R.id.confirmBtn);
        progressBar = findViewById(R.id.progressBar);

        LinearLayout greetingLayout = findViewById(R.id.greetingLayout);
        TextView greetingText = findViewById(R.id.greetingText);
        TextView welcomeText = findViewById(R.id.welcomeText);

        nicknameInput.addTextChangedListener(new NicknameTextWatcher(this, 2));

        confirmBtn.setOnClickListener(new ConfirmClickListener(this, 3));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels every coroutine started in scope once the activity is gone.
        ScopeUtils.cancel(scope);
    }

    /**
     * Sets the enabled state and the tint together, so the button's look matches whether it
     * accepts taps: 0xFF1DB954 when enabled, 0xFF535353 when disabled.
     */
    public static final void setConfirmEnabled(NicknameActivity activity, boolean enabled) {
        activity.confirmBtn.setEnabled(enabled);
        int activeColor = 0xFF1DB954;
        activity.confirmBtn.setBackgroundTintList(ColorStateList.valueOf(enabled ? activeColor : 0xFF535353));
    }
}
