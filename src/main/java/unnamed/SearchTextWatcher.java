package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.fenbenor.app.ui.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final LinearLayout resultsContainer;
    public final z9 dialog;

    public SearchTextWatcher(MainActivity mainActivity, LinearLayout linearLayout, z9 bottomSheetDialog) {
        this.activity = mainActivity;
        this.resultsContainer = linearLayout;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text;
        String query;
        // A null editable or null text falls back to an empty query, which the length check below
        // rejects as too short.
        if (editable == null || (text = editable.toString()) == null || (query = b10.o0(text).toString()) == null) {
            query = "";
        }
        MainActivity activity = this.activity;
        // The earlier searchJob gets c(null) before the length check, so this also happens when
        // the new query is too short.
        Lv searchJob = activity.searchJob;
        if (searchJob != null) {
            searchJob.c(null);
        }
        // A query under two characters clears the results and starts no job, and searchJob keeps
        // its old reference.
        if (query.length() < 2) {
            this.resultsContainer.removeAllViews();
            return;
        }
        activity.searchJob = T9.d0(activity.coroutineScope, null, new LoadUsersCoroutine(this.resultsContainer, activity, this.dialog, query, null), 3);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
