/*
 * Holds one conflated value that any number of collectors can observe, like a state flow. Writers
 * replace the value under the object's lock, then wake waiting collectors. Each collector owns a
 * pool slot whose state is NONE, PENDING or its suspended continuation. Null is stored as
 * NullMarker.NULL and unwrapped on read, and writing an equal value does nothing.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine

internal class StateHolder(initial: Any?) : SlotPool(), SlotCollector, Flow2<Any?> {
    @Volatile
    private var _state: Any? = initial
    /**
     * The count is even when no wake pass is running and odd while one runs. A writer arriving
     * mid-pass adds 2, which keeps it odd, so the running pass sees a changed count and loops
     * again.
     */
    var emitCount = 0

    override suspend fun collect(collector: FlowCollector<Any?>) {
        val slot = allocateSlot() as Slot
        try {
            val job = coroutineContext[Job]
            var lastValue: Any? = null
            while (true) {
                val current = stateUpdater.get(this)
                job?.ensureActive()

                // lastValue starts null, so the first pass always emits. After that only values
                // that differ by equals are sent, and intermediate values may be skipped.
                if (current != lastValue || lastValue == null) {
                    collector.emit(if (current === NullMarker.NULL) null else current)
                    lastValue = current
                }

                // PENDING means a write landed while emitting, so the loop re-reads at once
                // instead of suspending.
                if (Slot.slotUpdater.getAndSet(slot, SlotStates.NONE)!! == SlotStates.PENDING) continue
                suspendCancellableCoroutine<Unit> { cont ->
                    while (true) {
                        // Parks the continuation in the slot. If a writer set PENDING between the
                        // reset and here, the CAS fails and the coroutine resumes immediately.
                        if (Slot.slotUpdater.compareAndSet(slot, SlotStates.NONE, cont)) break
                        if (Slot.slotUpdater.get(slot) != SlotStates.NONE) {
                            cont.resume(Unit); break
                        }
                    }
                }
            }
        } finally {
            // Also runs on cancellation from ensureActive or on an emit exception, so the slot
            // always goes back to the pool.
            releaseSlot(slot)
        }
    }

    override fun tryEmit(value: Any?): Boolean {
        updateState(value)
        return true
    }

    override suspend fun emit(value: Any?) = updateState(value)

    override fun newSlot(): PoolSlot = Slot()

    @Suppress("UNCHECKED_CAST")
    override fun newSlotArray(): Array<PoolSlot?> = arrayOfNulls<Slot>(2) as Array<PoolSlot?>

    private fun updateState(value: Any?) {
        val newState = value ?: NullMarker.NULL
        var toWake: Array<PoolSlot?>? = null
        var localEmitCount: Int
        synchronized(this) {
            if (stateUpdater.get(this) == newState) return
            stateUpdater.set(this, newState)
            localEmitCount = emitCount
            // An odd count means another caller is already waking the slots
            if (localEmitCount and 1 != 0) {
                emitCount = localEmitCount + 2
                return
            }
            localEmitCount++
            emitCount = localEmitCount
            toWake = slots
        }
        while (true) {
            toWake?.forEach { item ->
                val slot = item as? Slot ?: return@forEach
                while (true) {
                    val w = Slot.slotUpdater.get(slot) ?: break
                    if (w == SlotStates.PENDING) break
                    if (w == SlotStates.NONE) {
                        if (Slot.slotUpdater.compareAndSet(slot, w, SlotStates.PENDING)) break
                    } else {
                        if (Slot.slotUpdater.compareAndSet(slot, w, SlotStates.NONE)) {
                            (w as CancellableContinuation<Unit>).resume(Unit)
                            break
                        }
                    }
                }
            }
            // Example: the count is 1 during this pass and another writer makes it 3. Since 3 ≠ 1,
            // the pass re-snapshots the slots and wakes them again, then sets 4 and exits.
            val shouldExit = synchronized(this) {
                if (emitCount == localEmitCount) {
                    emitCount = localEmitCount + 1
                    true
                } else {
                    toWake = slots
                    localEmitCount = emitCount
                    false
                }
            }
            if (shouldExit) break
        }
    }

    val value: Any? get() { val v = stateUpdater.get(this); return if (v === NullMarker.NULL) null else v }

    companion object {
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(
            StateHolder::class.java, Any::class.java, "_state"
        )
    }
}
