/*
 * Runs one of three UI actions chosen by kind, each using the argument and the context wrapper
 * cast to a different type. Kind 0 takes a percentage-like integer and reposts a receive-progress
 * notification from a peer-sharing service. Kind 1 takes a check array, keeps the matching entries
 * of a tag list, and saves them from the settings screen. Any other kind takes a three-flag array,
 * stores duration filters in preferences, and invalidates recommendations. Callers must pair each
 * kind with the right argument and wrapper types, or the casts throw ClassCastException.
 */
package unnamed;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.MusicTags;
import com.fenbenor.app.p2p.P2pShareService;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ActionLambda implements Function1 {
    public final int kind;
    public final Object argument;
    public final ContextWrapper contextWrapper;

    /**
     * Note the argument order: the kind-specific payload comes first, then the context wrapper,
     * then the kind that selects the branch in invoke.
     */
    public ActionLambda(Object obj, ContextWrapper contextWrapper, int i) {
        this.kind = i;
        this.argument = obj;
        this.contextWrapper = contextWrapper;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        ContextWrapper contextWrapper = this.contextWrapper;
        Object obj2 = this.argument;
        switch (this.kind) {
            case 0:
                int intValue = ((Integer) obj).intValue();
                P2pShareManager p2pShareManager = (P2pShareManager) obj2;
                String str = p2pShareManager.senderName.getValue();
                P2pShareService service = (P2pShareService) contextWrapper;
                // An empty sender name falls back to the generic text, so the notification never
                // shows a blank name.
                String string = str.length() > 0 ? service.getString(R.string.p2p_notif_receiving_fmt, str) : service.getString(R.string.p2p_notif_receiving);
                KotlinChecks.checkNotNull(string);
                // Reusing the fixed id 2001 makes each progress update replace the previous
                // notification instead of stacking new ones.
                service.getSystemService(NotificationManager.class).notify(2001, service.buildProgressNotification(intValue, string));
                return unit;
            case 1:
                boolean[] zArr = (boolean[]) obj;
                KotlinChecks.checkNotNullParameter(zArr, "finalChecked");
                ArrayList arrayList = new ArrayList();
                Iterator it = ((List) obj2).iterator();
                int i3 = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    int i4 = i3 + 1;
                    // The index only goes negative after counting past Integer.MAX_VALUE items,
                    // which this check turns into an explicit overflow error.
                    if (i3 < 0) {
                        KotlinChecks.throwIndexOverflow();
                        throw null;
                    }
                    // The flags are parallel to the list and must be at least as long as it. For
                    // example, the list [a, b, c] with flags [true, false, true] keeps {a, c}.
                    if (zArr[i3]) {
                        arrayList.add(next);
                    }
                    i3 = i4;
                }
                // Converting to a set collapses duplicate tag names before they are saved.
                Set<String> selectedTags = CollectionUtils.toSet(arrayList);
                MusicTags musicTags = MusicTags.INSTANCE;
                SettingsActivity settingsActivity = (SettingsActivity) contextWrapper;
                musicTags.saveSelectedTags(settingsActivity, selectedTags);
                Toast.makeText(settingsActivity, settingsActivity.getString(R.string.settings_music_style_saved), 0).show();
                settingsActivity.updateMusicStyleSummary();
                return unit;
            default:
                boolean[] zArr2 = (boolean[]) obj;
                KotlinChecks.checkNotNullParameter(zArr2, "finalChecked");
                // The array must hold at least three flags, read in the order short, long, live.
                boolean z = zArr2[0];
                boolean z2 = zArr2[1];
                boolean z3 = zArr2[2];
                // Nothing selected means no filtering: enable all three
                boolean z4 = z || z2 || z3;
                if (!z4) {
                    z = true;
                }
                if (!z4) {
                    z2 = true;
                }
                if (!z4) {
                    z3 = true;
                }
                ((SharedPreferences) obj2).edit().putBoolean("filter_short", z).putBoolean("filter_long", z2).putBoolean("filter_live", z3).apply();
                SettingsActivity settingsActivity2 = (SettingsActivity) contextWrapper;
                settingsActivity2.updateDurationFilterSummary();
                FenbeNorService.Companion.getClass();
                FenbeNorService fenbeNorService = FenbeNorService.instance;
                // The in-memory cache is cleared only when a service instance exists. The
                // persisted dirty flag below is written either way.
                if (fenbeNorService != null) {
                    fenbeNorService.invalidateRecoCache();
                }
                settingsActivity2.getSharedPreferences("fenbenor_reco_cache", 0).edit().putBoolean("dirty", true).apply();
                Toast.makeText(settingsActivity2, settingsActivity2.getString(R.string.settings_filter_saved), 0).show();
                return unit;
        }
    }
}
