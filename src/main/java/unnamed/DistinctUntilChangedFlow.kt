package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Only emit when the incoming value changes compared to the last emitted value.
 * @param owner Flow this collector belongs to.
 * @param state Mutable state tracking the most recent emission.
 * @param upstream Downstream collector that receives changed values.
 */
class DistinctUntilChangedFlow(
    private val owner: FlowWrapper,
    private val state: SongListState,
    private val upstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val current = this.state.value

        val previous = current

        // Nothing was emitted yet while the sentinel is still stored
        if (previous !== FlowSentinels.EmptyList) {
            // The sentinel check uses identity, so the first value always passes, even null or an
            // empty list.
            if (DistinctComparators.areEquivalent(previous, value)) {
                return
            }
        }
        // State is stored before the downstream emit, so the next comparison uses this value even
        // if that emit throws.
        this.state.value = value
        this.upstream.emit(value)
    }
}
