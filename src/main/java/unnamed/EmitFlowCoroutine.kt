/*
 * Emits exactly one value; an empty array also yields Idle, and any later non-Idle entries are
 * ignored.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Helper: emit the first value that is not idle, or idle when all of them are. */
internal suspend fun FlowCollector<TranslateState>.emitFirstValue(
    values: Array<TranslateState>,
) {
    emit(values.firstOrNull { it != TranslateState.Idle } ?: TranslateState.Idle)
}
