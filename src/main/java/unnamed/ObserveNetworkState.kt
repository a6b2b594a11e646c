package unnamed

import com.fenbenor.app.ui.FullscreenMediaActivity

/**
 * Collect network state changes for the fullscreen screen.
 * @param activity Fullscreen screen receiving the changes.
 */
suspend fun observeNetworkState(activity: FullscreenMediaActivity) {
    val monitor = activity.networkMonitor
    // Suspends for as long as the flow emits, so run this in a scope tied to the activity.
    monitor.networkState.collect(FullscreenNetworkCollector(activity))
}

/** The launchable form of [observeNetworkState], as FullscreenMediaActivity (Java) starts it. */
class ObserveNetworkState(
    private val activity: FullscreenMediaActivity,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        observeNetworkState(activity)
    }
}
