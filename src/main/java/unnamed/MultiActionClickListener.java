/*
 * Click listener that runs one of three unrelated actions, chosen by which constructor built it.
 * Each constructor sets mode and puts its arguments into the shared Object fields, and onClick
 * casts those fields back according to mode. Because of this, a field's meaning depends on the
 * mode. Mode 0 toggles a boolean preference and updates a fast-dial view, mode 1 swaps a sheet for
 * a changelog dialog, and mode 2 asks for confirmation before an action runs.
 */
package unnamed;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.SettingsActivity;
import com.fenbenor.app.ui.fastdial.FastDialView;

import java.util.List;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Holds a different type in each mode: an ImageView in mode 0, a String in mode 1 and an
     * ActivityHolder in mode 2. The other Object fields are reused the same way.
     */
    public final Object view;
    public final Object primary;
    /**
     * 0, 1 or 2, set by the constructor; any value other than 0 or 1 takes the third branch in
     * onClick.
     */
    public final int mode;
    public final String key;
    public final Object secondary;
    public final Object items;
    public final Object extra;

    /**
     * Mode 0: key is the preference name, secondary is the container that animates, extra is the
     * fast-dial view and view is its toggle icon.
     */
    public MultiActionClickListener(SharedPreferences sharedPreferences, String str, View view, MainActivity mainActivity, FastDialView fastDialView, ImageView imageView) {
        this.mode = 0;
        this.primary = sharedPreferences;
        this.key = str;
        this.secondary = view;
        this.items = mainActivity;
        this.extra = fastDialView;
        this.view = imageView;
    }

    /**
     * Mode 1: key fills the version title, items holds ChangelogItem rows, and extra and view are
     * handed to the back button's action.
     */
    public MultiActionClickListener(BottomSheetDialog sheetDialog, SettingsActivity settingsActivity, String str, List list, List list2, String str2) {
        this.mode = 1;
        this.primary = sheetDialog;
        this.secondary = settingsActivity;
        this.key = str;
        this.items = list;
        this.extra = list2;
        this.view = str2;
    }

    /**
     * Mode 2: key must be non-empty for the click to do anything; primary and secondary form the
     * dialog message, and extra is the sheet handed to the confirm action.
     */
    public MultiActionClickListener(String str, MainActivity mainActivity, String str2, String str3, BottomSheetDialog sheetDialog, ActivityHolder activityHolder) {
        this.mode = 2;
        this.key = str;
        this.items = mainActivity;
        this.primary = str2;
        this.secondary = str3;
        this.extra = sheetDialog;
        this.view = activityHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = this.key;
        Object obj = this.view;
        Object obj2 = this.extra;
        Object obj3 = this.secondary;
        Object obj4 = this.primary;
        Object obj5 = this.items;
        switch (this.mode) {
            case 0:
                SharedPreferences sharedPreferences = (SharedPreferences) obj4;
                // Flips the stored flag; a missing key counts as false, so the first click stores
                // true.
                boolean z = !sharedPreferences.getBoolean(str, false);
                // apply() writes asynchronously, and the new value z is passed on directly instead
                // of being read back.
                sharedPreferences.edit().putBoolean(str, z).apply();
                // Begun before the view change so that the fast-dial change inside this container
                // animates.
                TransitionManager.beginDelayedTransition((ViewGroup) ((View) obj3));
                FastDialView fastDialView = (FastDialView) obj2;
                ((MainActivity) obj5).getClass();
                MainActivity.toggleFastDial(fastDialView, (ImageView) obj, z, true);
                return;
            case 1:
                ((BottomSheetDialog) obj4).dismiss();
                SettingsActivity settingsActivity = (SettingsActivity) obj3;
                // Density turns dp sizes into pixels; at density 2.0 the 14 dp row padding becomes
                // 28 px.
                float f = settingsActivity.getResources().getDisplayMetrics().density;
                String string = settingsActivity.getString(R.string.dialog_version_fmt, str);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // The pair gives the dialog and the vertical container that receives the scroll
                // list and the back button.
                Pair pair2 = DialogUtils.createDialog(settingsActivity, string);
                Dialog dialog = (BottomSheetDialog) pair2.getFirst();
                ViewGroup viewGroup = (LinearLayout) pair2.getSecond();
                ScrollView scrollView = new ScrollView(settingsActivity);
                // MATCH_PARENT width, WRAP_CONTENT height and weight 1, so the list takes the
                // spare height and the back button stays below it.
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
                LinearLayout linearLayout = new LinearLayout(settingsActivity);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(0, 0, 0, (int) (8 * f));
                scrollView.addView(linearLayout);
                // Builds one horizontal row per entry: a fixed 34 dp icon column, then a column
                // that takes the rest of the width, with the bold white title above the smaller
                // description. An empty list gives an empty scroll area.
                for (ChangelogItem versionEntry : (List<ChangelogItem>) obj5) {
                    LinearLayout linearLayout2 = new LinearLayout(settingsActivity);
                    linearLayout2.setOrientation(0);
                    linearLayout2.setBackgroundColor(-15066598);
                    int i2 = (int) (14 * f);
                    int i3 = (int) (12 * f);
                    linearLayout2.setPadding(i2, i3, i2, i3);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.bottomMargin = (int) (4 * f);
                    linearLayout2.setLayoutParams(layoutParams);
                    TextView textView = new TextView(settingsActivity);
                    textView.setText(versionEntry.getIcon());
                    textView.setTextSize(20.0f);
                    textView.setLayoutParams(new LinearLayout.LayoutParams((int) (34 * f), -2));
                    linearLayout2.addView(textView);
                    LinearLayout linearLayout3 = new LinearLayout(settingsActivity);
                    linearLayout3.setOrientation(1);
                    linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                    TextView textView2 = new TextView(settingsActivity);
                    textView2.setText(versionEntry.getTitle());
                    textView2.setTextColor(-1);
                    textView2.setTextSize(15.0f);
                    textView2.setTypeface(textView2.getTypeface(), 1);
                    linearLayout3.addView(textView2);
                    TextView textView3 = new TextView(settingsActivity);
                    textView3.setText(versionEntry.getDescription());
                    textView3.setTextColor(-5000269);
                    textView3.setTextSize(13.0f);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams2.topMargin = (int) (2 * f);
                    textView3.setLayoutParams(layoutParams2);
                    linearLayout3.addView(textView3);
                    linearLayout2.addView(linearLayout3);
                    linearLayout.addView(linearLayout2);
                }
                viewGroup.addView(scrollView);
                String string2 = settingsActivity.getString(R.string.common_back);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                // Forwards the dialog, the activity, the extra list and the view string, with an
                // action code of 2, to the back action.
                viewGroup.addView(DialogUtils.createButton(settingsActivity, string2, false, new DispatchAction(dialog, settingsActivity, (List) obj2, (String) obj, 2)));
                dialog.show();
                return;
            default:
                // An empty key makes the click do nothing.
                if (str.length() > 0) {
                    MainActivity mainActivity = (MainActivity) obj5;
                    String string3 = mainActivity.getString(R.string.profile_play_song_title);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                    String str2 = (String) obj4;
                    String str3 = (String) obj3;
                    // The message joins the two strings with an em dash, for example "A — B".
                    String b = str2 + " — " + str3;
                    String string4 = mainActivity.getString(R.string.dialog_play);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                    String string5 = mainActivity.getString(R.string.common_no);
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                    // Confirming hands the sheet, the holder, the key and both strings to
                    // DispatchAction; the cancel label comes from common_no.
                    DialogUtils.showConfirmDialog(mainActivity, string3, b, string4, string5, false, null, new DispatchAction((BottomSheetDialog) obj2, (ActivityHolder) obj, str, str2, str3), 48);
                    return;
                }
                return;
        }
    }
}
