package unnamed

/**
 * A tile map laid over the arena: [columns] × [rows] cells, row by row. Tile 0 is floor, 1 and 2
 * are walls, 3 a launch pad and 4 slows; cells outside the grid count as walls.
 */
class ArenaMap(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val columns: Int,
    @JvmField val rows: Int,
    @JvmField val tiles: IntArray,
) {
    fun tileAt(column: Int, row: Int): Int {
        if (column < 0 || row < 0 || column >= columns || row >= rows) return 1
        val i = row * columns + column
        return if (i < tiles.size) tiles[i] else 0
    }

    fun isBlocked(column: Int, row: Int): Boolean = tileAt(column, row).let { it == 1 || it == 2 }
}
