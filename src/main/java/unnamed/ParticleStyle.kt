package unnamed

/** Maps a particle coordinate to the canvas; kind 3 is the view's own pixels (unchanged). */
class ParticleStyle(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = (value as Number).toFloat()
}
