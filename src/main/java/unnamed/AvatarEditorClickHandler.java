/*
 * Handles the clicks of the avatar editor screen, and each instance performs the action chosen by
 * the integer given at construction. Actions 0 and 1 switch the activity between its male and
 * female presets while carrying over the skin and clothes colour. Action 2 closes the activity,
 * and action 3 resets the options to the current gender's preset. Any other value builds a
 * confirmation bottom sheet in code and shows it. The gender and reset paths write the activity's
 * isMale and options fields directly, then ask the activity to redraw its controls and preview.
 */
package unnamed;
import coil.transform.CircleCropTransformation;
import coil.request.ImageRequest;
import coil.ImageLoader;
import coil.Coil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.AvatarEditorActivity;

import java.util.List;

public final class AvatarEditorClickHandler implements View.OnClickListener {
    /**
     * Selects the branch of onClick; every value other than 0 to 3 opens the confirmation sheet.
     */
    public final int actionId;
    public final AvatarEditorActivity activity;

    public AvatarEditorClickHandler(AvatarEditorActivity avatarEditorActivity, int i) {
        this.actionId = i;
        this.activity = avatarEditorActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AvatarEditorActivity avatarEditorActivity = this.activity;
        switch (this.actionId) {
            case 0:
                // Tapping the gender that is already active does nothing, so the user's current
                // choices are not replaced by the preset.
                if (avatarEditorActivity.isMale) {
                    return;
                }
                avatarEditorActivity.isMale = true;
                List list = DiceBearParams.EYES_OPTIONS;
                DiceBearParams maleDefaults = AvatarPresets.maleDefaults();
                DiceBearParams avatarParams = avatarEditorActivity.options;
                String str = avatarParams.skinColor;
                // Keep the current colours while switching to the other preset
                avatarEditorActivity.options = DiceBearParams.copy$default(maleDefaults, null, null, null, null, null, null, 0, null, 0, null, avatarParams.clothesColor, str, 26623);
                // These calls come only after both isMale and options are updated, so the redraws
                // see the new state.
                avatarEditorActivity.updateGenderButtons();
                avatarEditorActivity.rebuildOptions();
                avatarEditorActivity.refreshAvatarPreview();
                return;
            case 1:
                // Mirror of case 0: it acts only when the male preset is active, and copies the
                // same two colours into the female defaults.
                if (avatarEditorActivity.isMale) {
                    avatarEditorActivity.isMale = false;
                    List list2 = DiceBearParams.EYES_OPTIONS;
                    DiceBearParams femaleDefaults = AvatarPresets.femaleDefaults();
                    DiceBearParams avatarParams2 = avatarEditorActivity.options;
                    String str2 = avatarParams2.skinColor;
                    avatarEditorActivity.options = DiceBearParams.copy$default(femaleDefaults, null, null, null, null, null, null, 0, null, 0, null, avatarParams2.clothesColor, str2, 26623);
                    avatarEditorActivity.updateGenderButtons();
                    avatarEditorActivity.rebuildOptions();
                    avatarEditorActivity.refreshAvatarPreview();
                    return;
                }
                return;
            case 2:
                avatarEditorActivity.finish();
                return;
            case 3:
                List list3 = DiceBearParams.EYES_OPTIONS;
                // Unlike the gender switch, reset takes the preset unchanged, so the colours are
                // discarded too. The gender buttons are not refreshed because isMale does not
                // change.
                avatarEditorActivity.options = avatarEditorActivity.isMale ? AvatarPresets.maleDefaults() : AvatarPresets.femaleDefaults();
                avatarEditorActivity.rebuildOptions();
                avatarEditorActivity.refreshAvatarPreview();
                return;
            default:
                // Builds the sheet's view tree by hand: a frame holding a faint enlarged avatar
                // behind a vertical column with a small bar, the circular avatar, a title, a
                // subtitle and two buttons.
                BottomSheetDialog sheetDialog = new BottomSheetDialog(avatarEditorActivity, R.style.Theme_FenbeNor_BottomSheet);
                // Each size below is a dp value multiplied by the screen density and truncated to
                // pixels; at density 2.0 the background image is 280 px square and the shared
                // spacing is 48 px.
                float f = avatarEditorActivity.getResources().getDisplayMetrics().density;
                FrameLayout frameLayout = new FrameLayout(avatarEditorActivity);
                frameLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-15061478, -14803426, -15198184}));
                ImageView imageView = new ImageView(avatarEditorActivity);
                int i3 = (int) (140 * f);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(i3, i3);
                layoutParams.gravity = 17;
                imageView.setLayoutParams(layoutParams);
                // Drawn at 10% opacity so the background copy of the avatar stays behind the
                // readable content.
                imageView.setAlpha(0.1f);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Both images request a 320-size URL built from the current options, so the sheet
                // reflects the settings being confirmed.
                String backgroundUrl = avatarEditorActivity.options.toDiceBearUrl(320);
                // Coil loads asynchronously into the view target, so the sheet can be shown before
                // the image arrives.
                ImageLoader backgroundLoader = Coil.imageLoader(imageView.getContext());
                ImageRequest.Builder backgroundRequest = new ImageRequest.Builder(imageView.getContext());
                backgroundRequest.data(backgroundUrl);
                backgroundRequest.target(imageView);
                backgroundLoader.enqueue(backgroundRequest.build());
                frameLayout.addView(imageView);
                LinearLayout linearLayout = new LinearLayout(avatarEditorActivity);
                linearLayout.setOrientation(1);
                float spacing = 24 * f;
                int i4 = (int) spacing;
                linearLayout.setPadding(0, 0, 0, i4);
                frameLayout.addView(linearLayout);
                // A centred bar of 40 by 4 dp, with 12 dp above it and 16 dp below it.
                View view2 = new View(avatarEditorActivity);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int) (40 * f), (int) (4 * f));
                layoutParams2.gravity = 1;
                int i5 = (int) (12 * f);
                layoutParams2.topMargin = i5;
                int i6 = (int) (16 * f);
                layoutParams2.bottomMargin = i6;
                view2.setLayoutParams(layoutParams2);
                view2.setBackgroundColor(-11184811);
                linearLayout.addView(view2);
                ImageView imageView2 = new ImageView(avatarEditorActivity);
                int i7 = (int) (100 * f);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(i7, i7);
                layoutParams3.gravity = 1;
                // Reuses the bar's 12 dp top margin as the gap below the avatar.
                layoutParams3.bottomMargin = i5;
                imageView2.setLayoutParams(layoutParams3);
                imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String avatarUrl = avatarEditorActivity.options.toDiceBearUrl(320);
                ImageLoader avatarLoader = Coil.imageLoader(imageView2.getContext());
                ImageRequest.Builder avatarRequest = new ImageRequest.Builder(imageView2.getContext());
                avatarRequest.data(avatarUrl);
                avatarRequest.target(imageView2);
                // Unlike the background image, the foreground avatar is cropped to a circle.
                avatarRequest.transformations(new CircleCropTransformation());
                avatarLoader.enqueue(avatarRequest.build());
                linearLayout.addView(imageView2);
                TextView textView = new TextView(avatarEditorActivity);
                textView.setText(avatarEditorActivity.getString(R.string.avatar_editor_confirm_sheet_title));
                textView.setTextColor(-1);
                textView.setTextSize(18.0f);
                textView.setGravity(17);
                textView.setTypeface(textView.getTypeface(), 1);
                // The bottom padding reuses the bar's 4 dp height, which leaves a small gap before
                // the subtitle.
                textView.setPadding(0, 0, 0, view2.getLayoutParams().height);
                linearLayout.addView(textView);
                TextView textView2 = new TextView(avatarEditorActivity);
                textView2.setText(avatarEditorActivity.getString(R.string.avatar_editor_confirm_sheet_subtitle));
                textView2.setTextColor(-8355712);
                textView2.setTextSize(13.0f);
                textView2.setGravity(17);
                textView2.setPadding(0, 0, 0, i6);
                linearLayout.addView(textView2);
                TextView textView3 = new TextView(avatarEditorActivity);
                // Full width (MATCH_PARENT) and 48 dp tall, inset by the 24 dp spacing on both
                // sides. The corner radius also uses that 24 dp, half the height, so the button
                // has fully rounded ends.
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, (int) (48 * f));
                layoutParams4.setMargins(i4, 0, i4, (int) (f * 8));
                textView3.setLayoutParams(layoutParams4);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(spacing);
                gradientDrawable.setColor(-14829228);
                textView3.setBackground(gradientDrawable);
                textView3.setText(avatarEditorActivity.getString(R.string.avatar_editor_confirm_sheet_accept));
                textView3.setTextColor(-1);
                textView3.setTextSize(16.0f);
                textView3.setGravity(17);
                textView3.setTypeface(textView3.getTypeface(), 1);
                // The accept listener receives both the dialog and the activity; the adjust
                // listener below receives only the dialog.
                textView3.setOnClickListener(new ClickHandler(sheetDialog, 1, avatarEditorActivity));
                linearLayout.addView(textView3);
                TextView textView4 = new TextView(avatarEditorActivity);
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, (int) (44 * f));
                layoutParams5.setMargins(i4, 0, i4, 0);
                textView4.setLayoutParams(layoutParams5);
                textView4.setText(avatarEditorActivity.getString(R.string.avatar_editor_confirm_sheet_adjust));
                textView4.setTextColor(-8355712);
                textView4.setTextSize(14.0f);
                textView4.setGravity(17);
                textView4.setOnClickListener(new SheetAdjustListener(sheetDialog, 1));
                linearLayout.addView(textView4);
                // The content is set only after the whole tree is built, and then the sheet is
                // shown. Every click that reaches this branch creates a new dialog.
                sheetDialog.setContentView(frameLayout);
                sheetDialog.show();
                return;
        }
    }
}
