package unnamed;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A dialog's close / cancel button: dismisses the dialog. kind is the slot the caller gives it. */
public final class CancelListener implements Function0<Unit> {
    public final Dialog dialog;
    public final int kind;

    public CancelListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
