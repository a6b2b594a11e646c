package com.fenbenor.app.ui;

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

import unnamed.ConfirmClickListener;
import unnamed.CoroutineScope2;
import unnamed.DecorViewWrapper;
import unnamed.DefaultDispatcher;
import unnamed.DefaultDispatcherHolder;
import unnamed.InsetsController;
import unnamed.LegacyInsetsController;
import unnamed.LogUtil;
import unnamed.LoggingErrorHandler;
import unnamed.MainDispatcher;
import unnamed.MainDispatcherHolder;
import unnamed.ModernInsetsController;
import unnamed.NicknameTextWatcher;
import unnamed.ScopeUtils;
import unnamed.ScreenAwakeActivity;
import unnamed.WindowHelper;

/**
 * Nickname entry screen. The confirm button's enabled state and tint are switched together through
 * setConfirmEnabled.
 */
public final class NicknameActivity extends ScreenAwakeActivity {

    public EditText nicknameInput;
    public TextView statusText;
    public TextView confirmBtn;
    public ProgressBar progressBar;

    public boolean submitting;
    public LoggingErrorHandler debounceJob;

    public final CoroutineScope2 scope;

    public NicknameActivity() {
        // Reading the default dispatcher initialises its holder first.
        DefaultDispatcher defaultDispatcher = DefaultDispatcherHolder.defaultDispatcher;
        MainDispatcher mainDispatcher = MainDispatcherHolder.mainDispatcher;
        // Both dispatcher arguments are the main dispatcher, as in the full-screen player.
        scope = LogUtil.createScope(mainDispatcher, mainDispatcher);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowHelper.setLightStatusBars(getWindow(), false);

        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        DecorViewWrapper decorWrapper = new DecorViewWrapper(decorView);
        InsetsController insetsController;
        if (Build.VERSION.SDK_INT >= 30) {
            ModernInsetsController modernController = new ModernInsetsController(window.getInsetsController(), decorWrapper);
            insetsController = modernController;
            modernController.window = window;
        } else {
            insetsController = new LegacyInsetsController(window, decorWrapper);
        }
        // Same insets setup as the full-screen player, but with behaviour value 3 instead of 7.
        insetsController.setSystemBarsBehavior(3);
        insetsController.applyInsets();

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_nickname);

        // Views are looked up only after setContentView.
        nicknameInput = findViewById(R.id.nicknameInput);
        statusText = findViewById(R.id.nicknameStatus);
        confirmBtn = findViewById(R.id.confirmBtn);
        progressBar = findViewById(R.id.progressBar);

        LinearLayout greetingLayout = findViewById(R.id.greetingLayout);
        TextView greetingText = findViewById(R.id.greetingText);
        TextView welcomeText = findViewById(R.id.welcomeText);

        // Typing is routed through the watcher, which receives this activity.
        nicknameInput.addTextChangedListener(new NicknameTextWatcher(this, 2));

        confirmBtn.setOnClickListener(new ConfirmClickListener(this, 3));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling the scope stops coroutines launched for this screen once it is destroyed.
        ScopeUtils.cancel(scope);
    }

    /**
     * Enables the button and tints it green (0xFF1DB954) when enabled, grey (0xFF535353)
     * otherwise. The tint always matches the enabled state.
     */
    public static final void setConfirmEnabled(NicknameActivity activity, boolean enabled) {
        activity.confirmBtn.setEnabled(enabled);
        int activeColor = 0xFF1DB954;
        activity.confirmBtn.setBackgroundTintList(ColorStateList.valueOf(enabled ? activeColor : 0xFF535353));
    }
}
