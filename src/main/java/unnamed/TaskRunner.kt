package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.Flow

/**
 * Collect one flow into [onComplete]; the last runner to finish closes it.
 * @param tasks Flows to collect.
 * @param index Index of the flow collected here.
 * @param remaining Count of runners still collecting.
 * @param onComplete Receives the values and is closed once all runners are done.
 */
suspend fun taskRunner(
    tasks: Array<Flow<*>>,
    index: Int,
    remaining: AtomicInteger,
    onComplete: ArenaSessionHandler,
): Unit {
    try {
        tasks[index].collect(IndexedFlow_Worker(owner = onComplete, slot = index))
    } finally {
        // finally runs on normal end, exception or cancellation, so every runner decrements; only
        // the one reaching zero calls complete(null, false), exactly once.
        if (remaining.decrementAndGet() == 0) {
            onComplete.complete(null, false)
        }
    }
}
