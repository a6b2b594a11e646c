package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

class IndexedFlow(
    private val upstream: ArenaSessionHandler,
    private val index: Int
) : FlowCollector<Any?> {
    // Forwards each value tagged with this collector's index, then yields
    override suspend fun emit(value: Any?) {
        upstream.send(IndexedValue(index, value))
        yield()
    }
}
