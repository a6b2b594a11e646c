/*
 * Completes the wrapped future with the worker's foreground info.
 */
package unnamed

import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo

suspend fun JobListenableFuture<ForegroundInfo>.setForeground(worker: CoroutineWorker) {
    val info = worker.getForegroundInfo()
    underlying.set(info)
}
