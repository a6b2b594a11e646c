/*
 * Model turn plus turn flags; any field may be null when absent.
 */
package unnamed

data class ServerContent(
    val modelTurn: ModelContent?,
    val interrupted: Boolean?,
    val turnComplete: Boolean?
)
