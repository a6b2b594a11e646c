/*
 * Shows an animated success screen. The logo, title and subtitle start fully transparent and fade
 * in on staggered delays, and the subtitle greets the stored nickname when one exists. After 2500
 * ms a DispatchRunnable receives the three views and this activity, while back presses do nothing.
 */
package com.fenbenor.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenor.app.R;

import unnamed.DispatchRunnable;
import unnamed.ScreenAwakeActivity;
import unnamed.StringChecks;
import unnamed.ViewRunnable;

public final class WelcomeSuccessActivity extends ScreenAwakeActivity {

    @Override
    public final void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_welcome_success);

        ImageView logo      = (ImageView) findViewById(R.id.successLogo);
        TextView title      = (TextView) findViewById(R.id.successTitle);
        TextView subtitle   = (TextView) findViewById(R.id.successSubtitle);

        // The default is "", and together with the blank check this leaves the layout's own
        // subtitle text when no usable nickname is stored.
        String nickname = getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
                .getString("user_nickname", "");
        if (nickname != null && !StringChecks.isBlank((CharSequence) nickname)) {
            String hello = getString(R.string.welcome_success_hello, nickname);
            subtitle.setText(hello);
        }

        logo.setAlpha(0f);
        title.setAlpha(0f);
        subtitle.setAlpha(0f);

        // The logo fades in while growing to 110% over 500 ms; its end action is a ViewRunnable
        // given the logo and 1.
        logo.animate()
            .alpha(1f).scaleX(1.1f).scaleY(1.1f)
            .setDuration(500)
            .withEndAction(new ViewRunnable(logo, 1))
            .start();

        // The title fades in from 300 to 700 ms and the subtitle from 500 to 900 ms, both well
        // before the 2500 ms callback.
        title.animate().alpha(1f).setStartDelay(300).setDuration(400).start();

        subtitle.animate().alpha(1f).setStartDelay(500).setDuration(400).start();

        // The content root serves only as the host view for the delayed post.
        View root = findViewById(android.R.id.content);
        root.postDelayed(new DispatchRunnable(logo, title, subtitle, this, 4), 2500);
    }
}
