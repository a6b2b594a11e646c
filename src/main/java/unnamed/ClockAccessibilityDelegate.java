/*
 * Accessibility delegate for a clock picker's hour or minute control. The constructor picks the
 * minute selection label when mode is 1 and the hour label otherwise. d lets the superclass fill
 * the node info first, then sets extra text built from the picker's current value.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.fenbenor.app.R;

public final class ClockAccessibilityDelegate extends sc {
    public final int mode;
    public final I30 picker;

    public ClockAccessibilityDelegate(Context context, I30 picker, int mode) {
        super(context, mode == 1 ? R.string.material_minute_selection : R.string.material_hour_selection);
        this.picker = picker;
        this.mode = mode;
    }

    @Override
    public final void d(View view, I0 info) {
        switch (this.mode) {
            case 0:
                super.d(view, info);
                Resources resources = view.getResources();
                I30 picker = this.picker;
                // The 24-hour suffix string is chosen when picker.i is 1, the plain hour suffix
                // otherwise, and either is formatted with picker.e() as a decimal string.
                info.k(resources.getString(picker.i == 1 ? R.string.material_hour_24h_suffix : R.string.material_hour_suffix, String.valueOf(picker.e())));
                return;
            default:
                super.d(view, info);
                // Every mode other than 0 takes this branch and formats picker.k into the minute
                // suffix.
                info.k(view.getResources().getString(R.string.material_minute_suffix, String.valueOf(this.picker.k)));
                return;
        }
    }
}
