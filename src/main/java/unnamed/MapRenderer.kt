/*
 * Each call rebuilds the tile bitmap only when the map id or the view size changes, and otherwise
 * draws the cached bitmap. It then overlays the pad circles, whose alpha follows timeMillis. The
 * two cache fields are public and persist between calls, so any outside write must keep cachedKey
 * describing cachedBitmap.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/**
 * Draws an [ArenaMap]: the tiles are painted once into [cachedBitmap] (kept for the map and view
 * size in [cachedKey]); the launch pads pulse on top of it.
 */
class MapRenderer(@JvmField val density: Float) {
    @JvmField var cachedBitmap: Bitmap? = null
    @JvmField var cachedKey: String? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun draw(canvas: Canvas, map: ArenaMap, width: Int, height: Int, timeMillis: Long) {
        // createBitmap rejects a zero size, and zero columns or rows would make the cell sizes
        // infinite.
        if (width <= 0 || height <= 0 || map.columns <= 0 || map.rows <= 0) return
        // Example: map id 3 in a 1080x1920 view gives the key "3:1080x1920".
        val key = "${map.id}:${width}x$height"
        var bmp = cachedBitmap
        if (bmp == null || cachedKey != key) {
            // The old bitmap is recycled before it is replaced, freeing its pixels right away.
            bmp?.recycle()
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val c = Canvas(bmp)
            // Cells are fractional: 1080 px over 7 columns gives about 154.3 px, so edges can fall
            // between pixels.
            val cw = width.toFloat() / map.columns
            val ch = height.toFloat() / map.rows
            for (row in 0 until map.rows) {
                for (col in 0 until map.columns) {
                    // Codes 1 and 2 share one colour, code 3 is the launch pad that pulses below,
                    // and unlisted codes get the background colour.
                    paint.color = when (map.tileAt(col, row)) {
                        1, 2 -> 0xFF3A3A4A.toInt()
                        3 -> 0xFF1E5631.toInt()
                        4 -> 0xFF1B3A5C.toInt()
                        else -> 0xFF15151C.toInt()
                    }
                    c.drawRect(col * cw, row * ch, (col + 1) * cw, (row + 1) * ch, paint)
                }
            }
            cachedBitmap = bmp
            cachedKey = key
        }
        canvas.drawBitmap(bmp, 0f, 0f, null)
        // Launch pads glow with a one-second pulse.
        val cw = width.toFloat() / map.columns
        val ch = height.toFloat() / map.rows
        // One period per 1000 ms, mapped to 0..1: at 250 ms the pulse is 1, at 750 ms it is 0.
        val pulse = (Math.sin(timeMillis / 1000.0 * Math.PI * 2) * 0.5 + 0.5).toFloat()
        paint.color = 0xFF1DB954.toInt()
        // Set after color, because setting the colour also resets alpha to the colour's own. The
        // range is 40 to 120, and a pulse of 0.5 gives 80.
        paint.alpha = (40 + 80 * pulse).toInt()
        for (row in 0 until map.rows) {
            for (col in 0 until map.columns) {
                if (map.tileAt(col, row) == 3) {
                    // The radius is 30% of the shorter cell side, so circles stay round and inside
                    // cells that are not square.
                    canvas.drawCircle((col + 0.5f) * cw, (row + 0.5f) * ch, minOf(cw, ch) * 0.3f, paint)
                }
            }
        }
    }
}
