package unnamed

/**
 * Pushes a circle at ([x], [y]) with radius [r] out of the map's walls in a [w] × [h] px view. A
 * speed into a wall is turned back at 75%.
 */
fun resolveArenaCollision(map: ArenaMap, x: Float, y: Float, vx: Float, vy: Float, r: Float, w: Int, h: Int): PhysicsResult {
    if (w <= 0 || h <= 0 || map.columns <= 0 || map.rows <= 0) return PhysicsResult(x, y, vx, vy)
    val cw = w.toFloat() / map.columns
    val ch = h.toFloat() / map.rows
    var px = x
    var py = y
    var pvx = vx
    var pvy = vy
    val c0 = ((px - r) / cw).toInt() - 1
    val c1 = ((px + r) / cw).toInt() + 1
    val r0 = ((py - r) / ch).toInt() - 1
    val r1 = ((py + r) / ch).toInt() + 1
    for (row in r0..r1) {
        for (col in c0..c1) {
            if (!map.isBlocked(col, row)) continue
            val left = col * cw
            val top = row * ch
            val nearX = px.coerceIn(left, left + cw)
            val nearY = py.coerceIn(top, top + ch)
            var dx = px - nearX
            var dy = py - nearY
            var dist = Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
            if (dist >= r) continue
            if (dist < 0.001f) {
                // The centre is inside the wall: leave by the nearest side.
                val toLeft = px - left
                val toRight = left + cw - px
                val toTop = py - top
                val toBottom = top + ch - py
                val m = minOf(minOf(toLeft, toRight), minOf(toTop, toBottom))
                dx = 0f; dy = 0f
                when (m) {
                    toLeft -> { dx = -1f; px = left }
                    toRight -> { dx = 1f; px = left + cw }
                    toTop -> { dy = -1f; py = top }
                    else -> { dy = 1f; py = top + ch }
                }
                dist = 0f
                px += dx * r
                py += dy * r
            } else {
                val nx = dx / dist
                val ny = dy / dist
                px += nx * (r - dist)
                py += ny * (r - dist)
                dx = nx; dy = ny
            }
            val into = pvx * dx + pvy * dy
            if (into < 0f) {
                pvx -= 1.75f * into * dx
                pvy -= 1.75f * into * dy
            }
        }
    }
    return PhysicsResult(px, py, pvx, pvy)
}

/**
 * The nearest free spot to ([x], [y]) in a [w] × [h] px view: inside the outer wall ring and out of
 * any wall cell (then the centre of the nearest floor cell).
 */
fun clampToArena(map: ArenaMap, x: Float, y: Float, w: Int, h: Int): Pair<Float, Float> {
    if (w <= 0 || h <= 0 || map.columns <= 0 || map.rows <= 0) return Pair(x, y)
    val cw = w.toFloat() / map.columns
    val ch = h.toFloat() / map.rows
    val col = (x / cw).toInt().coerceIn(0, map.columns - 1)
    val row = (y / ch).toInt().coerceIn(0, map.rows - 1)
    if (!map.isBlocked(col, row)) return Pair(x.coerceIn(0f, w.toFloat()), y.coerceIn(0f, h.toFloat()))
    val maxRing = maxOf(map.columns, map.rows)
    for (ring in 1..maxRing) {
        var best: Pair<Float, Float>? = null
        var bestDist = Float.MAX_VALUE
        for (rr in row - ring..row + ring) {
            for (cc in col - ring..col + ring) {
                if (maxOf(Math.abs(rr - row), Math.abs(cc - col)) != ring) continue
                if (map.isBlocked(cc, rr)) continue
                val cx = (cc + 0.5f) * cw
                val cy = (rr + 0.5f) * ch
                val d = Math.hypot((cx - x).toDouble(), (cy - y).toDouble()).toFloat()
                if (d < bestDist) { bestDist = d; best = Pair(cx, cy) }
            }
        }
        if (best != null) return best
    }
    return Pair(x, y)
}
