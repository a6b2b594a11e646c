/*
 * Paints the whole view with the accent colour as a vertical gradient, whose opacity follows an
 * eased audio level. Each draw moves currentLevel toward targetLevel and derives the gradient's
 * alpha from the result. Drawing does not schedule another frame, so the easing advances only as
 * often as something redraws the view.
 */
package com.fenbenor.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import unnamed.StringUtils;
import kotlin.ranges.RangesKt;

public final class AudioPulseView extends View {
    public float targetLevel;
    public float currentLevel;
    public int accentColor = -14829228;
    public final Paint paint = new Paint();

    public AudioPulseView(Context context, AttributeSet set) {
        super(context, set);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void setAccentColor(int color) {
        this.accentColor = color;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        if (width == 0.0f || height == 0.0f) {
            return;
        }
        // Ease the drawn level toward the target level
        this.currentLevel = StringUtils.smooth(this.targetLevel, this.currentLevel, 0.3f, this.currentLevel);
        // The level becomes an alpha between 0 and 70 out of 255, so the fill stays faint. For
        // example, level 0.5 gives 35, and any level of 1 or more gives 70.
        int iClamp = RangesKt.coerceIn((int) (this.currentLevel * 70), 0, 70);
        // Accent gradient fading out from the bottom edge upward
        paint.setShader(new LinearGradient(0.0f, height, 0.0f, 0.0f, new int[]{(iClamp << 24) | (this.accentColor & 0xffffff), ((iClamp * 2) / 3 << 24) | (this.accentColor & 0xffffff), ((iClamp / 3) << 24) | (this.accentColor & 0xffffff)}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, width, height, paint);
    }
}
