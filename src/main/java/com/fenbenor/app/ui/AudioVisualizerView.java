/*
 * Draws a row of 32 rounded bars whose heights ease toward targetLevels on every draw. Louder bars
 * also get a translucent cap. Bar positions are derived from the view width divided into equal
 * slots, and each bar height is a fraction of the view height.
 */
package com.fenbenor.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import unnamed.StringUtils;

public final class AudioVisualizerView extends View {
    public float[] targetLevels;
    public float[] barLevels;
    /**
     * Despite its name, this field is the number of bars.
     */
    public final int barWeight;
    public final float highlightCutoff;
    public final Paint barPaint;
    public final Paint highlightPaint;
    public int accentInt;

    public AudioVisualizerView(Context context, AttributeSet set) {
        super(context, set);
        Intrinsics.checkNotNullParameter(context, "context");
        this.targetLevels = new float[0];
        this.barLevels = new float[0];
        this.barWeight = 32;
        this.highlightCutoff = 0.4f;
        this.barPaint = new Paint(1);
        this.highlightPaint = new Paint(1);
        this.accentInt = -14829228;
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
        int barCount = this.barWeight;
        // On the first draw the bars are sized to 32 and start at zero. They are reset again only
        // if the length differs.
        if (this.barLevels.length != barCount) {
            this.barLevels = new float[barCount];
        }
        // Move each bar toward its target level
        int iMin = Math.min(barCount, this.targetLevels.length);
        for (int i3 = 0; i3 < iMin; i3++) {
            float[] fArr = this.barLevels;
            float current = fArr[i3];
            float diff = this.targetLevels[i3] - current;
            fArr[i3] = StringUtils.smooth(1.0f, this.highlightCutoff, diff, current);
        }
        // Each bar gets an equal slot with 30% of it left as a gap split on both sides. For
        // example, a width of 320 gives 10-pixel slots with bars 7 wide, the first starting at x
        // 1.5.
        float f = width / barCount;
        float f2 = f * 0.3f;
        this.barPaint.setColor((this.accentInt & 0xffffff) | 0x2d000000);
        int iMin2 = Math.min(barCount, this.barLevels.length);
        for (int i4 = 0; i4 < iMin2; i4++) {
            float f3 = this.barLevels[i4];
            float f4 = (f2 / 2) + (i4 * f);
            float f5 = f - f2;
            // Level 1 reaches 90% of the height. Level 0 gives a top equal to height, which is a
            // zero-height bar.
            float f6 = height - ((f3 * height) * 0.9f);
            float f7 = f4 + f5;
            float f8 = f5 / 2;
            canvas.drawRoundRect(f4, f6, f7, height, f8, f8, this.barPaint);
            // The cap is a strip reaching from 2 above the bar top to 4 below it, 1 pixel wider on
            // each side.
            if (f3 > 0.3f) {
                // Highlight cap on top of louder bars
                this.highlightPaint.setColor((this.accentInt & 0xffffff) | 0x16000000);
                canvas.drawRoundRect(f4 - 1, f6 - 2, f7 + 1, f6 + 4, f8, f8, this.highlightPaint);
            }
        }
    }

    public final void setAccentColor(int accentInt) {
        this.accentInt = accentInt;
    }
}
