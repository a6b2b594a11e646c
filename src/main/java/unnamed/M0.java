/*
 * Sets an accessibility record's source to the view's virtual descendant with the given id.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public abstract class M0 {
    public static void a(AccessibilityRecord record, View view, int i) {
        record.setSource(view, i);
    }
}
