/*
 * Draws a glow that reacts to an audio level. Callers set a target amplitude in 0..1 and a playing
 * flag, and onDraw paints a radial halo plus up to two rings that pulse with phaseAngle.
 * phaseAnimator sweeps 0 to 360 every 3 seconds and repeats until the view is detached; its update
 * listener is an AnimatorUpdateDispatcher given this view. onDraw reads displayedAmplitude rather
 * than targetAmplitude. The shape is a circle or a rounded square depending on cornerRadius.
 */
package com.fenbenor.app.ui.avatar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import unnamed.AnimatorUpdateDispatcher;
import unnamed.CommonUtils;

public final class AudioGlowView extends View {
    public final Paint fillPaint = new Paint(1);
    public final Paint strokePaint;
    /**
     * A negative value draws circles. Any value of 0 or more switches to rounded squares, whose
     * corner size drawGlowShape derives from the radius.
     */
    public float cornerRadius = -1.0F;

    public final ValueAnimator phaseAnimator;

    /**
     * Only the low 24 bits matter, because onDraw replaces the alpha byte each time it draws.
     */
    public int glowColor = -14829228;

    public float targetAmplitude;

    public float displayedAmplitude;

    public float phaseAngle;

    public boolean playing;

    public AudioGlowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        this.strokePaint = paint;
        this.glowColor = -14829228;
        this.cornerRadius = -1.0F;
        ValueAnimator anim = ValueAnimator.ofFloat(new float[] { 0.0F, 360.0F });
        anim.setDuration(3000L);
        anim.setRepeatCount(-1);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new AnimatorUpdateDispatcher(this, 0));
        this.phaseAnimator = anim;
    }

    public final void setGlowColor(int color) {
        this.glowColor = color;
        invalidate();
    }

    public final void setSquareCorners(float cornerRadius) {
        // Converted from dp to pixels; for drawing, only whether the result is negative matters.
        this.cornerRadius = cornerRadius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public final void setAmplitude(float value) {
        // Clamped, so for example 1.4 is stored as 1.0 and -0.2 as 0.0.
        this.targetAmplitude = CommonUtils.clampFloat(value, 0.0F, 1.0F);
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
        // Starting is skipped when the animator already runs. Stopping leaves the animator running
        // and only zeroes the target; the animator is cancelled on detach.
        if (playing &&
                !this.phaseAnimator.isRunning())
            this.phaseAnimator.start();
        if (!playing)
            this.targetAmplitude = 0.0F;
    }

    public final void drawGlowShape(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        if (this.cornerRadius >= 0.0F) {
            // The corner size is 38% of the half-size, so the rounding scales with each ring; a
            // radius of 50 gives corners of 19.
            float r = radius * 0.38F;
            canvas.drawRoundRect(cx - radius, cy - radius, cx + radius, cy + radius, r, r, paint);
        } else {
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.phaseAnimator.cancel();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when the level is near zero and playback is off.
        if (this.displayedAmplitude < 0.01F &&
                !this.playing)
            return;
        float cx = getWidth() / 2.0F;
        float cy = getHeight() / 2.0F;
        float baseR = Math.min(cx, cy);
        // While playing, a floor of 0.15 keeps a faint glow visible even during silence.
        float amp = this.playing ? CommonUtils.atLeast(this.displayedAmplitude, 0.15F) : this.displayedAmplitude;
        // The halo grows up to 35% beyond the base radius; at amp 1.0 and baseR 100, outerR is
        // 135.
        float outerGlowExpand = 1.0F + 0.35F * amp;
        float outerR = baseR * outerGlowExpand;
        // For example amp 0.5 gives alpha 60.
        int glowAlpha = CommonUtils
                .clampInt((int)(120.0F * amp), 0, 180);
        int alpha = glowAlpha << 24 | this.glowColor & 0xFFFFFF;
        Paint glowPaint = this.fillPaint;
        // The colour holds full strength up to 60% of the radius, then fades to transparent at the
        // edge. The radius is kept at 1 or more because RadialGradient rejects a radius of zero or
        // less.
        RadialGradient radialGradient = new RadialGradient(cx, cy, CommonUtils.atLeast(outerR, 1.0F), new int[] { alpha, 0 }, new float[] { 0.6F, 1.0F }, Shader.TileMode.CLAMP);
        glowPaint.setShader((Shader)radialGradient);
        drawGlowShape(canvas, cx, cy, outerR, glowPaint);
        if (amp > 0.05F) {
            double phRad = Math.toRadians(this.phaseAngle);
            // The ring breathes around 0.95 of baseR by up to ±8% of amp; at amp 1.0 it swings
            // between 0.87 and 1.03.
            float ringExpand = 0.95F + (float)Math.sin(phRad) * amp * 0.08F;
            float ringR = baseR * ringExpand;
            int ringAlpha = CommonUtils
                    .clampInt((int)(200.0F * amp), 0, 220);
            int ringColor = ringAlpha << 24 | this.glowColor & 0xFFFFFF;
            Paint ringPaint = this.strokePaint;
            ringPaint.setColor(ringColor);
            // Stroke width runs from 1dp at amp 0 to 2dp at amp 1.
            ringPaint.setStrokeWidth((amp * 0.5F + 0.5F) * (getResources().getDisplayMetrics().density * 2.0F));
            drawGlowShape(canvas, cx, cy, ringR, ringPaint);
            if (amp > 0.3F) {
                // Adding PI puts the second ring in opposite phase, so it shrinks while the first
                // expands.
                float r2Expand = 0.9F + (float)Math.sin(phRad + Math.PI) * amp * 0.06F;
                float r2 = baseR * r2Expand;
                // The inner ring only fades in above 0.3; for example amp 0.8 gives alpha 75.
                int alpha2 = CommonUtils.clampInt((
                        int)(150.0F * (amp - 0.3F)), 0, 120);
                ringPaint.setColor(alpha2 << 24 | this.glowColor & 0xFFFFFF);
                ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5F);
                drawGlowShape(canvas, cx, cy, r2, ringPaint);
            }
        }
    }
}
