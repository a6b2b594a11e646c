/*
 * Combines several flows. Each flow is collected in its own coroutine, which sends its values
 * tagged with the flow's index into a channel whose capacity equals the number of flows. The
 * receiving loop keeps the latest value per index and calls transform only once every flow has
 * emitted at least once. Updates already queued are drained together, so transform runs once per
 * round rather than once per value. The channel closes when the last producer finishes, and that
 * ends the loop.
 */
package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

suspend fun <R, T> FlowCollector<R>.combineTransform(
    other: Array<out Flow<T>>,
    defaultValue: () -> Array<T?>?,
    transform: suspend FlowCollector<R>.(Array<T>) -> Unit
) {
    coroutineScope {
        val size = other.size
        // With no flows nothing is collected and transform is never called.
        if (size == 0) return@coroutineScope

        val latestValues = arrayOfNulls<Any?>(size)
        // Unset marks slots that have never received a value; null cannot serve for this because a
        // flow may emit null.
        latestValues.fill(Unset)

        val channel = Channel<IndexedValue<Any?>>(size)
        val producerCount = AtomicInteger(size)
        // Counts slots still Unset; each is counted down only on its first value.
        var remainingAbsentValues = size

        // Launch producers
        for (i in 0 until size) {
            launch {
                other[i].collect { value ->
                    channel.send(IndexedValue(i, value))
                }
                // When one flow closes, decrement count. If all closed, close channel.
                if (producerCount.decrementAndGet() == 0) {
                    channel.close()
                }
            }
        }

        // Each round drains the pending updates until an index repeats within the same epoch
        val lastReceivedEpoch = ByteArray(size)
        // The Byte epoch wraps after 256 rounds; marks are only ever compared for equality with
        // the current round.
        var currentEpoch: Byte = 0
        while (true) {
            ++currentEpoch
            var update = channel.receiveCatching().getOrNull() ?: break
            while (true) {
                val index = update.index
                val previous = latestValues[index]
                latestValues[index] = update.value
                if (previous === Unset) --remainingAbsentValues
                // When an index repeats in a round, its newer value is already stored and the
                // round ends. Pending (0,a), (1,b), (0,c) leave [c, b] for transform.
                if (lastReceivedEpoch[index] == currentEpoch) break
                lastReceivedEpoch[index] = currentEpoch
                update = channel.tryReceive().getOrNull() ?: break
            }

            if (remainingAbsentValues == 0) {
                // defaultValue is called every round; when it returns null, transform gets
                // latestValues itself, and later rounds keep changing that array.
                val results = defaultValue()
                if (results == null) {
                    // no target array provided: hand over the latest values directly
                    @Suppress("UNCHECKED_CAST")
                    transform(latestValues as Array<T>)
                } else {
                    // copy the latest values into the provided array
                    @Suppress("UNCHECKED_CAST")
                    (latestValues as Array<T?>).copyInto(results)
                    @Suppress("UNCHECKED_CAST")
                    transform(results as Array<T>)
                }
            }
        }
    }
}

/**
 * Sentinel that no emitted value can be identical to.
 */
private object Unset
