package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenbenor.app.network.ApiClient;
import com.fenbenor.app.ui.TosActivity;

/** The "privacy policy" link in the terms checkbox: opens the policy page served by the backend. */
public final class PrivacyPolicySpan extends ClickableSpan {
    public final TosActivity activity;

    public PrivacyPolicySpan(TosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse(ApiClient.INSTANCE.getBaseUrlForHealthCheck() + "/privacy");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
