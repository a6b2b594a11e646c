/*
 * Collects flow values for a PlayerActivity's quality button. With kind 0, each emitted list of
 * qualities decides whether the button is visible. Any other kind treats each emitted value as a
 * label for the button text. The activity's qualityBtn must be initialized before the first value
 * arrives, or emit throws the uninitialized-property exception. emit never suspends and always
 * returns Unit.
 */
package unnamed;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import com.fenbenor.app.ui.PlayerActivity;

import java.util.List;

public final class QualityButtonUpdater implements FlowCollector {
    // 0 toggles the button from the quality list, otherwise it shows the selected label
    public final int kind;
    public final PlayerActivity activity;

    public QualityButtonUpdater(PlayerActivity playerActivity, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
    }

    @Override
    public final Object emit(Object o, Continuation completion) {
        switch (this.kind) {
            case 0: {
                List qualities = (List) o;
                // With only one quality there is nothing to choose, so an empty or single-entry
                // list hides the button. Two or more qualities show it.
                if (qualities.size() > 1) {
                    View v = this.activity.qualityBtn;
                    if (v == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("qualityBtn");
                        throw null;
                    }
                    v.setVisibility(View.VISIBLE);
                } else {
                    View v = this.activity.qualityBtn;
                    if (v == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("qualityBtn");
                        throw null;
                    }
                    v.setVisibility(View.GONE);
                }
                return Unit.INSTANCE;
            }
            default: {
                String label = (String) o;
                // A null label leaves the current button text unchanged.
                if (label != null) {
                    TextView qualityBtn = this.activity.qualityBtn;
                    if (qualityBtn == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("qualityBtn");
                        throw null;
                    }
                    qualityBtn.setText(label);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
