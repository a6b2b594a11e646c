package unnamed

import kotlinx.coroutines.withTimeoutOrNull

/**
 * A timeout gives 0, the same value a real 0 result gives.
 */
suspend fun run(): Long {
    // Waits at most 500 ms for the value, falling back to 0
    val result: Long? = withTimeoutOrNull(500L) { loadLongValue() }
    return result ?: 0L
}
