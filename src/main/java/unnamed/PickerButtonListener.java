/*
 * Handles clicks for a Material time picker's buttons, choosing behavior by the action code fixed
 * at construction: 0 runs the picker's positive listeners, 1 its negative listeners, and any other
 * value flips between the two input modes.
 */
package unnamed;

import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

import java.util.Iterator;

public final class PickerButtonListener implements View.OnClickListener {
    public final int action;
    public final MaterialTimePicker picker;

    public PickerButtonListener(MaterialTimePicker materialTimePicker, int action) {
        this.action = action;
        this.picker = materialTimePicker;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Positive button
                MaterialTimePicker materialTimePicker = this.picker;
                // Every registered listener receives the clicked view, in iteration order, before
                // the dialog is dismissed.
                Iterator it = materialTimePicker.positiveButtonListeners.iterator();
                while (it.hasNext()) {
                    View.OnClickListener onClickListener = (View.OnClickListener) it.next();
                    onClickListener.onClick(view);
                }
                // Dismissal comes after the listeners, so they run while the picker is still
                // showing.
                materialTimePicker.dismiss();
                return;
            case 1:
                // Negative button
                MaterialTimePicker materialTimePicker2 = this.picker;
                Iterator it2 = materialTimePicker2.negativeButtonListeners.iterator();
                while (it2.hasNext()) {
                    View.OnClickListener onClickListener2 = (View.OnClickListener) it2.next();
                    onClickListener2.onClick(view);
                }
                materialTimePicker2.dismiss();
                return;
            default:
                // Toggles between clock and keyboard input
                MaterialTimePicker materialTimePicker3 = this.picker;
                // Input mode 0 becomes 1 and any other value becomes 0; updateInputMode then
                // redraws the picker using the mode button.
                materialTimePicker3.inputMode = materialTimePicker3.inputMode == 0 ? 1 : 0;
                materialTimePicker3.updateInputMode(materialTimePicker3.modeButton);
                return;
        }
    }
}
