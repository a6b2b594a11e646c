/*
 * View outline provider whose shape depends on kind. 0 rounds the view's bounds by the AvatarView
 * target's cornerRadius, 1 takes the outline from the Chip target's drawable, and any other value
 * rounds the bounds by 12 dp using the MainActivity target's density.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.drawable.Drawable;
import android.graphics.Outline;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.avatar.AvatarView;

public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    /**
     * The target's actual type must match kind, because each branch casts it, and a mismatch
     * throws ClassCastException.
     */
    public final KeyEvent.Callback target;

    public RoundedOutlineProvider(KeyEvent.Callback target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.kind) {
            case 0: {
                // These checks throw when view or outline is null, and branch 1 does not perform
                // them.
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        ((AvatarView) this.target).cornerRadius);
                break;
            }
            case 1: {
                Drawable outlineDrawable = ((Chip) this.target).getChipDrawable();
                if (outlineDrawable != null) {
                    outlineDrawable.getOutline(outline);
                    return;
                }
                // With no chip drawable, the outline is made fully transparent instead of being
                // left as it was.
                outline.setAlpha(0.0f);
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                float density = ((MainActivity) this.target).getResources().getDisplayMetrics().density;
                // 12 dp converted to pixels: at density 2.0 the corner radius is 24 px.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 12.0f * density);
                break;
            }
        }
    }
}
