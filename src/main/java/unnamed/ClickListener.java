/*
 * One listener class serves every button of the photo upload screen, and the kind fixed at
 * construction picks the action on each click. Two kinds share the image picker. Every other
 * nonzero kind opens a bottom sheet that is built in code on each click, sized by screen density.
 * The sheet's continue button passes the dialog and the activity to ClickHandler, while its cancel
 * button only closes the sheet.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.PhotoUploadActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The photo upload buttons: 0 back, 1 choose a photo, 2 the photo frame (also picks a photo),
 * 3 confirm, which asks once more in a sheet whose confirm button uploads (ClickHandler 12).
 */
public final class ClickListener implements View.OnClickListener {
    public final PhotoUploadActivity activity;
    public final int kind;

    public ClickListener(PhotoUploadActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0, 1 or 2 reaches the confirm sheet, not just 3.
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
            case 2:
                // The MIME filter limits the picker to images, and the launcher registered by the
                // activity receives the result.
                activity.pickPhotoLauncher.launch("image/*");
                return;
            default:
                showConfirmSheet();
        }
    }

    private void showConfirmSheet() {
        // Density turns the dp sizes below into pixels. At density 2.0, the 20 dp side padding
        // becomes 40 px and the preview becomes 200 px square.
        float d = activity.getResources().getDisplayMetrics().density;
        BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.Theme_FenbeNor_BottomSheet);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding((int) (20 * d), (int) (16 * d), (int) (20 * d), (int) (16 * d));

        // Without a selected bitmap, the sheet shows only the title and the two buttons.
        if (activity.selectedBitmap != null) {
            ImageView preview = new ImageView(activity);
            preview.setImageBitmap(activity.selectedBitmap);
            int size = (int) (100 * d);
            root.addView(preview, new LinearLayout.LayoutParams(size, size));
        }

        TextView title = new TextView(activity);
        title.setText(activity.getString(R.string.photo_confirm_title));
        title.setTextSize(17f);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, (int) (12 * d), 0, (int) (16 * d));
        root.addView(title);

        TextView confirm = new TextView(activity);
        confirm.setId(R.id.photoConfirmUploadBtn);
        confirm.setText(activity.getString(R.string.common_continue));
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
        confirm.setOnClickListener(new ClickHandler(dialog, 12, activity));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so each button spans the
        // sheet.
        root.addView(confirm, new LinearLayout.LayoutParams(-1, -2));

        TextView cancel = new TextView(activity);
        cancel.setText(activity.getString(R.string.common_cancel));
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
        // Cancel only dismisses the sheet, so no upload starts.
        cancel.setOnClickListener(v -> dialog.dismiss());
        root.addView(cancel, new LinearLayout.LayoutParams(-1, -2));

        dialog.setContentView(root);
        dialog.show();
    }
}
