/*
 * Closes a bottom sheet when its view reports state 5, and ignores every other state. With kind 0
 * it cancels a BottomSheetDialog target; with any other kind it calls dismissAfterAnimation on a
 * BottomSheetDialogFragment target. onLayout reads kind and does nothing else.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public final class DialogSheetCallback extends ViewCallback {
    public final int kind;
    public final Object target;

    private final void onViewDetached(View view) {
    }

    /**
     * kind decides how target is cast. So target must be a BottomSheetDialog when kind is 0 and a
     * BottomSheetDialogFragment otherwise, or onViewChanged throws ClassCastException on state 5.
     */
    public DialogSheetCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onLayout(View view) {
        int kind = this.kind;
    }

    @Override
    public final void onViewChanged(int i, View view) {
        switch (this.kind) {
            case 0:
                if (i == 5) {
                    ((BottomSheetDialog) this.target).cancel();
                    return;
                }
                return;
            default:
                if (i == 5) {
                    ((BottomSheetDialogFragment) this.target).dismissAfterAnimation();
                    return;
                }
                return;
        }
    }

    private final void onViewReleased(View view) {
    }
}
