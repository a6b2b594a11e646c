/*
 * Base for view motion that reads one easing interpolator and three durations from the view's
 * theme once, at construction. Subclasses then share these values with the view and the
 * motionHelper.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import com.fenbenor.app.R;

public abstract class MotionTransition {
    public MotionState motionHelper;
    public final TimeInterpolator interpolator;
    public final int mediumDuration;
    public final int shortDuration;
    public final int quickDuration;
    public final View view;

    public MotionTransition(View view) {
        this.view = view;
        Context context = view.getContext();
        // A cubic Bezier with control points (0,0) and (0,1) is passed together with the theme
        // attribute.
        this.interpolator = CommonUtils.resolveInterpolator(
                context,
                R.attr.motionEasingStandardDecelerateInterpolator,
                InterpolatorFactory.cubicBezier(0.0f, 0.0f, 0.0f, 1.0f));
        // Each duration is resolved from its own theme attribute with an int passed beside it: 300
        // for medium, 150 for short and 100 for quick.
        this.mediumDuration = CommonUtils.resolveDuration(context, R.attr.motionDurationMedium2, 300);
        this.shortDuration = CommonUtils.resolveDuration(context, R.attr.motionDurationShort3, 150);
        this.quickDuration = CommonUtils.resolveDuration(context, R.attr.motionDurationShort2, 100);
    }
}
