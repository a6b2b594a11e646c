/*
 * Draws four rounded bars whose heights are fractions of the view height, but only while animating
 * is true; otherwise it draws nothing. A ValueAnimator running from 0 to 1 over 500 ms, repeating
 * without end, drives updates through its listener. startEqualizing seeds random target heights
 * and starts it, and stopEqualizing cancels it and zeroes the bars. Window attach and detach
 * restart and cancel the animator without changing the animating flag.
 */
package com.fenbenor.app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import unnamed.AnimatorUpdateDispatcher;
import unnamed.LogUtil;

public final class MiniEqualizerView extends View {
    public final int barCount = 4;
    public final float[] barHeights = new float[barCount];
    public final float[] targetHeights = new float[barCount];
    public final Paint barPaint = LogUtil.createPaint(1, -14829228);
    public final ValueAnimator animator;
    public boolean animating;

    public MiniEqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < barCount; i++) {
            // Each bar starts at between 0.3 and 1.0 of the view height.
            barHeights[i] = 0.3f + (float) (Math.random() * 0.7f);
        }

        barPaint.setStyle(Paint.Style.FILL);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimatorUpdateDispatcher(this, 4));
    }

    public final void startEqualizing() {
        // Repeated calls do nothing, so the targets are not reseeded and the animator is not
        // restarted.
        if (animating) return;
        animating = true;

        for (int i = 0; i < barCount; i++) {
            targetHeights[i] = (float) (Math.random() * 1.0f);
        }
        animator.start();
    }

    public final void stopEqualizing() {
        animating = false;
        animator.cancel();
        for (int i = 0; i < barCount; i++) {
            barHeights[i] = 0f;
        }
        invalidate();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the animator but keeps animating set, so a view that was playing
        // resumes when it returns to the window.
        if (animating && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!animating) return;

        float w = getWidth();
        float h = getHeight();
        float gap = 2f * getResources().getDisplayMetrics().density;
        // For example, a width of 100 px at density 2 gives a 4 px gap and bars (100 - 3*4)/4 = 22
        // px wide, placed at x = 0, 26, 52 and 78.
        float barWidth = (w - (barCount - 1) * gap) / barCount;

        for (int i = 0; i < barCount; i++) {
            float barH = barHeights[i] * h;
            float x = i * (barWidth + gap);
            float y = h - barH;
            // A radius of half the bar width rounds both ends fully.
            float radius = barWidth / 2f;
            canvas.drawRoundRect(x, y, x + barWidth, h, radius, radius, barPaint);
        }
    }

    public static final int $stable = 0;
}
