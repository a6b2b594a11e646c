/*
 * Shows a RecognizeSheet under the tag "recognize", passing fromPlayer in its arguments as
 * "from_player".
 */
package unnamed;

import android.os.Bundle;

import com.fenbenor.app.ui.recognize.RecognizeSheet;

public final class RecognizeSheetLauncher {
    public static void show(androidx.fragment.app.FragmentManager fm, boolean fromPlayer) {
        // Do nothing if the sheet is already shown.
        if (fm.findFragmentByTag("recognize") != null) return;
        RecognizeSheet sheet = new RecognizeSheet();
        Bundle args = new Bundle();
        args.putBoolean("from_player", fromPlayer);
        sheet.setArguments(args);
        // This tag must match the findFragmentByTag lookup above, or repeated calls would add
        // duplicate sheets.
        sheet.show(fm, "recognize");
    }
}
