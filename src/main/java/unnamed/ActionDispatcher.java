/*
 * Adapts one Kotlin one-argument function to several call sites. The integer kind, fixed at
 * construction, picks the behaviour, and each case casts the stored target and the argument to the
 * types it needs. Kind 0 tests whether a string is in a set, and kind 3 prefixes a TextView label.
 * Kinds 1, 2 and any other value forward to static handlers on their targets.
 */
package unnamed;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.widget.TextView;

import com.fenbenor.app.domain.tool.SearchMusicTool;
import com.fenbenor.app.network.SearchResult;
import com.fenbenor.app.ui.SettingsActivity;
import com.fenbenor.app.ui.recognize.RecognizeSheet;
import com.fenbenor.app.ui.tv.TvPlaybackActivity;

import java.util.LinkedHashSet;

// One callback class shared by several call sites; kind picks the behaviour.
public final class ActionDispatcher implements Function1 {
    public final int kind;
    public final Object target;

    public ActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        Object objP;
        // The target is typed Object, so a kind paired with the wrong target type fails with
        // ClassCastException only when invoked.
        Object obj2 = this.target;
        switch (this.kind) {
            case 0:
                String vid = (String) obj;
                KotlinHelpers.checkParameterNotNull(vid, "vid");
                // A null vid fails the check before the lookup, and the result is boxed because
                // Function1 returns Object.
                return Boolean.valueOf(((LinkedHashSet) obj2).contains(vid));
            case 1:
                objP = RecognizeSheet.onHistoryItemSelected((RecognizeSheet) obj2, (RecognizedHistoryItem) obj);
                break;
            case 2:
                objP = SearchMusicTool.formatResult((SearchMusicTool) obj2, (SearchResult) obj);
                break;
            case 3:
                String newName = (String) obj;
                KotlinHelpers.checkParameterNotNull(newName, "newName");
                ((TextView) obj2).setText("📺 ".concat(newName));
                // Side-effect cases still return Unit because the Kotlin caller expects a value.
                objP = Unit.INSTANCE;
                break;
            // Every kind other than 0 to 3 lands here, so the argument must then be an Integer.
            default:
                objP = TvPlaybackActivity.onItemSelected((TvPlaybackActivity) obj2, ((Integer) obj).intValue());
                break;
        }
        return objP;
    }
}
