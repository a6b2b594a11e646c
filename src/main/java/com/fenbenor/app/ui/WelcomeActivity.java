/*
 * Runs the first-run entry screen. onCreate inflates the layout and looks up the button row, the
 * invite and recovery input panels, their error views and the shared progress bar. It then hands
 * these views to listener objects that switch panels, watch typing and focus, handle back presses
 * and run verification. The verification listeners receive this activity and the shared
 * progressBar, which setLoading shows or hides while recording the loading flag.
 * showRecoveryDialog builds, entirely in code, a bottom sheet that displays a code with two
 * actions. completeWelcome stores two preference flags, opens TosActivity and closes this screen,
 * while the coroutine scope lives from the constructor to onDestroy.
 */
package com.fenbenor.app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbenor.app.R;

import unnamed.ClickActionListener;
import unnamed.ClickHandler;
import unnamed.CommonUtils;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import unnamed.FlowMerge;
import unnamed.InputFocusListener;
import unnamed.InviteCodeWatcher;
import unnamed.LogUtil;
import kotlinx.coroutines.Dispatchers;
import unnamed.ScreenAwakeActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import unnamed.ShowInputClickListener;
import unnamed.TrackClickListener2;
import unnamed.VerifyClickListener;
import unnamed.WelcomeBackCallback;

public final class WelcomeActivity extends ScreenAwakeActivity {

    /**
     * Built on the main dispatcher in the constructor and handed to CommonUtils.cancelScope in
     * onDestroy, so it spans this activity's lifetime.
     */
    public final CoroutineScope scope;
    /**
     * Written through setLoading in this class; public, so the listener objects built in onCreate,
     * which receive this activity, can reach it.
     */
    public boolean loading = false;

    public boolean pendingVerify = false;

    public WelcomeActivity() {
        // The same main dispatcher is passed as both arguments to LogUtil.createScope.
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        scope = LogUtil.createScope(mainDispatcher, mainDispatcher);
    }

    public final void completeWelcome() {
        // Mode 0 is MODE_PRIVATE; both flags go through one editor, and apply() updates memory at
        // once while writing to disk in the background.
        getSharedPreferences("fenbenor_prefs", 0).edit()
                .putBoolean("invite_verified", true)
                .putBoolean("recovery_shown", true)
                .apply();
        startActivity(new Intent(this, TosActivity.class));
        // Finishing removes this screen from the back stack, so pressing back in TosActivity does
        // not return here.
        finish();
        // Called right after startActivity and finish, so the switch uses a fade instead of the
        // default activity animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public final void setLoading(boolean active, ProgressBar progress) {
        loading = active;
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden bar also gives up its layout space.
        progress.setVisibility(active ? 0 : 8);
    }

    /**
     * Static and given the activity explicitly. Every size is in dp times density d, so on a
     * density of 2.0 the 20dp side padding becomes 40px.
     */
    public static final void showRecoveryDialog(WelcomeActivity Activity, String code) {
        float d = Activity.getResources().getDisplayMetrics().density;
        final BottomSheetDialog dialog = new BottomSheetDialog(Activity, R.style.Theme_FenbeNor_BottomSheet);
        // Back presses and taps outside do not dismiss the sheet; both button listeners below are
        // given the dialog object.
        dialog.setCancelable(false);
        {
            // getWindow can return null, hence the guard before setting the dim level.
            Window win = dialog.getWindow();
            if (win != null) win.setDimAmount(0.25f);
        }

        LinearLayout root = new LinearLayout(Activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int)(20 * d), (int)(6 * d), (int)(20 * d), (int)(8 * d));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, the same meaning used in every LayoutParams
        // below.
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        GradientDrawable sheetBg = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xFF12231A, 0xFF0B141C, 0xFF18121F}
        );
        float r = 20 * d;
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two top corners are rounded.
        sheetBg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        root.setBackground(sheetBg);

        // A 32x3dp bar centred at the top of the sheet.
        View handle = new View(Activity);
        handle.setBackgroundColor(0x60FFFFFF);
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams((int)(32 * d), (int)(3 * d));
        hp.gravity = Gravity.CENTER_HORIZONTAL;
        hp.bottomMargin = (int)(6 * d);
        handle.setLayoutParams(hp);
        root.addView(handle);

        TextView title = new TextView(Activity);
        title.setText(Activity.getString(R.string.recovery_title));
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(17f);
        title.setGravity(Gravity.CENTER);
        // Passing the current typeface keeps its family and only adds bold.
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        root.addView(title);

        TextView subtitle = new TextView(Activity);
        subtitle.setText(Activity.getString(R.string.recovery_subtitle));
        subtitle.setTextColor(0xFFB3B3B3);
        subtitle.setTextSize(12f);
        subtitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(-1, -2);
        sp.topMargin = (int)(4 * d); sp.bottomMargin = (int)(10 * d);
        subtitle.setLayoutParams(sp);
        root.addView(subtitle);

        LinearLayout codeBox = new LinearLayout(Activity);
        codeBox.setOrientation(LinearLayout.VERTICAL);
        codeBox.setGravity(Gravity.CENTER);
        codeBox.setPadding((int)(14 * d), (int)(10 * d), (int)(14 * d), (int)(10 * d));
        GradientDrawable codeBg = new GradientDrawable();
        codeBg.setCornerRadius(12 * d);
        codeBg.setColor(0x331DB954);
        // The 1dp stroke is truncated to whole pixels, so a density of 1.5 gives a 1px border.
        codeBg.setStroke((int)(1 * d), 0x801DB954);
        codeBox.setBackground(codeBg);
        codeBox.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        TextView codeText = new TextView(Activity);
        // The code is displayed exactly as passed in, with no formatting.
        codeText.setText(code);
        codeText.setTextColor(0xFF1DB954);
        codeText.setTextSize(16f);
        codeText.setGravity(Gravity.CENTER);
        codeText.setTypeface(codeText.getTypeface(), Typeface.BOLD);
        codeText.setLetterSpacing(0.03f);
        codeBox.addView(codeText);
        root.addView(codeBox);

        TextView shownOnce = new TextView(Activity);
        shownOnce.setText(Activity.getString(R.string.recovery_shown_once));
        shownOnce.setTextColor(0xFFFF8A65);
        shownOnce.setTextSize(11f);
        shownOnce.setGravity(Gravity.CENTER);
        shownOnce.setLetterSpacing(0.08f);
        LinearLayout.LayoutParams swp = new LinearLayout.LayoutParams(-1, -2);
        swp.topMargin = (int)(6 * d); swp.bottomMargin = (int)(10 * d);
        shownOnce.setLayoutParams(swp);
        root.addView(shownOnce);

        TextView copyBtn = new TextView(Activity);
        copyBtn.setText(Activity.getString(R.string.recovery_copy_and_continue));
        copyBtn.setTextSize(14f);
        copyBtn.setTypeface(copyBtn.getTypeface(), Typeface.BOLD);
        copyBtn.setTextColor(0xFFFFFFFF);
        copyBtn.setGravity(Gravity.CENTER);
        GradientDrawable copyBg = new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0xFF1DB954, 0xFF0FA84A}
        );
        copyBg.setCornerRadius(24 * d);
        copyBtn.setBackground(copyBg);
        copyBtn.setClickable(true); copyBtn.setFocusable(true);
        // Fixed 42dp height rather than wrap-content, so the pill shape stays the same whatever
        // the text length.
        copyBtn.setLayoutParams(new LinearLayout.LayoutParams(-1, (int)(42 * d)));
        // The listener receives the activity, the code, the dialog and the value 10.
        copyBtn.setOnClickListener(new ClickActionListener(Activity, code, dialog, 10));
        root.addView(copyBtn);

        TextView skipBtn = new TextView(Activity);
        skipBtn.setText(Activity.getString(R.string.recovery_continue_without_copy));
        skipBtn.setTextSize(12f);
        skipBtn.setTextColor(0xFF8E8E8E);
        skipBtn.setGravity(Gravity.CENTER);
        skipBtn.setClickable(true); skipBtn.setFocusable(true);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(-1, (int)(32 * d));
        slp.topMargin = (int)(2 * d);
        skipBtn.setLayoutParams(slp);
        // The listener receives the dialog, the value 21 and the activity.
        skipBtn.setOnClickListener(new ClickHandler(dialog, 21, Activity));
        root.addView(skipBtn);

        // Content is attached before show so the sheet opens with its full layout.
        dialog.setContentView(root);
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, giving scrollView room to
        // bring the focused input into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_welcome);

        // Every lookup comes after setContentView; before it, findViewById would return null.
        View buttonsLayout             = findViewById(R.id.buttonsLayout);
        View inviteInputLayout         = findViewById(R.id.inviteInputLayout);
        View recoveryInputLayout       = findViewById(R.id.recoveryInputLayout);
        EditText inviteCodeInput      = (EditText) findViewById(R.id.inviteCodeInput);
        EditText recoveryInput        = (EditText) findViewById(R.id.recoveryInput);
        TextView inviteError          = (TextView) findViewById(R.id.inviteError);
        TextView recoveryError        = (TextView) findViewById(R.id.recoveryError);
        ProgressBar progressBar       = (ProgressBar) findViewById(R.id.progressBar);
        ScrollView scrollView         = (ScrollView) findViewById(R.id.scrollView);
        View languageButton            = (View) findViewById(R.id.languageButton);
        TextView languageFlag          = (TextView) findViewById(R.id.languageFlag);

        // The flag text is a string resource ID chosen by FlowMerge.languageFlagRes for this
        // context.
        languageFlag.setText(getString(FlowMerge.languageFlagRes(this)));

        languageButton.setOnClickListener(new TrackClickListener2(this, 15));

        // The watcher is given the same field it is attached to.
        inviteCodeInput.addTextChangedListener(new InviteCodeWatcher(this, inviteCodeInput));

        // Registered with this activity as lifecycle owner, so the dispatcher only consults the
        // callback while the activity is started and drops it on destroy.
        getOnBackPressedDispatcher().addCallback(this, new WelcomeBackCallback(inviteInputLayout, recoveryInputLayout, buttonsLayout, this));

        // The two ShowInputClickListener instances pass the invite and recovery panels in swapped
        // positions. Each also gets its own input field and the mode value 0 or 1.
        findViewById(R.id.haveInviteBtn).setOnClickListener(
            new ShowInputClickListener(buttonsLayout, recoveryInputLayout, inviteInputLayout, inviteCodeInput, scrollView, 0)
        );

        findViewById(R.id.haveRecoveryBtn).setOnClickListener(
            new ShowInputClickListener(buttonsLayout, inviteInputLayout, recoveryInputLayout, recoveryInput, scrollView, 1)
        );

        // Both focus listeners share scrollView and differ in mode value and the panel they
        // receive.
        inviteCodeInput.setOnFocusChangeListener(new InputFocusListener(scrollView, 0, inviteInputLayout));
        recoveryInput.setOnFocusChangeListener(new InputFocusListener(scrollView, 1, recoveryInputLayout));

        // Both verify buttons share progressBar and differ in input, error view and the trailing 0
        // or 1 value.
        findViewById(R.id.verifyBtn).setOnClickListener(
            new VerifyClickListener(this, inviteCodeInput, inviteError, progressBar, 0)
        );

        findViewById(R.id.recoveryVerifyBtn).setOnClickListener(
            new VerifyClickListener(this, recoveryInput, recoveryError, progressBar, 1)
        );
    }

    @Override
    public final void onDestroy() {
        // The scope is cancelled before the superclass tears down the activity.
        CommonUtils.cancelScope(scope);
        super.onDestroy();
    }
}
