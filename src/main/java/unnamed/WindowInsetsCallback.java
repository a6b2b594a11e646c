/*
 * Keeps a bottom sheet's content clear of the status bar as the sheet moves. The constructor
 * derives an icon lightness from the sheet's background colour, if one is found. setWindow records
 * the window's own setting, and every attach, detach or change event runs applyInsets. While the
 * sheet's top is above the top inset, applyInsets pads the content down and applies the
 * background-based lightness. Once the top is back at or below the inset and not zero, it restores
 * the recorded lightness and clears the top padding.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.WeakHashMap;

public final class WindowInsetsCallback extends ViewCallback {
    public final TopInsetProvider insetsProvider;
    /**
     * Null when no background colour was found. Otherwise it says whether that colour counts as
     * light, and that choice overrides lightStatusBar while the sheet is under the status bar.
     */
    public final Boolean lightOverride;
    /**
     * The window's own status-bar lightness as read by setWindow; it is restored when the sheet
     * leaves the status bar.
     */
    public boolean lightStatusBar;
    public Window window;

    public WindowInsetsCallback(View view, TopInsetProvider provider) {
        Integer num;
        this.insetsProvider = provider;
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(view);
        ShapeBackground shapeBackground = bottomSheetBehavior.i;
        ColorStateList backgroundTintList;
        // The colour comes from the behaviour's shape background when there is one, then from the
        // view's background tint, and last from its background drawable's colours.
        if (shapeBackground != null) {
            backgroundTintList = shapeBackground.drawableState.fillColor;
        } else {
            WeakHashMap viewMap = ViewCompatTags.viewMap;
            backgroundTintList = ViewCompatApi.backgroundTint(view);
        }
        if (backgroundTintList != null) {
            num = Integer.valueOf(backgroundTintList.getDefaultColor());
        } else {
            ColorStateList backgroundColors = DialogUtils.backgroundColors(view.getBackground());
            num = backgroundColors != null ? Integer.valueOf(backgroundColors.getDefaultColor()) : null;
        }
        this.lightOverride = num != null ? Boolean.valueOf(ColorMath.isLight(num.intValue())) : null;
    }

    @Override
    public final void onViewAttached(View view) {
        applyInsets(view);
    }

    @Override
    public final void onViewDetached(View view) {
        applyInsets(view);
    }

    @Override
    public final void onViewChanged(int event, View view) {
        applyInsets(view);
    }

    public final void applyInsets(View view) {
        WindowControllerCompat controller;
        int topInset = this.insetsProvider.topInset();
        if (view.getTop() < topInset) {
            Window window = this.window;
            // Without a window only the padding changes; status-bar colours are left alone.
            if (window != null) {
                Boolean bool = this.lightOverride;
                boolean light = bool != null ? bool.booleanValue() : this.lightStatusBar;
                View decorView = window.getDecorView();
                DecorViewWrapper decorWrapper = new DecorViewWrapper(decorView);
                // API 30 and later use the window's insets controller; older versions use the
                // legacy controller. Both wrap the decor view.
                if (Build.VERSION.SDK_INT >= 30) {
                    WindowControllerApi30 api30Controller = new WindowControllerApi30(window.getInsetsController(), decorWrapper);
                    controller = api30Controller;
                    api30Controller.window = window;
                } else {
                    controller = new WindowControllerLegacy(window, decorWrapper);
                }
                controller.setLightStatusBars(light);
            }
            // Pads by the overlap: a top inset of 80 and a sheet top of 30 give a top padding of
            // 50, which keeps content below the bar.
            view.setPadding(view.getPaddingLeft(), this.insetsProvider.topInset() - view.getTop(), view.getPaddingRight(), view.getPaddingBottom());
            return;
        }
        // Reached only when the top is at or below the inset. A top of exactly 0 leaves padding
        // and colours untouched.
        if (view.getTop() != 0) {
            Window window2 = this.window;
            if (window2 != null) {
                boolean z = this.lightStatusBar;
                View decorView2 = window2.getDecorView();
                DecorViewWrapper decorWrapper2 = new DecorViewWrapper(decorView2);
                if (Build.VERSION.SDK_INT >= 30) {
                    WindowControllerApi30 api30Controller2 = new WindowControllerApi30(window2.getInsetsController(), decorWrapper2);
                    controller = api30Controller2;
                    api30Controller2.window = window2;
                } else {
                    controller = new WindowControllerLegacy(window2, decorWrapper2);
                }
                controller.setLightStatusBars(z);
            }
            // Top padding returns to 0, dropping the offset added while the sheet overlapped the
            // bar.
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public final void setWindow(Window window) {
        WindowControllerCompat controller;
        // Setting the same window again does nothing, so the recorded lightness is not read a
        // second time.
        if (this.window == window) {
            return;
        }
        this.window = window;
        // A null window is stored, but lightStatusBar keeps its previous value.
        if (window != null) {
            View decorView = window.getDecorView();
            DecorViewWrapper decorWrapper = new DecorViewWrapper(decorView);
            if (Build.VERSION.SDK_INT >= 30) {
                WindowControllerApi30 api30Controller = new WindowControllerApi30(window.getInsetsController(), decorWrapper);
                controller = api30Controller;
                api30Controller.window = window;
            } else {
                controller = new WindowControllerLegacy(window, decorWrapper);
            }
            this.lightStatusBar = controller.isLightStatusBars();
        }
    }
}
