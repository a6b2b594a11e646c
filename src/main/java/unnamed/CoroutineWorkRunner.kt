@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.work.CoroutineWorker

// Runs the worker and completes its future with the result or the failure
suspend fun runWork(worker: CoroutineWorker) {
    // Throwable is caught, including cancellation, so the future is completed either way.
    try {
        val result = worker.doWork()
        worker.future.set(result)
    } catch (t: Throwable) {
        worker.future.setException(t)
    }
}
