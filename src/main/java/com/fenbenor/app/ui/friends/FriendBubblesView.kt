/*
 * Draws a list of friends as floating circular bubbles on a zoomable canvas, each with an avatar,
 * a nickname bent along an arc, a status dot and optional glows, and overlays a weapon-effect show
 * chosen by the phase held in BubbleController. setFriends builds the Bubble objects and picks a
 * zoom from their count, and scatterBubbles drops them near the top once the view has a size.
 * start() registers the view as a gravity or accelerometer listener that writes tiltX and tiltY,
 * then posts frameCallback, which invalidates and posts stepper; stop() undoes all of this and
 * also runs on detach. onDraw reads the shared bubble list, activeLink, particles, floatingTexts
 * and controller.phase, while onTouchEvent maps touches back through the zoom to find, push and
 * report a tapped bubble. Many fields are exposed as plain Java fields, so objects handed `this`
 * (the stepper and the scale listener) can read and write them directly.
 */
package com.fenbenor.app.ui.friends

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.fenbenor.app.R

import java.util.ArrayList
import java.util.Random

import unnamed.BubbleLink
import unnamed.SpawnPhase
import unnamed.AvatarRenderer
import unnamed.BeamWeapon
import unnamed.BitmapCache
import unnamed.Bubble
import unnamed.EffectPaints
import unnamed.BubbleController
import unnamed.TargetPhase
import unnamed.FloatingText
import unnamed.AvatarStore
import unnamed.FriendBubbleData
import unnamed.HallelujahWeapon
import unnamed.IdlePhase
import unnamed.Log2
import unnamed.Obstacle
import unnamed.ChasePhase
import unnamed.ParticleAssets
import unnamed.ParticleSizer
import unnamed.ParticleStyle
import unnamed.ParticleSystem
import unnamed.BurstPhase
import unnamed.ScaleListener
import unnamed.SettlePhase
import unnamed.TaskRunnable
import unnamed.WanderPhase

/**
 * The view registers itself as the SensorEventListener in start(), so sensor callbacks arrive on
 * this class.
 */
class FriendBubblesView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0), SensorEventListener {

    /**
     * Bubble order matters: activeLink.from and the indices carried by the controller phases point
     * into this list, and setFriends rebuilds it, so drawing bounds-checks every index before use.
     */
    @JvmField val bubbles = ArrayList<Bubble>()
    /**
     * Each entry is drawn every frame with its alpha and size taken from its life value; nothing
     * in this class adds or removes entries.
     */
    @JvmField val floatingTexts = ArrayList<FloatingText>()
    /**
     * Filled by setObstacles as circles of x, y and radius.
     */
    @JvmField val obstacles = ArrayList<Obstacle>()

    // Physics State
    var onBubbleTapped: ((FriendBubbleData) -> Unit)? = null
    @JvmField var topInset = 0f
    /**
     * When true, onTouchEvent consumes every event after the scale detector without hit-testing.
     */
    private var touchDisabled = false
    /**
     * Touch-down position in screen pixels, before undoing the zoom; ACTION_UP compares against it
     * to tell a tap from a drag.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    // Sensor & Gravity
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Prefers TYPE_GRAVITY and falls back to the accelerometer; when neither exists this is null,
     * start() registers nothing and tiltX and tiltY stay at 0.
     */
    private val gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) 
        ?: sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    
    /**
     * Written straight from sensor values (m/s²), x negated and y as given, with no smoothing.
     */
    @JvmField var tiltX = 0f 
    @JvmField var tiltY = 0f
    /**
     * Set by hit-testing on ACTION_DOWN, used and then cleared on ACTION_UP.
     */
    private var pressedBubble: Bubble? = null
    @JvmField var lastFrameNanos = 0L
    
    // Viewport/camera zoom state
    @JvmField var zoom = 1f
    /**
     * setFriends sets this from the bubble count and immediately copies it into zoom.
     */
    @JvmField var targetZoom = 1f
    /**
     * Receives every touch event before the tap logic runs, including while touches are disabled.
     */
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener(this, 1))
    
    private var pendingIndex = -1
    private var focusIndex = -1

    // Emoji Weapons components
    @JvmField val controller = BubbleController()
    /**
     * Created lazily on the first non-empty draw with the density of that moment; the effect code
     * is skipped while it is null.
     */
    private var renderer: EffectPaints? = null
    
    @JvmField val particles = ParticleSystem(3)

    // Drawing tools
    private val gradientPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    /**
     * Fills the drop shadow drawn offset under each bubble.
     */
    private val shadowPaint = Log2.makePaint(android.graphics.Paint.ANTI_ALIAS_FLAG, 0x40000000)
    /**
     * Despite the name, this fills the status dot of every online friend, not only the own bubble;
     * idleRingPaint fills it for offline ones.
     */
    private val selfRingPaint = Log2.makePaint(android.graphics.Paint.ANTI_ALIAS_FLAG, 0xFF1DB954.toInt())
    private val idleRingPaint = Log2.makePaint(android.graphics.Paint.ANTI_ALIAS_FLAG, 0xFF555555.toInt())
    /**
     * Drawn as a disc 2 px larger than the status dot, so it shows as a rim around it.
     */
    private val badgePaint = Log2.makePaint(android.graphics.Paint.ANTI_ALIAS_FLAG, 0xFF121212.toInt())

    /**
     * Advanced by 0.05 on every drawn frame, so the own bubble's pulse speed follows the frame
     * rate rather than clock time.
     */
    private var pulsePhase = 0f

    /**
     * Shared by all nickname draws: textSize, color and typeface are overwritten per bubble, and
     * the typeface is set back to the plain one afterwards.
     */
    private val nameTextPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = android.graphics.Paint.Align.CENTER
        typeface = android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.NORMAL)
    }

    /**
     * Used only for the empty-list message; its text size is in raw pixels, not scaled by density.
     */
    private val emptyTextPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF888888.toInt()
        textSize = 42f
        textAlign = android.graphics.Paint.Align.CENTER
    }

    @JvmField val random = Random()

    /**
     * Replaces every bubble, discarding old positions and velocities; an empty list leaves no
     * bubbles, zoom 1.2 and the empty message drawn.
     */
    fun setFriends(friends: List<FriendBubbleData>) {
        bubbles.clear()
        for (fd in friends) {
            // The own bubble is 36 dp; others get 24 to 30 dp, e.g. nextFloat 0.5 gives 27 dp,
            // which is 54 px at density 2.
            val radius = if (fd.isSelf) 36f else 24f + random.nextFloat() * 6f
            // Others get a pulse frequency of 0.6 to 1.4 and, through the variable named phase, a
            // pulseAmp of 0.7 to 1.3.
            val freq = if (fd.isSelf) 1.5f else 0.6f + random.nextFloat() * 0.8f
            val phase = if (fd.isSelf) 0.8f else 0.7f + random.nextFloat() * 0.6f
            // Angle magnitude 15 to 40 with a random sign; drawBubbles adds it to the start of the
            // nickname arc, so names sit tilted off the bottom.
            val seed = 15f + random.nextFloat() * 25f
            val angle = if (random.nextBoolean()) seed else -seed
            
            // The bubble colour is the first entry of AvatarStore.gradientColors for the nickname,
            // so the same nickname gives the same colour.
            bubbles.add(
                Bubble(
                    friend = fd,
                    radius = radius * resources.displayMetrics.density,
                    color = AvatarStore.gradientColors(fd.nickname)[0],
                    pulseFreq = freq,
                    pulseAmp = phase,
                    angle = angle
                )
            )
        }
        // Before layout width and height are 0; onSizeChanged does the scattering once a real size
        // arrives.
        if (width > 0 && height > 0) {
            scatterBubbles()
        }
        
        // Zoom bands by count, e.g. 8 friends fall into the ≤10 band and get 0.85, 20 friends get
        // 0.6.
        targetZoom = when {
            bubbles.size <= 3 -> 1.2f
            bubbles.size <= 6 -> 1.0f
            bubbles.size <= 10 -> 0.85f
            bubbles.size <= 15 -> 0.7f
            else -> 0.6f
        }
        // Snaps zoom to the target right away instead of leaving it to ease in.
        zoom = targetZoom
        
        val cx = width / 2f
        val cy = height / 2f
        invalidate()
    }

    /**
     * Each array is read as x, y, radius; arrays shorter than 3 are skipped and values past the
     * third are ignored.
     */
    fun setObstacles(vararg circles: FloatArray) {
        obstacles.clear()
        for (c in circles) {
            if (c.size >= 3) {
                obstacles.add(Obstacle(c[0], c[1], c[2]))
            }
        }
    }

    /**
     * Does nothing when the id is not found or isListening already equals highlighted; otherwise
     * swaps in a copy from FriendBubbleData.copyWith, keeping isOnline and passing the new flag.
     */
    fun setHighlighted(friendId: Int, highlighted: Boolean) {
        val bubble = bubbles.find { it.friend.id == friendId } ?: return
        if (bubble.friend.isListening == highlighted) return
        bubble.friend = FriendBubbleData.copyWith(bubble.friend, bubble.friend.isOnline, highlighted, null, null, 772)
        invalidate()
    }

    /** Gives the own bubble a heartbeat: it pops and settles back, like a tapped bubble. */
    fun addHeartbeatBubble() {
        // Acts on the first own bubble and returns quietly when there is none; scale 1.3 is the
        // same pop a tap gives, since drawing multiplies the radius by scale.
        val self = bubbles.find { it.friend.isSelf } ?: return
        self.scale = 1.3f
        invalidate()
    }

    /**
     * Stopping here keeps the sensor listener and posted frame callbacks from outliving the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    /**
     * Posted by start(); it draws one frame and hands the loop to stepper. The running check makes
     * a callback that fires after stop() do nothing.
     */
    private val frameCallback = object : Runnable {
        override fun run() {
            if (!running) return

            invalidate()
            postOnAnimation(stepper)
        }
    }

    /**
     * Guards start() against registering the sensor and posting callbacks twice, and is checked by
     * frameCallback before each frame.
     */
    @JvmField var running = false
    private var animating = false
    private var startNanos = 0L
    /**
     * When non-null with a valid from index, drawBubbles draws a swinging stick from that bubble,
     * animated by its progress and start and end angles.
     */
    @JvmField var activeLink: BubbleLink? = null

    /** The physics frame (TaskRunnable 13): moves the bubbles, runs the show, redraws, reposts itself while running. */
    private val stepper = TaskRunnable(this, 13)

    // Bubble fights, read and written by the physics frame: the last impact burst (ms), a follow-up
    // attack waiting (attacker and target index, delay in s, ready), quiet time in s, and running
    // effects (none are made).
    @JvmField var lastImpactMillis = 0L
    @JvmField var comboAttacker = -1
    @JvmField var comboTarget = -1
    @JvmField var comboDelay = 0f
    @JvmField var comboReady = false
    @JvmField var idleTime = 0f
    @JvmField val effects = ArrayList<Any>()

    /**
     * Returns at once when already running; otherwise loads particle assets, listens to the sensor
     * at game rate, enables the controller in IdlePhase with a 4 s idle timer and posts the first
     * frame.
     */
    fun start() {
        if (running) return
        running = true
        startNanos = System.nanoTime()

        ParticleAssets.load(context)
        
        val sensor = gravitySensor
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
        }
        controller.enabled = true
        controller.idleTimer = 4f
        controller.phase = IdlePhase
        postOnAnimation(frameCallback)
    }

    /**
     * Can be called more than once, each call repeating the same steps; both runnables are removed
     * because either may be pending on the animation queue.
     */
    fun stop() {
        running = false
        sensorManager.unregisterListener(this)
        // Resetting to IdlePhase makes the next start() begin with no effect in progress.
        controller.enabled = false; controller.phase = IdlePhase; controller.idleTimer = 4f
        removeCallbacks(frameCallback)
        removeCallbacks(stepper)
    }

    /**
     * Places every bubble fully inside the padded width in a band near the top and gives it a
     * random sideways speed and a downward speed.
     */
    private fun scatterBubbles() {
        val density = resources.displayMetrics.density
        
        val padding = 16f * density
        
        val stripWidth = width - padding * 2f
        // Returns without moving anything when the padding leaves no width or the view has no
        // height.
        if (stripWidth <= 0 || height <= 0) return
        
        for (p in bubbles) {
            // x is uniform in [radius+padding, width−padding−radius]; e.g. width 1080 and density
            // 2.5 give padding 40 and strip 1000, so a 60 px bubble lands between 100 and 980.
            p.x = p.radius + padding + (Math.random() * (stripWidth - p.radius * 2f)).toFloat()
            p.y = p.radius + padding + (Math.random() * 120 * resources.displayMetrics.density).toFloat()
            // vx is −200 to 200 and vy is 100 to 400, positive meaning downward in view
            // coordinates.
            p.vx = ((Math.random() - 0.5) * 400).toFloat()
            p.vy = (Math.random() * 300 + 100).toFloat()
        }
    }

    /**
     * Rescatters on every size change, so a resize throws the bubbles back to the top.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (bubbles.isNotEmpty()) {
            scatterBubbles()
        }
    }

    /**
     * An IllegalArgumentException drops this frame; the next invalidate tries again.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            drawBubbles(canvas)
        } catch (e: IllegalArgumentException) {
            // a frame that fails to draw is skipped
        }
    }

    @JvmField val attackPhrases = arrayOf("😎", "💪", "🤣", "😤", "🏆", "👊", "😈", "🗿")
    @JvmField val hitPhrases = arrayOf("😵", "💀", "🤕", "😭", "🌀", "⭐", "😵‍💫", "🥴")

    /**
     * Draws, all under one zoom transform: per bubble the shadow, glow, listening effects, avatar,
     * name and status dot, then the link stick, particles, floating emojis, the current controller
     * phase effect and the weapon icon over the chosen bubble.
     */
    private fun drawBubbles(canvas: Canvas) {
        if (bubbles.isEmpty()) {
            canvas.drawText(context.getString(R.string.friends_bubble_empty), width / 2f, height / 2f, emptyTextPaint)
            return
        }

        val density = resources.displayMetrics.density
        canvas.save()
        val cx = width / 2f
        val cy = height / 2f
        // Scales around the view centre, the same transform onTouchEvent inverts to hit-test.
        canvas.scale(zoom, zoom, cx, cy)
        pulsePhase += 0.05f

        for (p in bubbles) {
            // Visual radius includes the pop scale; the touch hit-test uses the base radius only.
            val rx = p.radius * p.scale
            
            // soft drop shadow below the bubble
            canvas.drawCircle(p.x + 3f, p.y + 5f, rx, shadowPaint)
            
            val c = p.friend
            val g = gradientPaint
            val color = p.color
            
            if (c.isSelf) {
                // sin stays in −1..1, so pulse runs from 0.05 to 0.45 and the glow extends 2 to 10
                // dp beyond the bubble edge.
                val pulse = (Math.sin(pulsePhase.toDouble()).toFloat() * 0.2f + 0.25f).coerceIn(0f, 1f)
                val glowR = ((Math.sin(pulsePhase.toDouble()).toFloat() * 4f + 6f) * density + rx).coerceAtLeast(0.1f)
                // A new gradient every frame: the bubble's RGB at the centre with pulse alpha
                // (0.45 gives 114), fading to transparent at glowR.
                g.shader = RadialGradient(p.x, p.y, glowR, intArrayOf(
                    (pulse * 255).toInt() shl 24 or (color and 0xFFFFFF), 0), null, Shader.TileMode.CLAMP)
                canvas.drawCircle(p.x, p.y, glowR, g)
                
                // mini ring
                val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE; strokeWidth = 2.5f * density; this.color = 0xCCFFFFFF.toInt()
                }
                canvas.drawCircle(p.x, p.y, rx + 1 * density, ring)
            } else if (c.isOnline) {
                // Online friends get a steady glow 4 dp past the edge at alpha 0x50 in the
                // bubble's colour.
                val risk = (density * 4f + rx).coerceAtLeast(0.1f)
                g.shader = RadialGradient(p.x, p.y, risk, intArrayOf(color and 0xFFFFFF or 0x50000000, 0), null, Shader.TileMode.CLAMP)
                canvas.drawCircle(p.x, p.y, risk, g)
            }
            
            if (p.friend.isListening) {
                // The listening beat uses the wall clock with a 2 s period, independent of
                // pulsePhase and frame rate.
                val time = System.currentTimeMillis()
                val beat = (time % 2000) / 2000f
                val osc = (Math.sin(beat * Math.PI * 2).toFloat())
                // Glow alpha swings 20..60 and its radius 1.15..1.35 of the bubble; with stops at
                // 0.7 and 1 the colour holds flat to 70% of the radius before fading.
                val alpha = (40 + 20 * osc).toInt()
                val mr = rx * (1.25f + 0.1f * osc)
                // Music note emoji + green pulse glow
                val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                glowPaint.shader = RadialGradient(p.x, p.y, mr,
                    intArrayOf((alpha shl 24) or 0x1DB954, 0),
                    floatArrayOf(0.7f, 1f), Shader.TileMode.CLAMP)
                canvas.drawCircle(p.x, p.y, mr, glowPaint)
                // Pulsing green ring
                val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE; strokeWidth = 2f * density
                    this.color = 0xFF1DB954.toInt()
                    // Ring alpha swings 80..200 in step with the glow.
                    this.alpha = (140 + 60 * osc).toInt()
                }
                val rr = rx * (1.08f + 0.04f * osc)
                canvas.drawCircle(p.x, p.y, rr, ringPaint)
                // Music note emoji
                val notePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    textSize = rx * 0.32f; textAlign = Paint.Align.CENTER
                }
                // Puts the note at the bubble's upper right.
                val noteX = p.x + rx * 0.8f
                val noteY = p.y - rx * 0.7f
                canvas.drawText("🎵", noteX, noteY, notePaint)
            }
            
            // Draw avatar inside the bubble
            AvatarRenderer.drawAvatar(canvas, c.nickname, c.avatarType, c.avatarData, p.x, p.y, rx, context)
            
            // Nickname painting on bubble edge arc path
            val title = if (c.isSelf) context.getString(R.string.friends_bubble_self) else c.nickname
            // Blank names and a lone "?" get no label.
            if (title.isNotBlank() && title != "?") {
                // apply mutates the shared nameTextPaint rather than a copy.
                val tp = nameTextPaint.apply {
                    textSize = rx * 0.28f
                    this.color = 0xDDFFFFFF.toInt()
                    typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.BOLD)
                }
                // The arc is inset by 0.6 text heights so the glyphs sit inside the rim.
                val arcRadius = rx - tp.textSize * 0.6f
                // Estimate max chars that fit the arc
                val arcCircum = Math.PI.toFloat() * arcRadius
                val approxCharW = tp.textSize * 0.55f
                val maxChars = (arcCircum / approxCharW).toInt().coerceAtLeast(2)
                val display = if (title.length > maxChars) title.take(maxChars - 1) + "…" else title
                // Measure actual text width to center it; 57.295776 converts radians to degrees
                val textW = tp.measureText(display)
                // Arc length over radius gives radians; the factor turns that into degrees for
                // addArc.
                val sweep = textW / arcRadius * 57.295776f
                val path = Path()
                val oval = RectF(p.x - arcRadius, p.y - arcRadius, p.x + arcRadius, p.y + arcRadius)
                // Place at bottom (90°), center the text
                val startAngle = p.angle + 90f + sweep / 2f
                path.addArc(oval, startAngle, -sweep)
                canvas.drawTextOnPath(display, path, 0f, 0f, tp)
                // Reset
                nameTextPaint.typeface = android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.NORMAL)
            }

            // status indicator
            val s = density * 4f
            // The status dot sits at 0.65 of the radius up and to the right.
            val ix = p.x + rx * 0.65f
            val iy = p.y - rx * 0.65f
            canvas.drawCircle(ix, iy, s + 2f, badgePaint)
            canvas.drawCircle(ix, iy, s, if (p.friend.isOnline) selfRingPaint else idleRingPaint)
        }

        val p = activeLink
        // Drawn only when the link's from index is inside the current list.
        if (p != null && p.from >= 0 && p.from < bubbles.size) {
            val point = bubbles[p.from]
            // The angle moves from start to end over the first 0.6 of progress and then holds,
            // e.g. 0.3 is halfway.
            val tt = p.progress.coerceIn(0f, 1.2f)
            val alpha = if (tt < 0.6f) tt / 0.6f else 1f
            val ang = p.startAngle + (p.endAngle - p.startAngle) * alpha
            // The stick is 2.2 times the base radius long, ignoring any pop scale.
            val len = point.radius * 2.2f
            
            canvas.save()
            canvas.translate(point.x, point.y)
            canvas.rotate(ang)
            val q = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0xFFCD853F.toInt(); strokeWidth = density * 5f; strokeCap = android.graphics.Paint.Cap.ROUND
            }
            canvas.drawLine(0f, 0f, len, 0f, q)
            q.strokeWidth = density * 8f; q.color = 0xFF8B4513.toInt()
            // Redraws the outer 35% thicker in a second colour.
            canvas.drawLine(len * 0.65f, 0f, len, 0f, q)
            canvas.restore()
            if (tt in 0.2f..0.8f) {
                val nb = Log2.makePaint(android.graphics.Paint.ANTI_ALIAS_FLAG, 0x30FFFFFF)
                nb.strokeWidth = density * 2f; nb.style = android.graphics.Paint.Style.STROKE
                canvas.save()
                canvas.translate(point.x, point.y)
                canvas.rotate(ang - 15f)
                canvas.drawLine(point.radius * 0.5f, 0f, len * 0.8f, 0f, nb)
                canvas.restore()
            }
        }

        // Particles
        particles.drawParticles(canvas,
            ParticleStyle(3),
            ParticleStyle(3),
            ParticleSizer(density * 1.5f)
        )

        // PopupText floating emojis
        for (t in floatingTexts) {
            // Alpha follows life clamped to 0..255, and size shrinks from 24 dp at life 1 to 12 dp
            // at life 0.
            val alpha = (t.life * 255).toInt().coerceIn(0, 255)
            val pulse = 0.5f + t.life * 0.5f
            popupTextPaint.textSize = 24f * density * pulse
            popupTextPaint.alpha = alpha
            canvas.drawText(t.text, t.x, t.y, popupTextPaint)
        }

        // Built once and kept; a later density change is not picked up.
        if (renderer == null) renderer = EffectPaints(context, density)
        val p2 = renderer
        // Play weapons effects
        val st = controller
        if (p2 != null) {
            // Only one phase is drawn per frame; IdlePhase and WanderPhase draw nothing here.
            when (val ef = st.phase) {
                is IdlePhase -> Unit
                is SpawnPhase -> {
                    val a = ef.state
                    // Grows and fades in over the first 0.5 s of elapsed, while the wobble bobs it
                    // by up to 6·scale.
                    val appear = (a.elapsed / 0.5f).coerceIn(0f, 1f)
                    val bob = Math.sin(a.wobble.toDouble()).toFloat() * 6f * p2.scale
                    val r = (30f * p2.scale * appear).coerceAtLeast(0.1f)
                    val y = a.y + bob
                    p2.haloPaint.shader = RadialGradient(a.x, y, r, intArrayOf(0x40FFDD00, 0), null, Shader.TileMode.CLAMP)
                    canvas.drawCircle(a.x, y, r, p2.haloPaint)
                    // With no cached sprite for the weapon, its name is drawn as text instead.
                    val bmp = BitmapCache.get(EffectPaints.spriteKey(a.weapon))
                    if (bmp != null) {
                        val sz = p2.scale * 22f * appear
                        p2.srcRect.set(0, 0, bmp.width, bmp.height)
                        p2.dstRect.set(a.x - sz, y - sz, a.x + sz, sz + y)
                        val rot = Math.sin(a.wobble.toDouble()).toFloat() * 8f
                        // Alpha is put back to 255 after the draw because bitmapPaint is shared
                        // with the other phases.
                        p2.bitmapPaint.alpha = (appear * 255).toInt()
                        canvas.save(); canvas.rotate(rot, a.x, y)
                        canvas.drawBitmap(bmp, p2.srcRect, p2.dstRect, p2.bitmapPaint)
                        canvas.restore()
                        p2.bitmapPaint.alpha = 255
                    } else {
                        p2.textPaint.textSize = p2.scale * 32f * appear
                        p2.textPaint.alpha = (appear * 255).toInt()
                        canvas.drawText(a.weapon.name, a.x, p2.textPaint.textSize * 0.35f + y, p2.textPaint)
                        p2.textPaint.alpha = 255
                    }
                }
                is TargetPhase -> {
                    val a = ef.target
                    // Bobs on wall-clock time with a period of about 1.26 s; the sprite rocks ±8°
                    // with a period of about 3.1 s.
                    val float = Math.sin(System.currentTimeMillis() / 200.0).toFloat() * 4f * p2.scale
                    val r = 25f * p2.scale
                    val y = ef.y + float
                    p2.haloPaint.shader = RadialGradient(ef.x, y, r.coerceAtLeast(0.1f), intArrayOf(0x30FFDD00, 0), null, Shader.TileMode.CLAMP)
                    canvas.drawCircle(ef.x, y, r, p2.haloPaint)
                    val bmp = BitmapCache.get(EffectPaints.spriteKey(a.weapon))
                    if (bmp != null) {
                        val sz = p2.scale * 18f
                        p2.srcRect.set(0, 0, bmp.width, bmp.height)
                        p2.dstRect.set(ef.x - sz, y - sz, ef.x + sz, sz + y)
                        val rot = Math.sin(System.currentTimeMillis() / 500.0).toFloat() * 8f
                        canvas.save(); canvas.rotate(rot, ef.x, y)
                        canvas.drawBitmap(bmp, p2.srcRect, p2.dstRect, p2.bitmapPaint)
                        canvas.restore()
                    } else {
                        p2.textPaint.textSize = p2.scale * 28f
                        canvas.drawText(a.weapon.name, ef.x, p2.textPaint.textSize * 0.35f + y, p2.textPaint)
                    }
                }
                is WanderPhase -> Unit
                is ChasePhase -> {
                    val a = ef.chase
                    // Progress is elapsed over the weapon's duration, clamped to 0..1; at 0.5 the
                    // ring is 0.95 of its size.
                    val progress = (a.elapsed / a.weapon.duration).coerceIn(0f, 1f)
                    val expandScale = 1.5f - 1.1f * progress  // starts 1.5x, shrinks to 0.4x
                    val currentSize = expandScale * a.size * p2.scale
                    // main ring - bright pulsing
                    val pulse = Math.sin(a.elapsed * 8.0).toFloat() * 0.5f + 0.5f
                    // Ring alpha pulses 150..255 at 8 rad/s of elapsed.
                    p2.ringPaint.alpha = (105 * pulse + 150).toInt()
                    canvas.drawCircle(a.x, a.y, currentSize, p2.ringPaint)
                    // outer glow aura
                    p2.glowPaint.alpha = (40 * progress + 30).toInt()
                    canvas.drawCircle(a.x, a.y, currentSize, p2.glowPaint)
                    // inner core - shrinking + flashing
                    if (progress > 0.3f) {
                        // The core fades in from 0 at progress 0.3 to 200 at 1.
                        val coreAlpha = ((progress - 0.3f) / 0.7f * 200).toInt()
                        p2.ringPaint.alpha = coreAlpha
                        canvas.drawCircle(a.x, a.y, currentSize * 0.4f, p2.ringPaint)
                    }
                    // crosshair marks on ring
                    p2.ringPaint.alpha = (200 * pulse).toInt()
                    // Crosshair ticks run from 0.6 to 1.3 of the ring radius, leaving a gap at the
                    // centre and reaching past the ring.
                    val ch = currentSize * 1.3f
                    val chGap = currentSize * 0.6f
                    canvas.drawLine(a.x - ch, a.y, a.x - chGap, a.y, p2.ringPaint)
                    canvas.drawLine(a.x + chGap, a.y, a.x + ch, a.y, p2.ringPaint)
                    canvas.drawLine(a.x, a.y - ch, a.x, a.y - chGap, p2.ringPaint)
                    canvas.drawLine(a.x, a.y + chGap, a.x, a.y + ch, p2.ringPaint)
                    // final explosion flash
                    if (progress > 0.7f) {
                        // Over the last 30% the flash alpha rises from 0 to 255; the glow colour
                        // is set back afterwards.
                        val flashAlpha = ((progress - 0.7f) / 0.3f * 255).toInt()
                        p2.glowPaint.color = (flashAlpha shl 24) or 0x00FF0000
                        canvas.drawCircle(a.x, a.y, p2.scale * 3f, p2.glowPaint)
                        p2.glowPaint.color = 0x20FF0000
                    }
                }
                is SettlePhase -> {
                    val a = ef.state
                    val sx = a.startX; val ex = a.endX; val sy = a.startY; val ey = a.endY
                    val dy = ey - sy
                    // Distance is at least 1, and the arc peaks at 15% of it.
                    val dist = Math.hypot((ex - sx).toDouble(), dy.toDouble()).toFloat().coerceAtLeast(1f)
                    val arcH = dist * 0.15f
                    
                    val prog = a.progress.coerceIn(0f, 1f)
                    
                    // Beams and the hallelujah cloud are drawn as a spinning item instead of a rocket
                    val drawRockets = a.weapon !is BeamWeapon && a.weapon !is HallelujahWeapon

                    if (drawRockets) {
                        // Draw rocket flying path (arch)
                        var seg = 1
                        while (seg <= 5) {
                            // Five trail dots lag behind by 0.03 to 0.15 of progress, clamped to
                            // the start; the y term lifts them by 4·arcH·t(1−t), which equals arcH
                            // at t 0.5.
                            val trailT = (a.progress - 0.03f * seg).coerceAtLeast(0f)
                            val trailX = (ex - sx) * trailT + sx
                            val trailY = dy * trailT + sy - (1f - trailT) * (arcH * 4f * trailT)
                            // Trail alpha falls 100, 80, 60, 40, 20 and dot radius 3.5 down to 1.5
                            // times scale along the trail.
                            p2.sparkPaint.alpha = (120 - seg * 20).coerceAtLeast(20)
                            val spark = p2.sparkPaint.apply { strokeWidth = (4f - seg * 0.5f).coerceAtLeast(1f) * p2.scale }
                            canvas.drawCircle(trailX, trailY, spark.strokeWidth, spark)
                            seg++
                        }

                        // The rocket body uses the position held by the flight state, not the
                        // trail formula.
                        val cx = a.x
                        val cy = a.y
                        // The heading is the straight start-to-end direction, constant for the
                        // whole flight rather than following the arc.
                        val angle = Math.toDegrees(Math.atan2(dy.toDouble(), (ex - sx).toDouble())).toFloat() // direction angle
                        val fwdX = Math.cos(Math.toRadians(angle.toDouble())).toFloat()
                        val fwdY = Math.sin(Math.toRadians(angle.toDouble())).toFloat()
                        
                        canvas.save()
                        canvas.translate(cx, cy)
                        canvas.rotate(angle)
                        
                        val rPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF2A5A2A.toInt() }
                        // The body is drawn pointing along +x in the rotated frame, with the nose
                        // reaching 16·scale ahead.
                        canvas.drawRoundRect(-8f * p2.scale, -4f * p2.scale, 10f * p2.scale, 4f * p2.scale, 3f * p2.scale, 3f * p2.scale, rPaint)
                        
                        rPaint.color = 0xFFCC3300.toInt()
                        val nosePath = android.graphics.Path()
                        nosePath.moveTo(10f * p2.scale, -3f * p2.scale)
                        nosePath.lineTo(16f * p2.scale, 0f)
                        nosePath.lineTo(10f * p2.scale, 3f * p2.scale)
                        nosePath.close()
                        canvas.drawPath(nosePath, rPaint)
                        
                        rPaint.color = 0xFF1A3A1A.toInt()
                        canvas.drawRect(-8f * p2.scale, -5f * p2.scale, -5f * p2.scale, -2f * p2.scale, rPaint)
                        canvas.drawRect(-8f * p2.scale, 2f * p2.scale, -5f * p2.scale, 5f * p2.scale, rPaint)
                        canvas.restore()
                        
                        // Engine glow behind body
                        val alpha = ((1f - prog) * 180).toInt().coerceIn(0, 180)
                        val engX = cx - fwdX * 16f * p2.scale
                        val engY = cy - fwdY * 16f * p2.scale
                        val engR = (14f * p2.scale).coerceAtLeast(0.1f)
                        
                        p2.haloPaint.shader = RadialGradient(
                            engX, engY, engR, 
                            intArrayOf((alpha shl 24) or 0xFFAA00, (alpha/2 shl 24) or 0xFF4400, 0),
                            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
                        )
                        canvas.drawCircle(engX, engY, engR, p2.haloPaint)
                        // The shader is cleared because haloPaint is shared with the spawn and
                        // target phases.
                        p2.haloPaint.shader = null
                    } else {
                        val cx = a.x
                        val cy = a.y
                        // shadow on the ground below the flying item
                        val shadowY = (1f - prog) * (arcH * 4f * prog) + cy
                        // Sprite size pulses from 1 to 1.5 times, peaking mid-flight.
                        val pulse = Math.sin((prog * 3.1415927f).toDouble()).toFloat() * 0.5f + 1f
                        val gpPaint = Log2.makePaint(android.graphics.Paint.ANTI_ALIAS_FLAG, 0x50000000)
                        canvas.drawOval(cx - 8f * p2.scale, shadowY - 4f * p2.scale, cx + 8f * p2.scale, shadowY + 4f * p2.scale, gpPaint)
                        
                        // Spinning weapon sprite, or its text when no sprite is available
                        val bmp = BitmapCache.get(EffectPaints.spriteKey(a.weapon))
                        if (bmp != null) {
                            val sZ = p2.scale * 14f * pulse
                            p2.srcRect.set(0, 0, bmp.width, bmp.height)
                            p2.dstRect.set(cy - sZ, cy - sZ, cx + sZ, cy + sZ)
                            p2.dstRect.set(cx - sZ, cy - sZ, cx + sZ, cy + sZ)
                            // The sprite makes one full turn over the flight.
                            canvas.save(); canvas.rotate(prog * 360f, cx, cy)
                            canvas.drawBitmap(bmp, p2.srcRect, p2.dstRect, p2.bitmapPaint)
                            canvas.restore()
                        } else {
                            p2.textPaint.textSize = p2.scale * 24f * pulse
                            p2.textPaint.alpha = 255
                            canvas.drawText(a.weapon.label, cx, p2.textPaint.textSize * 0.35f + cy, p2.textPaint)
                        }
                    }
                }
                is BurstPhase -> {
                    val a = ef.state
                    val progress = a.progress.coerceIn(0f, 1f)
                    // initial white flash
                    if (progress < 0.3f) {
                        p2.flashPaint.color = 0xFFFFFFFF.toInt()
                        p2.flashPaint.alpha = ((0.3f - progress) / 0.3f * 200).toInt()
                        canvas.drawCircle(a.x, a.y, (progress / 0.3f + 0.5f) * (a.size * 0.5f), p2.flashPaint)
                    }
                    // expanding ring with shockwave
                    val ringRadius = a.size * progress * 1.5f
                    val remaining = 1f - progress
                    val ringAlpha = (180 * remaining).toInt()
                    p2.ringPaint.color = 0xFFFF6600.toInt()
                    p2.ringPaint.alpha = ringAlpha
                    p2.ringPaint.strokeWidth = (4f - 3f * progress).coerceAtLeast(0.5f) * p2.scale
                    canvas.drawCircle(a.x, a.y, ringRadius, p2.ringPaint)
                    // Leaves ringPaint at this colour and width for later frames, including
                    // ChasePhase, which sets only alpha.
                    p2.ringPaint.color = 0xFFFF3333.toInt()
                    p2.ringPaint.strokeWidth = p2.scale * 2f
                    // fiery core
                    val innerAlpha = (remaining * 200).toInt().coerceIn(0, 255)
                    // The fiery core grows from 0.3 to 1.0 of size while fading.
                    val coreR = ((0.7f * progress + 0.3f) * a.size).coerceAtLeast(0.1f)
                    p2.flashPaint.shader = RadialGradient(a.x, a.y, coreR, 
                        intArrayOf((innerAlpha shl 24) or 0x00FF4400, (innerAlpha/2 shl 24) or 0x00FF8800, 0), 
                        floatArrayOf(0f, 0.6f, 1f), Shader.TileMode.CLAMP)
                    canvas.drawCircle(a.x, a.y, coreR, p2.flashPaint)
                    p2.flashPaint.shader = null
                    // Hallelujah caption
                    if (a.weapon is HallelujahWeapon && progress < 0.5f) {
                        p2.textPaint.textSize = p2.scale * 16f
                        p2.textPaint.alpha = ((0.5f - progress) / 0.5f * 255).toInt()
                        canvas.drawText("Hallelujah!", a.x, a.y - a.size * 0.8f, p2.textPaint)
                        p2.textPaint.alpha = 255
                    }
                }
            }
        }

        // Draw weapon icons above chosen targets
        val chosenPair = when (val ef = st.phase) {
            is WanderPhase -> Pair(ef.index, ef.weapon)
            is ChasePhase -> Pair(ef.chase.from, ef.chase.weapon)
            is SettlePhase -> Pair(ef.state.from, ef.state.weapon)
            else -> null
        }
        // Wander, Chase and Settle phases name a bubble index and weapon; its icon is drawn above
        // that bubble, and other phases draw none.
        if (chosenPair != null) {
            val tIdx = chosenPair.first
            val weapon = chosenPair.second
            if (tIdx >= 0 && tIdx < bubbles.size) {
                val target = bubbles[tIdx]
                val n = renderer
                if (n != null) {
                    val cx = target.x
                    val cy = target.y
                    val haloBmp = BitmapCache.get(EffectPaints.spriteKey(weapon))
                    val rr = target.radius
                    if (haloBmp != null) {
                        val sx = 0.55f * rr
                        n.srcRect.set(0, 0, haloBmp.width, haloBmp.height)
                        // The icon box is 1.1 base radii wide and sits 2·scale above the top of
                        // the bubble.
                        n.dstRect.set(cx - sx, cy - rr - sx * 2f - 2f * n.scale, cx + sx, cy - rr - 2f * n.scale)
                        canvas.drawBitmap(haloBmp, n.srcRect, n.dstRect, n.bitmapPaint)
                    } else {
                        n.textPaint.textSize = 20f * n.scale
                        n.textPaint.alpha = 255
                        canvas.drawText(weapon.name, cx, cy - rr - 8f * n.scale, n.textPaint)
                    }
                }
            }
        }

        // Matches the save taken before the zoom scale.
        canvas.restore()
    }

    private val popupTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
    }

    // Events
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Pinch zoom is handled first, whatever the tap logic decides.
        scaleDetector.onTouchEvent(event)
        // Multi-finger events are consumed without hit-testing, so a pinch never counts as a tap.
        if (touchDisabled || event.pointerCount > 1) return true

        // Undoes the canvas scale around the centre, e.g. width 1000, zoom 0.5 and x 700 map to
        // 500 + 200/0.5 = 900.
        val rawX = width / 2f + (event.x - width / 2f) / zoom
        val rawY = height / 2f + (event.y - height / 2f) / zoom

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x; touchDownY = event.y
                // Search for tapped bubble
                pressedBubble = bubbles.find { b ->
                    val dist = Math.hypot((rawX - b.x).toDouble(), (rawY - b.y).toDouble()).toFloat()
                    // Allows 20% beyond the base radius; where bubbles overlap, the first in list
                    // order wins.
                    dist <= b.radius * 1.2f
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                // Movement is measured in screen pixels against a fixed 30 px, not scaled by
                // density.
                val moveDist = Math.hypot((event.x - touchDownX).toDouble(), (event.y - touchDownY).toDouble()).toFloat()
                if (moveDist < 30f) {
                    pressedBubble?.let { bb ->
                        bb.scale = 1.3f // pop the bubble and push it away from the finger
                        val ex = bb.x - rawX
                        val ey = bb.y - rawY
                        val len = Math.hypot(ex.toDouble(), ey.toDouble()).toFloat().coerceAtLeast(1f)
                        // Adds a 400 push along the unit vector from the finger to the centre; the
                        // floor of 1 on len avoids dividing by zero, and a touch exactly at the
                        // centre gives no push.
                        bb.vx += (ex / len) * 400f
                        bb.vy += (ey / len) * 400f
                        // Trigger callback
                        onBubbleTapped?.invoke(bb.friend)
                    }
                }
                // Cleared on every release, tap or not.
                pressedBubble = null
                return true
            }
        }
        // Move and other actions return false after the scale detector has seen them.
        return false
    }

    override fun onSensorChanged(event: SensorEvent) {
        // x is negated and y kept, so tiltX and tiltY follow the screen's right and down
        // directions.
        tiltX = -event.values[0]
        tiltY = event.values[1]
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
