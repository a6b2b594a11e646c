/*
 * Shows the terms text and two consent checkboxes, one whose label holds a link to the privacy
 * policy, plus an accept button. Both checkboxes feed one shared callback with both boxes and the
 * button; AcceptClickListener handles the accept tap. The scope built in the constructor is
 * cancelled in onDestroy.
 */
package com.fenbenor.app.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenbenor.app.R;

import unnamed.AcceptClickListener;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import unnamed.PlatformUtils;
import unnamed.PrivacyPolicySpan;
import unnamed.ScopeFactory;
import unnamed.ScreenAwakeActivity;
import unnamed.StringsKt;
import unnamed.TosCheckedChangeListener;
import unnamed.UiActionCallback;
import kotlinx.coroutines.CoroutineScope;

public final class TosActivity extends ScreenAwakeActivity {
    public final CoroutineScope scope;

    public TosActivity() {
        // Reading the dispatcher holders initializes them before the scope is built.
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        scope = ScopeFactory.createScope(mainDispatcher, mainDispatcher);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);

        TextView tosText = (TextView) findViewById(R.id.tosText);
        CheckBox tosCheckbox = (CheckBox) findViewById(R.id.tosCheckbox);
        CheckBox privacyCheckbox = (CheckBox) findViewById(R.id.privacyCheckbox);
        TextView acceptBtn = (TextView) findViewById(R.id.acceptBtn);

        tosText.setText(getString(R.string.tos_full_text));

        Intrinsics.checkNotNull(privacyCheckbox);
        String fullText = getString(R.string.tos_checkbox_privacy_full);
        String linkText = getString(R.string.tos_checkbox_privacy_link);

        SpannableString spannable = new SpannableString(fullText);
        // A negative start means the link text is not inside the full label, and the label is
        // shown without a link; if link text of length 14 is found at index 13, both spans cover
        // 13 up to 27.
        int start = StringsKt.indexOf(fullText, linkText, 0, false, 6);
        if (start >= 0) {
            int end = linkText.length() + start;
            spannable.setSpan(new PrivacyPolicySpan(this), start, end, 33);
            spannable.setSpan(new ForegroundColorSpan(-14829228), start, end, 33);
        }

        privacyCheckbox.setText(spannable);
        // LinkMovementMethod routes touches on the label text to clickable spans inside it.
        privacyCheckbox.setMovementMethod(LinkMovementMethod.getInstance());

        // One callback instance is shared so that a change to either checkbox is evaluated against
        // both boxes and the button together.
        UiActionCallback toggleState = new UiActionCallback(tosCheckbox, privacyCheckbox, acceptBtn, 8);
        tosCheckbox.setOnCheckedChangeListener(new TosCheckedChangeListener(toggleState, 0));
        privacyCheckbox.setOnCheckedChangeListener(new TosCheckedChangeListener(toggleState, 1));

        acceptBtn.setOnClickListener(new AcceptClickListener(tosCheckbox, privacyCheckbox, this, acceptBtn, 5));
    }

    @Override
    public final void onDestroy() {
        PlatformUtils.cancelScope(this.scope);
        super.onDestroy();
    }
}
