package unnamed;

import android.app.Dialog;
import android.view.View;

/** The sheet's "adjust" button: closes the sheet so the user can keep editing. kind is the slot the caller gives it. */
public final class SheetAdjustListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public SheetAdjustListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
