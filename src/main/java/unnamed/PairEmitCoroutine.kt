package unnamed

/**
 * Applies [transform] to the first two values of [sources] and emits the result.
 */
suspend fun pairEmit(
    emitter: Yo<Any?>,
    sources: Array<Any?>,
    transform: suspend (Any?, Any?) -> Any?
) {
    // Throws when sources has fewer than two entries; any later entries are ignored.
    val v0 = sources[0]
    val v1 = sources[1]
    val merged = transform(v0, v1)
    emitter.emit(merged)
}
