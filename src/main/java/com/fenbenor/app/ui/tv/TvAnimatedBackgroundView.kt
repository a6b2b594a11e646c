/*
 * Draws an animated background: a dark fill, three soft radial-gradient blobs moving on looping
 * paths, and small blurred dots rising from the bottom. The Choreographer callback is posted on
 * attach and removed on detach; each frame it invalidates the view and reposts itself, so onDraw
 * runs continuously while attached. Blob positions come from real time since construction.
 * Particles advance by a fixed 1/30 s per drawn frame. onDraw also tracks slow frames and, after a
 * long streak, permanently lowers the particle cap from 12 to 4.
 */
package com.fenbenor.app.ui.tv

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class TvAnimatedBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF06090C.toInt() }

    /**
     * Centres orbit (centerX, centerY), given as fractions of width and height. Speed is in turns
     * per second, so 0.04 gives one turn every 25 s, and phase is a radian offset.
     */
    private val blobs = listOf(
        Blob(1.05f, 0x501DB954, 0.32f, 0.26f, 0.32f, 0.40f, 0.04f, 0.0f),
        Blob(0.95f, 0x402A6CBA, 0.36f, 0.30f, 0.70f, 0.55f, 0.03f, 1.6f),
        Blob(0.80f, 0x308E44AD, 0.28f, 0.32f, 0.50f, 0.20f, 0.05f, 3.2f),
    )

    private val particles = mutableListOf<Particle>()
    private val particlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // seeded random source for spawning and positioning particles
    private val rng: Random = Random(42)
    /**
     * Checked only when spawning, so lowering it leaves existing particles alive until they
     * expire.
     */
    private var maxParticles = 12
    private val startNs = System.nanoTime()

    // adaptive rendering: when frames keep exceeding 50 ms the view
    // degrades to fewer particles
    private var slowFrameStreak = 0
    /**
     * Zero means no earlier frame yet, so the first draw never counts as slow.
     */
    private var lastFrameNs = 0L
    private var degraded = false

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            invalidate()
            // A frame callback fires once, so it must be reposted every frame to keep animating.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    /**
     * Particles start 20 px below the bottom edge, rise at 20–55 px/s and have a radius of
     * 3.5–8.5. The colour uses the default random source, not rng.
     */
    private fun spawnParticle(w: Float, h: Float) {
        particles += Particle(
            x = rng.nextFloat() * w,
            y = h + 20f,
            vy = -(20f + rng.nextFloat() * 35f),
            radius = 3.5f + rng.nextFloat() * 5f,
            alpha = 0f,
            hue = listOf(0xFF1DB954.toInt(), 0xFF4FC3F7.toInt(), 0xFFBA68C8.toInt()).random(),
            life = 0f,
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    override fun onDetachedFromWindow() {
        Choreographer.getInstance().removeFrameCallback(frameCallback)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Skipping before layout also keeps RadialGradient from getting a zero radius, which it
        // rejects.
        if (w == 0f || h == 0f) return

        val now = System.nanoTime()
        if (lastFrameNs > 0L) {
            val elapsedMs = (now - lastFrameNs) / 1_000_000f
            // Slow frames add one and fast frames subtract one, down to zero, so degrading needs a
            // net streak above 30.
            if (elapsedMs > 50f) {
                slowFrameStreak++
                if (slowFrameStreak > 30 && !degraded) {
                    degraded = true
                    maxParticles = 4
                }
            } else if (slowFrameStreak > 0) {
                slowFrameStreak--
            }
        }
        lastFrameNs = now

        val elapsed = (now - startNs) / 1_000_000_000f

        // base fill
        canvas.drawRect(0f, 0f, w, h, basePaint)

        for (blob in blobs) {
            // At time 0, the first blob sits at (0.64w, 0.40h). The 0.85 factor on y keeps its
            // path from closing into a plain ellipse.
            val angle = elapsed * blob.speed * 2f * PI.toFloat() + blob.phase
            val cx = blob.centerX * w + blob.orbitRadiusX * w * cos(angle)
            val cy = blob.centerY * h + blob.orbitRadiusY * h * sin(angle * 0.85f)
            // On a 1920×1080 view, the first blob's radius is 1.05 × 1920 = 2016 px.
            val radius = Math.max(w, h) * blob.radiusFactor

            paint.shader = RadialGradient(
                cx, cy, radius,
                intArrayOf(blob.color, 0x00000000),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
            canvas.drawRect(0f, 0f, w, h, paint)
        }

        // particles rising from bottom
        if (rng.nextFloat() < 0.06f && particles.size < maxParticles) spawnParticle(w, h)
        val pIter = particles.iterator()
        while (pIter.hasNext()) {
            val p = pIter.next()
            // A vy of −35 moves 35/30 ≈ 1.17 px per frame, whatever the real frame interval is.
            p.y += p.vy * (1f / 30f)
            p.life += 1f / 30f
            // fade in quickly and fade out at top
            p.alpha = if (p.life < 1f) {
                (p.life / 1f).coerceAtMost(1f) * 0.7f
            } else {
                // The fade-out only applies after the first second. At h=1080 it covers the top
                // 86.4 px, so y=43.2 gives alpha 0.35.
                val lowerT = (p.y / (0.08f * h)).coerceIn(0f, 1f)
                0.7f * lowerT
            }
            // 22 life-seconds equals 660 frames.
            if (p.y < -30f || p.life > 22f) { pIter.remove(); continue }

            particlePaint.color = p.hue
            // Full fade-in gives 0.7 × 180 = 126 of 255.
            particlePaint.alpha = (p.alpha * 180).toInt().coerceIn(0, 255)
            particlePaint.maskFilter = BlurMaskFilter(p.radius * 1.6f, BlurMaskFilter.Blur.NORMAL)
            canvas.drawCircle(p.x, p.y, p.radius, particlePaint)
        }
    }

    data class Blob(
        val radiusFactor: Float,
        val color: Int,
        val orbitRadiusX: Float,
        val orbitRadiusY: Float,
        val centerX: Float,
        val centerY: Float,
        val speed: Float,
        val phase: Float,
    )

    /**
     * Mutable state, updated in place by onDraw each frame; life counts fixed-step seconds.
     */
    data class Particle(
        var x: Float, var y: Float, var vy: Float,
        var radius: Float, var alpha: Float, var hue: Int, var life: Float,
    )
}
