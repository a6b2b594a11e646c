/*
 * Callback for Animatable2 drawables. When an animation starts, the holder applies its tint. When
 * it ends, the holder's stored tint list is set again, but only if it is not null.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class TintAnimationCallback extends Animatable2.AnimationCallback {
    public final DrawableTintHelper holder;

    public TintAnimationCallback(DrawableTintHelper drawableTintHelper) {
        this.holder = drawableTintHelper;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        ColorStateList tintList = this.holder.state.tintList;
        if (tintList != null) {
            DrawableTint.setTintList(drawable, tintList);
        }
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        this.holder.applyTint(drawable);
    }
}
