/*
 * A custom View that draws a multiplayer arena and turns server snapshots into on-screen state.
 * updateState converts each snapshot from server units (viewport) into view pixels, refreshes
 * entityStates, and keeps one physics body per player in simulation, easing remote players toward
 * their reported positions. onDraw then layers the map, the arena, HP bars, rings, overlays,
 * transitions and results on every frame. start must run before frames advance: it registers the
 * motion sensor and begins a self-reposting frame loop. onDetachedFromWindow stops that loop,
 * unregisters the sensor and releases the cached map bitmap.
 */
package com.fenbenor.app.ui.friends.arena

import android.content.Context
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import unnamed.ArenaConfig
import unnamed.ArenaEntry
import unnamed.ArenaMap
import unnamed.ArenaRenderer
import unnamed.ArenaResultsRenderer
import unnamed.ArenaState
import unnamed.ExplosionEffect
import unnamed.FloatingText
import unnamed.HudOverlay
import unnamed.MapRenderer
import unnamed.ParticleAssets
import unnamed.ParticleSystem
import unnamed.PhysicsState
import unnamed.PlayerState
import unnamed.PositionListener
import unnamed.ProjectileState
import unnamed.TaskRunnable
import unnamed.RoundState
import unnamed.TransitionPhase
import unnamed.WeaponMarker
import unnamed.clampToArena
import unnamed.resolveArenaCollision
import java.util.Random

class ArenaView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0), SensorEventListener {

    @JvmField val hurtEmojis = arrayOf("😵", "💀", "🤕", "😭", "🌀", "⭐", "😵\u200D💫", "🥴")
    /**
     * Only showLeaveAt reads this array, picking one entry at random as the floating text.
     */
    private val taunts = arrayOf("💨", "👋", "💀", "🫠", "✌️")
    @JvmField val dizzyEmojis = arrayOf("😵", "🤕", "⭐", "💫", "🥴")
    @JvmField val boastEmojis = arrayOf("😎", "💪", "👊", "😈")

    /**
     * The view never calls this itself; it only hands it to arenaRenderer.drawArena on every
     * frame.
     */
    var onHudUpdate: ((Int, Int) -> Unit)? = null
    var onSendPosition: PositionListener? = null
    var onSendAim: ((Float, Float) -> Unit)? = null
    var onSendBatSwing: (() -> Unit)? = null

    private var angle: Float = 0f

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * The gravity sensor is preferred and the accelerometer is the fallback. If the device has
     * neither, this is null and start skips registration.
     */
    private val motionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) ?: sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    init {
        // The detector is created but not kept; touch input is not handled.
        ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {})
    }

    /**
     * Guards start against running twice and keeps frameCallback reposting itself.
     * onDetachedFromWindow clears it.
     */
    @JvmField var started = false
    private var startTime = 0L
    @JvmField var lastFrameNanos = 0L
    @JvmField var frozen = false
    @JvmField var shakeTime = 0f
    @JvmField var moveX = 0f
    @JvmField var moveY = 0f
    @JvmField var aimX = 0f
    @JvmField var aimY = 0f
    @JvmField var animating = false
    private var dirty = false

    @JvmField var roundPhase = TransitionPhase.NONE
    private var unusedA = 0f
    private var unusedB = 0f

    /**
     * The callback reposts itself on every animation frame while started is true. Once started
     * becomes false, the loop ends after the current run.
     */
    private val frameCallback = object : Runnable {
        override fun run() {
            invalidate()
            if (started) postOnAnimation(this)
        }
    }

    /**
     * Spawns an explosion, a firework and a burst at one point, plus a random taunt 40 units above
     * it.
     */
    fun showLeaveAt(x: Float, y: Float) {
        arenaRenderer.explosions.add(ExplosionEffect(x, y, "leave", 80f))
        world.spawnFirework(x, y, 1.5f)
        world.spawnBurst(x, y, 600f)
        simulation.floatingTexts.add(FloatingText(x, y - 40f, taunts[random.nextInt(taunts.size)]))
    }

    /**
     * Does nothing on a second call. Particle assets are loaded before the first frame is posted,
     * so the first draw already has them.
     */
    fun start() {
        if (started) return
        started = true
        startTime = System.nanoTime()
        lastFrameNanos = startTime
        ParticleAssets.load(context)
        motionSensor?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
        postOnAnimation(frameCallback)
        postOnAnimation(TaskRunnable(this, 1))
    }

    @JvmField var stateProgress = 0f

    // Round state
    @JvmField val roundState = RoundState().apply {
        x = 500f; y = 800f; vx = 0f; vy = 0f
        targetX = 500f; targetY = 800f; zoom = 1f; targetZoom = 1f
    }

    /**
     * The server-space size that toPixelX, toPixelY and toPixelRadius divide by. Snapshot
     * coordinates are measured against it.
     */
    @JvmField var viewport: ArenaConfig = ArenaConfig(1000f, 1600f, 3000L)

    @JvmField var localId: String? = null

    /**
     * The map is keyed by player id and pruned to the ids in the latest snapshot. Because it is a
     * LinkedHashMap, the ring loop in onDraw visits players in the order they were first inserted.
     */
    @JvmField val entityStates = LinkedHashMap<String, PlayerState>()
    @JvmField val effects = ArrayList<WeaponMarker>()
    @JvmField val decals = ArrayList<ProjectileState>()
    @JvmField val random = Random()
    @JvmField val world = ParticleSystem(3)
    @JvmField val simulation = PhysicsState(world, random)

    @JvmField val arenaRenderer: ArenaRenderer = ArenaRenderer(world, resources.displayMetrics.density, context)

    @JvmField val mapRenderer = MapRenderer(resources.displayMetrics.density)
    @JvmField var currentMap: ArenaMap? = null
    @JvmField val hpRenderer = HudOverlay(resources.displayMetrics.density)

    @JvmField val winnerRenderer = ArenaResultsRenderer(context, resources.displayMetrics.density)


    /**
     * The bitmap is recycled and both the bitmap and its cache key are cleared. Setting started to
     * false plus removing the pending frameCallback ends the frame loop.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mapRenderer.cachedBitmap?.recycle()
        mapRenderer.cachedBitmap = null
        mapRenderer.cachedKey = null
        started = false
        sensorManager.unregisterListener(this)
        removeCallbacks(frameCallback)
    }

    /**
     * Layers are drawn in order, so later ones cover earlier ones: map, arena, local HP bars,
     * per-player rings, death overlay, transition, then results.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            currentMap?.let { map ->
                mapRenderer.draw(canvas, map, width, height, System.currentTimeMillis())
            }

            arenaRenderer.drawArena(canvas, width, height, viewport, animating, entityStates, effects, decals, simulation, roundState, localId, onHudUpdate, pivotX)


            // HP bars on canvas
            val localState = entityStates[localId]
            // When no map is loaded, the bars are laid out for a 12 by 20 grid.
            val columns = currentMap?.columns ?: 12
            val rows = currentMap?.rows ?: 20
            if (localState != null) {
                hpRenderer.drawBars(canvas, width, height, localState.hp, localState.maxHp, System.currentTimeMillis(), columns, rows)
            }
            // A ring is drawn only for players that are alive and already have a body in
            // simulation.
            for ((id, state) in entityStates) {
                if (state.dead) continue
                val entity = simulation.bodies[id] ?: continue
                hpRenderer.drawProgressRings(canvas, entity.x, entity.y, entity.radius, state.hp, state.maxHp, state.dead)
            }

            // Progress rings for own death
            if (localState != null && localState.dead) {
                hpRenderer.drawOverlay(canvas, width, height, System.currentTimeMillis())
            }

            if (roundPhase != TransitionPhase.NONE) {
                arenaRenderer.drawTransition(canvas, width, height, roundPhase, stateProgress, resources.displayMetrics.density)
            }
            if (winnerRenderer.standings != null) {
                winnerRenderer.draw(canvas, width, height)
            }
        } catch (e: IllegalArgumentException) {}

        // While animating, a redraw is requested on top of the one frameCallback posts.
        if (animating) postInvalidateOnAnimation()
    }

    /**
     * The local player's snapshot position and velocity are replaced by roundState, so the server
     * never moves the local player. A remote body that is not stunned moves 8% of the way to its
     * target and 10% of the way to its velocity on each call. For example, x = 100 with a target
     * of 200 becomes 108. A player with no body yet is spawned directly at the collision-resolved
     * position.
     */
    fun updateState(newState: ArenaState) {
        for (p in newState.players) {
            if (p.id == localId) {
                entityStates[p.id] = p.copy(x = roundState.x, y = roundState.y, vx = roundState.vx, vy = roundState.vy)
                continue
            }
            val state = p.copy(x = toPixelX(p.x), y = toPixelY(p.y), radius = toPixelRadius(p.radius), targetX = p.targetX?.let { toPixelX(it) }, targetY = p.targetY?.let { toPixelY(it) })
            entityStates[p.id] = state
            val entity = simulation.bodies[p.id]
            if (entity != null) {
                if (entity.stun <= 0f) {
                    var targetX = state.x
                    var targetY = state.y
                    currentMap?.let { map ->
                        if (width > 0 && height > 0) {
                            // Passing zero velocity only pushes the target out of walls before
                            // easing. This step is skipped until the view has been measured.
                            val pixel = resolveArenaCollision(map, targetX, targetY, 0f, 0f, entity.radius, width, height)
                            targetX = pixel.x
                            targetY = pixel.y
                        }
                    }
                    entity.vx = state.vx.let { entity.vx + 0.1f * (it - entity.vx) }
                    entity.vy = state.vy.let { entity.vy + 0.1f * (it - entity.vy) }
                    entity.x = targetX.let { entity.x + 0.08f * (it - entity.x) }
                    entity.y = targetY.let { entity.y + 0.08f * (it - entity.y) }
                }
            } else {
                var spawnX = state.x
                var spawnY = state.y
                currentMap?.let { map ->
                    if (width > 0 && height > 0) {
                        val pixel = resolveArenaCollision(map, spawnX, spawnY, 0f, 0f, toPixelRadius(p.radius), width, height)
                        spawnX = pixel.x
                        spawnY = pixel.y
                    }
                }
                simulation.bodies[p.id] = ArenaEntry(p.id, spawnX, spawnY, state.vx, state.vy, toPixelRadius(p.radius), state.team, mass = 1f)
            }
        }
        // Players missing from this snapshot are removed from both the state map and the body map.
        val aliveIds = newState.players.map { it.id }.toSet()
        entityStates.keys.retainAll(aliveIds)
        simulation.bodies.keys.retainAll(aliveIds)
        // The set of eliminated ids is rebuilt from scratch, so it always matches the dead flags
        // in this snapshot.
        simulation.eliminatedIds.clear()
        for (p in newState.players) {
            if (p.dead) simulation.eliminatedIds.add(p.id)
        }
        // Runs after pruning, so a body is made only if the local player is in this snapshot. The
        // body is replaced on every call with roundState's position, a 30-unit radius and mass
        // 1.5, compared with 1 for remote players.
        localId?.let { id ->
            entityStates[id]?.let { local ->
                simulation.bodies[id] = ArenaEntry(id, roundState.x, roundState.y, roundState.vx, roundState.vy, toPixelRadius(30f), local.team, mass = 1.5f)
            }
        }
        effects.clear()
        val map = currentMap
        for (w in newState.weapons) {
            val px = toPixelX(w.x)
            val py = toPixelY(w.y)
            // Without a map or a measured view, a weapon is kept unchanged in server units.
            // Otherwise it is clamped in pixels and converted back. For example, server x 1000
            // with a 1000-wide viewport and a 500 px view becomes 500 px, then 1000 again if it
            // lies inside the arena.
            if (map == null || width <= 0 || height <= 0) { effects.add(w); continue }
            val pixel = clampToArena(map, px, py, width, height)
            effects.add(WeaponMarker(pixel.first / width * viewport.width, pixel.second / height * viewport.height, w.id, w.name))
        }
        decals.clear()
        // Projectiles are stored without any unit conversion.
        decals.addAll(newState.projectiles)
        roundState.targetZoom = 1f
    }

    fun toPixelX(sv: Float): Float {
        // Example: 250 with a 1000-wide viewport and an 800 px view gives 200. Before layout, or
        // with a zero viewport, this returns 0.
        return if (viewport.width > 0f && width > 0) (sv / viewport.width) * width else 0f
    }

    fun toPixelY(sv: Float): Float {
        return if (viewport.height > 0f && height > 0) (sv / viewport.height) * height else 0f
    }

    fun toPixelRadius(sv: Float): Float {
        // Example: 30 with a 1000-wide viewport and an 800 px view gives 24. The result is never
        // below 2 px, and it is exactly 2 before layout.
        return if (viewport.width > 0f && width > 0) ((sv / viewport.width) * width).coerceAtLeast(2f) else 2f
    }

    /** Points the camera at ([x], [y]) in view pixels. */
    fun focusOn(x: Float, y: Float) {
        // Only the target is set; the current x and y are left untouched.
        roundState.targetX = x
        roundState.targetY = y
    }

    /**
     * Passed to drawArena on every frame; nothing in this class assigns it.
     */
    private var pivotX = 0f
    private var pivotY = 0f

    /**
     * Returning false means the view never consumes touch events.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    override fun onSensorChanged(event: SensorEvent) {}

    companion object {
        // Centers the camera on the view, clamped to the current map.
        @JvmStatic
        fun setArenaState(view: ArenaView) {
            // Sets both the position and the target, so the camera jumps straight to the clamped
            // center instead of easing there.
            var cx = view.width / 2f
            var cy = view.height / 2f
            view.currentMap?.let { map ->
                val center = clampToArena(map, cx, cy, view.width, view.height)
                cx = center.first
                cy = center.second
            }
            view.roundState.x = cx; view.roundState.y = cy
            view.roundState.targetX = cx; view.roundState.targetY = cy; view.roundState.targetZoom = 1f
        }
    }

}
