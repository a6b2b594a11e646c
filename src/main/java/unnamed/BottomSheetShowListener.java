/*
 * When the bottom sheet dialog is shown, makes its sheet container transparent. It then opens the
 * sheet fully expanded, skips the collapsed state and uses the container's current height as the
 * peek height.
 */
package unnamed;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenbenor.app.R;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;

    public BottomSheetShowListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        FrameLayout frameLayout = (FrameLayout) this.dialog.findViewById(R.id.design_bottom_sheet);
        // If the dialog has no design_bottom_sheet view, the dialog is left as it is.
        if (frameLayout != null) {
            frameLayout.setBackgroundColor(0);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
            KotlinHelpers.checkExpressionNotNull(bottomSheetBehavior, "from(...)");
            bottomSheetBehavior.setSkipCollapsed(true);
            bottomSheetBehavior.setPeekHeight(frameLayout.getHeight());
            // State 3 is BottomSheetBehavior.STATE_EXPANDED.
            bottomSheetBehavior.setState(3);
        }
    }
}
