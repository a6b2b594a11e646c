/*
 * Draws an on-screen joystick and turns a one-finger drag into a normalized direction passed to
 * onMove, with onTap called on each touch-down. onTouchEvent writes the shared state (active,
 * touched, base and knob positions, tracked pointer id) and calls invalidate. onDraw reads that
 * state to paint either a large active stick centered where the finger went down or a small idle
 * stick. All sizes come from the view's shorter side, so they follow layout changes.
 */
package com.fenbenor.app.ui.friends.arena;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class JoystickView extends View {
    public boolean active;
    public int accentColor = -14829228;

    @NotNull
    public final Paint basePaint;

    @NotNull
    public final Paint glowPaint;

    @NotNull
    public final Paint knobPaint;

    @NotNull
    public final Paint strokePaint;
    /**
     * Base coordinates start at -1 so onDraw can tell that no touch position has been recorded
     * yet.
     */
    public float baseX = -1.0F;
    public float baseY = -1.0F;
    public float knobX;
    public float knobY;
    public boolean leftSide = true;

    /**
     * Id of the finger that started the gesture, or -1 when none. Move events are read for this
     * pointer only.
     */
    public int pointerId = -1;

    @Nullable
    public Function2 onMove;

    @Nullable
    public Function0 onTap;
    public boolean touched;

    public JoystickView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
        this.strokePaint = paint;
        this.basePaint = new Paint(1);
        this.knobPaint = new Paint(1);
        this.glowPaint = new Paint(1);
    }

    /**
     * Example: a 400x300 view gives an active base radius of 105 px (0.35 x 300) and a knob radius
     * of 42 px. The idle getters below give 45 px and 20.25 px.
     */
    private final float getActiveBaseRadius() {
        return Math.min(getWidth(), getHeight()) * 0.35F;
    }

    private final float getActiveKnobRadius() {
        return getActiveBaseRadius() * 0.4F;
    }

    private final float getIdleBaseRadius() {
        return Math.min(getWidth(), getHeight()) * 0.15F;
    }

    private final float getIdleKnobRadius() {
        return getIdleBaseRadius() * 0.45F;
    }

    public final int getAccentColor() {
        return this.accentColor;
    }

    @Nullable
    public final Function2 getOnMove() {
        return this.onMove;
    }

    @Nullable
    public final Function0 getOnTap() {
        return this.onTap;
    }

    @Override
    public final void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");

        float centerX;
        float centerY;
        float baseRadius;
        float knobRadius;
        int baseAlpha;
        // The idle knob keeps alpha 80. The active branch raises it to 204 and the outline alpha
        // to 64.
        int knobAlpha = 80;
        if (this.active) {
            centerX = this.baseX;
            centerY = this.baseY;
            baseRadius = getActiveBaseRadius();
            knobRadius = getActiveKnobRadius();
            baseAlpha = 64;
            knobAlpha = 204;
        } else {
            baseAlpha = 32;
            // Until the first touch the idle joystick rests in a fixed corner
            if (this.touched && this.baseX >= 0.0F) {
                centerX = this.baseX;
                centerY = this.baseY;
                baseRadius = getIdleBaseRadius();
                knobRadius = getIdleKnobRadius();
            } else {
                centerX = this.leftSide ? getWidth() * 0.25F : getWidth() * 0.75F;
                centerY = getHeight() * 0.82F;
                baseRadius = getIdleBaseRadius();
                knobRadius = getIdleKnobRadius();
            }
        }

        // An idle knob sits at the base center, and only an active drag offsets it.
        float kx = this.active ? this.knobX : centerX;
        float ky = this.active ? this.knobY : centerY;

        Paint paint = this.basePaint;
        // Each color keeps the accent's RGB and replaces its alpha byte. The fill uses a third of
        // baseAlpha, 21 when active and 10 when idle, under an outline of 64 or 32.
        paint.setColor((this.accentColor & 0xFFFFFF) | ((baseAlpha / 3) << 24));
        canvas.drawCircle(centerX, centerY, baseRadius, paint);

        Paint paint2 = this.strokePaint;
        paint2.setColor((baseAlpha << 24) | (this.accentColor & 0xFFFFFF));
        paint2.setStrokeWidth(this.active ? 3.0F : 1.5F);
        canvas.drawCircle(centerX, centerY, baseRadius, paint2);

        if (this.active) {
            // The 0.1 floor keeps the radius positive. RadialGradient rejects a radius of zero or
            // less, which a zero-sized view would otherwise produce.
            float glowRadius = RangesKt.coerceAtLeast(1.6F * knobRadius, 0.1F);
            Paint paint3 = this.glowPaint;
            paint3.setShader(new RadialGradient(kx, ky, glowRadius,
                    new int[]{(this.accentColor & 0xFFFFFF) | 0x40000000, 0}, (float[]) null, Shader.TileMode.CLAMP));
            canvas.drawCircle(kx, ky, glowRadius, paint3);
        }

        Paint paint4 = this.knobPaint;
        paint4.setColor((knobAlpha << 24) | (this.accentColor & 0xFFFFFF));
        canvas.drawCircle(kx, ky, knobRadius, paint4);

        if (this.active) {
            paint4.setColor((this.accentColor & 0xFFFFFF) | 0x50000000);
            // A smaller, lighter spot at half the knob radius, shifted up and left by 15% of that
            // radius.
            canvas.drawCircle(kx - 0.15F * knobRadius, ky - 0.15F * knobRadius, knobRadius * 0.5F, paint4);
        }
    }

    @Override
    public final boolean onTouchEvent(@NotNull MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");

        // Cases are MotionEvent masked actions: 0 down, 1 up, 2 move, 3 cancel. Any other action,
        // such as a second finger going down, returns false and is not consumed.
        switch (motionEvent.getActionMasked()) {
            case 0:
                this.active = true;
                this.touched = true;
                this.pointerId = motionEvent.getPointerId(0);
                // The base recenters on every touch-down, so the stick is relative to where the
                // finger lands. onMove receives (0, 0) before onTap runs.
                this.baseX = motionEvent.getX();
                this.baseY = motionEvent.getY();
                this.knobX = motionEvent.getX();
                this.knobY = motionEvent.getY();
                Function2 downCallback = this.onMove;
                if (downCallback != null) {
                    downCallback.invoke(0.0F, 0.0F);
                }
                Function0 tapCallback = this.onTap;
                if (tapCallback != null) {
                    tapCallback.invoke();
                }
                invalidate();
                return true;

            case 1:
            case 3:
                // Release and cancel both return to idle and report (0, 0), so listeners see a
                // centered stick. touched stays true, so the idle stick is then drawn at the last
                // base position.
                this.active = false;
                this.pointerId = -1;
                Function2 releaseCallback = this.onMove;
                if (releaseCallback != null) {
                    releaseCallback.invoke(0.0F, 0.0F);
                }
                invalidate();
                return true;

            case 2:
                int index = motionEvent.findPointerIndex(this.pointerId);
                // If the tracked pointer is no longer in the event, the move is consumed without
                // changing the knob.
                if (index < 0) {
                    return true;
                }

                float dx = motionEvent.getX(index) - this.baseX;
                float dy = motionEvent.getY(index) - this.baseY;
                float distance = (float) Math.hypot((double) dx, (double) dy);
                float baseRadius = getActiveBaseRadius();

                // Keep the knob inside the base circle
                if (distance > baseRadius) {
                    // Example: base at (100, 100), radius 105, finger at (250, 100). The distance
                    // of 150 is clamped, which puts the knob at (205, 100).
                    this.knobX = this.baseX + (dx / distance) * baseRadius;
                    this.knobY = this.baseY + (dy / distance) * baseRadius;
                } else {
                    this.knobX = motionEvent.getX(index);
                    this.knobY = motionEvent.getY(index);
                }

                // Dividing by the base radius keeps the result within the unit circle. The clamped
                // example gives (1, 0), and a finger at (150, 140) gives about (0.48, 0.38).
                // Screen y grows downward, so dragging up gives a negative y.
                float normalizedX = (this.knobX - this.baseX) / baseRadius;
                float normalizedY = (this.knobY - this.baseY) / baseRadius;

                Function2 dragCallback = this.onMove;
                if (dragCallback != null) {
                    dragCallback.invoke(normalizedX, normalizedY);
                }
                invalidate();
                return true;

            default:
                return false;
        }
    }

    public final void setAccentColor(int value) {
        this.accentColor = value;
    }

    public final void setLeftSide(boolean value) {
        this.leftSide = value;
    }

    public final void setOnMove(@Nullable Function2 onMove) {
        this.onMove = onMove;
    }

    public final void setOnTap(@Nullable Function0 onTap) {
        this.onTap = onTap;
    }
}
