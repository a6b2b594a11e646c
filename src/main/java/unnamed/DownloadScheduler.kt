package unnamed

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.fenbenor.app.work.YoutubeImportWorker

/** Queues the background import of a whole YouTube playlist into a new app playlist. */
object DownloadScheduler {

    /**
     * One import per YouTube playlist at a time: a second request for the same id while one is
     * queued or running is ignored. The worker needs a network connection.
     */
    fun enqueue(context: Context, ytPlaylistId: String, title: String, thumbnailUrl: String, videoCount: Int) {
        val request = OneTimeWorkRequestBuilder<YoutubeImportWorker>()
            .setInputData(
                workDataOf(
                    "yt_pl_id" to ytPlaylistId,
                    "title_hint" to title,
                    "thumb_hint" to thumbnailUrl,
                    "expected_total" to videoCount
                )
            )
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag("yt_import")
            .build()
        WorkManager.getInstance(context.applicationContext)
            .enqueueUniqueWork("yt_import_$ytPlaylistId", ExistingWorkPolicy.KEEP, request)
    }
}
