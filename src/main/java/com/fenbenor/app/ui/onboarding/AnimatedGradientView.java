/*
 * Paints an animated background: a solid fill, five colored glows drifting along looping paths, a
 * double-sine wave band at the bottom, and small blurred dots rising from below. Blob and wave
 * positions depend only on seconds elapsed since startTime, while particles move a fixed step on
 * each onDraw. A FrameTicker built with this view is posted to the Choreographer on attach and
 * removed on detach. The particle list and the seeded random source carry over from frame to
 * frame.
 */
package com.fenbenor.app.ui.onboarding;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.random.Random;
import kotlin.random.XorWowRandom;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.BlobParams;
import unnamed.FrameTicker;
import unnamed.LogUtil;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.ranges.RangesKt;

public final class AnimatedGradientView extends View {
    public final long startTime;

    @NotNull
    public final FrameTicker frameCallback;

    @NotNull
    public final List<BlobParams> blobs;

    @NotNull
    public final Paint blobPaint;

    @NotNull
    public final Paint backgroundPaint;

    @NotNull
    public final Paint wavePaint;

    @NotNull
    public final Paint particlePaint;

    @NotNull
    public final Path wavePath;

    /**
     * Live particles, capped at 40 by the spawn check in onDraw. Each is removed during drawing
     * once it leaves the view or ages out.
     */
    @NotNull
    public final ArrayList<Particle> particles;

    @NotNull
    public final XorWowRandom random;

    public AnimatedGradientView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        this.blobPaint = new Paint(1);
        this.backgroundPaint = LogUtil.newPaint(1, -16315633);
        this.particlePaint = new Paint(1);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        this.wavePaint = paint;
        this.blobs = ArraysKt.asList(new BlobParams[]{
                new BlobParams(0.85F, 1428011348, 0.35F, 0.28F, 0.3F, 0.35F, 0.12F, 0.0F),
                new BlobParams(1.05F, 1160408250, 0.4F, 0.3F, 0.7F, 0.6F, 0.08F, 1.3F),
                new BlobParams(0.7F, 1083065517, 0.3F, 0.35F, 0.5F, 0.2F, 0.14F, 2.6F),
                new BlobParams(0.95F, 904470115, 0.38F, 0.25F, 0.25F, 0.75F, 0.1F, 3.9F),
                new BlobParams(0.8F, 805354708, 0.32F, 0.32F, 0.75F, 0.25F, 0.16F, 5.2F)});
        this.particles = new ArrayList<>();
        // A fixed seed gives each instance the same sequence of spawn decisions, positions, speeds
        // and sizes. Particle colors come from Random.Default instead.
        this.random = new XorWowRandom(42, 0);
        this.startTime = System.nanoTime();
        this.wavePath = new Path();
        this.frameCallback = new FrameTicker(this);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Choreographer.getInstance().postFrameCallback(this.frameCallback);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removing the callback before detaching stops frame requests for a view that is no longer
        // attached.
        Choreographer.getInstance().removeFrameCallback(this.frameCallback);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Skipping zero-size frames also keeps the blob gradients from getting a zero radius,
        // which RadialGradient rejects.
        if (viewWidth == 0.0F || viewHeight == 0.0F) {
            return;
        }

        float time = (System.nanoTime() - this.startTime) / 1.0E9F;

        canvas.drawRect(0.0F, 0.0F, viewWidth, viewHeight, this.backgroundPaint);

        for (BlobParams blob : this.blobs) {
            // Speed counts full cycles per second, since time x 2π is one turn per unit. The y
            // position uses 0.85 of the angle, so each blob traces a shifting loop rather than a
            // fixed ellipse.
            float angle = blob.speed * time * 6.2831855F + blob.phase;
            float x = blob.centerX * viewWidth + blob.swayX * viewWidth * (float) Math.cos(angle);
            float y = blob.centerY * viewHeight + blob.swayY * viewHeight * (float) Math.sin(angle * 0.85F);
            // The radius scales with the longer side: a factor of 0.3 on a 1080x1920 view gives
            // 576 px.
            float radius = blob.radius * RangesKt.coerceAtLeast(viewWidth, viewHeight);
            this.blobPaint.setShader(new RadialGradient(x, y, radius,
                    new int[]{blob.color, 0}, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP));
            // The gradient fades to transparent at its radius, and CLAMP keeps it transparent
            // beyond that. Filling the whole view therefore adds one soft glow over the layers
            // beneath.
            canvas.drawRect(0.0F, 0.0F, viewWidth, viewHeight, this.blobPaint);
        }

        float waveAmp = viewHeight * 0.05F;
        float waveBase = viewHeight * 0.92F;
        this.wavePath.reset();
        // Starting at the bottom-left corner and closing at the bottom-right makes the filled area
        // everything below the wave line.
        this.wavePath.moveTo(0.0F, viewHeight);

        for (int i = 0; i <= 60; i++) {
            float x = viewWidth * i / 60.0F;
            float angle = i * 0.18F + time * 0.6F;
            float y = waveBase + (float) Math.sin(angle) * waveAmp * 0.5F;
            float y2 = y + (float) Math.sin(angle * 1.3F + 1.7F) * waveAmp * 0.3F;
            this.wavePath.lineTo(x, y2 - waveAmp * 0.4F);
        }

        this.wavePath.lineTo(viewWidth, viewHeight);
        this.wavePath.close();
        this.wavePaint.setShader(new LinearGradient(0.0F, waveBase - waveAmp, 0.0F, viewHeight,
                new int[]{538818900, 268435456}, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP));
        canvas.drawPath(this.wavePath, this.wavePaint);

        // Now and then spawn a new rising particle below the bottom edge
        if (this.random.nextFloat() < 0.15F && this.particles.size() < 40) {
            float px = this.random.nextFloat() * viewWidth;
            // Stored negative because screen y decreases upward: a rise of 25 to 75 px per second,
            // with a radius of 2.5 to 7 px.
            float py = -(25.0F + this.random.nextFloat() * 50.0F);
            float pr = 2.5F + this.random.nextFloat() * 4.5F;
            int pc = ((Number) CollectionsKt.random(ArraysKt.asList(new Integer[]{-14829228, -11549705, -4560696, -1023342}), Random.Default)).intValue();
            Particle spawned = new Particle();
            spawned.x = px;
            // Particles start 20 px below the bottom edge, so they come into view while fading in.
            spawned.y = viewHeight + 20.0F;
            spawned.vy = py;
            spawned.radius = pr;
            spawned.alpha = 0.0F;
            spawned.color = pc;
            spawned.age = 0.0F;
            this.particles.add(spawned);
        }

        Iterator<Particle> iterator = this.particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            // Each draw advances a fixed 1/60 s, whatever the real frame spacing. At 50 px/s a
            // particle moves about 0.83 px per draw and reaches the 18 s age limit after 1080
            // draws, about 900 px above its start.
            particle.y = particle.y + particle.vy * 0.016666668F;
            particle.age = particle.age + 0.016666668F;

            // Fade in at start, fade out when approaching the top edge
            float maxAge = 0.8F;
            float ppAlpha;
            // Alpha ramps linearly to 0.8 over the first 0.8 s. After that it falls toward 0 once
            // the particle is above y = waveAmp, for example to 0.4 at waveAmp / 2.
            if (particle.age < maxAge) {
                float fadeIn = particle.age / maxAge;
                if (fadeIn > 1.0F) {
                    fadeIn = 1.0F;
                }
                ppAlpha = 0.8F * fadeIn;
            } else if (particle.y < waveAmp) {
                ppAlpha = 0.8F * RangesKt.coerceAtLeast(particle.y / waveAmp, 0.0F);
            } else {
                ppAlpha = maxAge;
            }
            particle.alpha = ppAlpha;

            // A particle is dropped once it is 30 px above the top or older than 18 s, whichever
            // comes first. Removing through the iterator keeps the loop valid.
            if (particle.y < -30.0F || particle.age > 18.0F) {
                iterator.remove();
                continue;
            }
            this.particlePaint.setColor(particle.color);
            // Alpha 0.8 maps to 160 of 255. The blur radius is 1.8 times the dot radius.
            this.particlePaint.setAlpha(RangesKt.coerceIn((int) (particle.alpha * 200), 0, 255));
            this.particlePaint.setMaskFilter(new BlurMaskFilter(particle.radius * 1.8F, BlurMaskFilter.Blur.NORMAL));
            canvas.drawCircle(particle.x, particle.y, particle.radius, this.particlePaint);
        }
    }

    /**
     * One rising glow dot: position (px), upward velocity (px/s, negative), radius, current alpha
     * (0..0.8), ARGB color and age in seconds.
     */
    public static final class Particle {
        public float x;
        public float y;
        public float vy;
        public float radius;
        public float alpha;
        public int color;
        public float age;
    }
}
