/*
 * Connects a constraint tracker to a flow producer. It registers a listener under the tracker's
 * lock, starts tracking when that listener is the first one, and then suspends until the producer
 * closes.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun <T> ProducerScope<T>.stateTrackingCoroutine(controller: ConstraintController) {
    val listener = ConstraintListener<T>(controller, this@stateTrackingCoroutine)
    synchronized(controller.tracker.lock) {
        // When add returns false, nothing else happens: there is no tracking start and no initial
        // state.
        var shouldStartTracking = controller.tracker.listeners.add(listener)
        if (shouldStartTracking) {
            shouldStartTracking = controller.tracker.listeners.size == 1

            // Only the first listener reads the state and starts the tracker, and later listeners
            // get the cached currentState.
            if (shouldStartTracking) {
                controller.tracker.currentState = controller.tracker.readState()
                Logger.get().debug(TAG, "${controller.tracker.javaClass.simpleName}: "
                                + "initial state = ${controller.tracker.currentState}")

                controller.tracker.startTracking()
            }

            listener.onStateChanged(controller.tracker.currentState)
        }
    }
    this@stateTrackingCoroutine.awaitClose(ConstraintFlowCollector(controller, 0, listener))
}
