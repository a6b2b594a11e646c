package unnamed

/** Maps a particle size to canvas pixels by [factor]. */
class ParticleSizer(private val factor: Float) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = (value as Number).toFloat() * factor
}
