/*
 * Routes a click to one Function0 according to the fixed kind. Kinds 0, 1 and any other value
 * outside 2 to 5 invoke the action directly. Kinds 2 to 5 pass the action and the clicked view to
 * static helpers in the TV chat overlay, the two TV grid view holders and the TV language picker.
 */
package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

import com.fenbenor.app.ui.PodcastChannelActivity;
import com.fenbenor.app.ui.tv.TvChatOverlay;
import com.fenbenor.app.ui.tv.TvGridAdapter;
import com.fenbenor.app.ui.tv.TvLanguagePickerDialog;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ActionClickListener(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        Function0 action = this.action;
        // kind is final, so a given listener always takes the same branch; only the helper
        // branches receive the view.
        switch (kind) {
            case 0:
                action.invoke();
                return;
            case 1:
                action.invoke();
                return;
            case 2:
                TvChatOverlay.invokeButtonAction(action, view);
                return;
            case 3:
                TvGridAdapter.FeaturedViewHolder.invokeClick(action, view);
                return;
            case 4:
                TvGridAdapter.NormalViewHolder.invokeClick(action, view);
                return;
            case 5:
                TvLanguagePickerDialog.invokeRowClick(action, view);
                return;
            default:
                action.invoke();
                return;
        }
    }
}
