/*
 * Runs a user search as the search field changes. After each edit the text is trimmed and the
 * activity's previous searchJob is cancelled. A query under two characters clears
 * resultsContainer. Otherwise a new coroutine on the activity's scope runs loadUsers with the
 * container, activity, dialog and query, and its Job is stored in activity.searchJob so the next
 * edit can cancel it.
 */
package unnamed;
import kotlinx.coroutines.Job;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.fenbenor.app.ui.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final LinearLayout resultsContainer;
    public final BottomSheetDialog dialog;

    public SearchTextWatcher(MainActivity mainActivity, LinearLayout linearLayout, BottomSheetDialog bottomSheetDialog) {
        this.activity = mainActivity;
        this.resultsContainer = linearLayout;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text;
        String query;
        // A null Editable falls back to an empty query, which takes the clearing branch below.
        if (editable == null || (text = editable.toString()) == null || (query = kotlin.text.StringsKt.trim((CharSequence) text).toString()) == null) {
            query = "";
        }
        MainActivity activity = this.activity;
        // The earlier searchJob is cancelled before the length check, so this also happens when
        // the new query is too short.
        Job searchJob = activity.searchJob;
        if (searchJob != null) {
            searchJob.cancel((java.util.concurrent.CancellationException) null);
        }
        // Trimming comes first: "  a " becomes "a" and clears the list, while " ab" becomes "ab"
        // and starts a search.
        if (query.length() < 2) {
            this.resultsContainer.removeAllViews();
            return;
        }
        LinearLayout container = this.resultsContainer;
        BottomSheetDialog sheet = this.dialog;
        // Fresh locals give the lambda effectively final values to capture.
        String q = query;
        activity.searchJob = kotlinx.coroutines.BuildersKt.launch(activity.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> LoadUsersCoroutineKt.loadUsers(container, activity, sheet, q, cont));
    }

    /**
     * Only the finished text matters, so the before and during callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
