package com.fenbenor.app.ui.tv.home

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

/**
 * Background worker that asks [FenbeNorChannelManager] to refresh its
 * channel programs from current user content.
 *
 * Uses [CoroutineWorker] so the refresh can suspend instead of blocking.
 */
class HomeChannelWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "HomeChannelWorker"
    }

    override suspend fun doWork(): Result {
        // Every path returns success, so WorkManager never retries or marks this work failed,
        // whether the device is unsupported or the refresh throws.
        return try {
            // Checked first so devices without the TV provider skip the refresh.
            if (!FenbeNorChannelManager.supported(applicationContext)) {
                Log.i(TAG, "TV provider not available on this device — skipping")
                return Result.success()
            }
            FenbeNorChannelManager.refreshFromUserContent(applicationContext)
            Result.success()
        } catch (e: Exception) {
            Log.w(TAG, "doWork failed: ${e.message}", e)
            Result.success()  // Failures are logged but still reported as success
        }
    }
}
