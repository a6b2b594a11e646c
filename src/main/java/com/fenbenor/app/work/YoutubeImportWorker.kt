/*
 * Imports one remote playlist into a newly created playlist page by page, keeping a tracking row
 * in the playlist import table so a later run can continue from the stored continuation token and
 * counts. doWork wraps importPlaylist, which first skips playlists already imported, then either
 * resumes from an active tracking row or fetches page one, creates the playlist remotely and
 * mirrors it locally, and then follows continuation tokens. After each page it saves progress and
 * rebuilds the foreground notification through createForegroundInfo. The completion notification
 * and showFailureNotification use the same id formula, keyed on the title.
 */
package com.fenbenor.app.work

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.fenbenor.app.R
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.PlaylistImport
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import unnamed.AppUtils
import unnamed.PlaylistRepository
import unnamed.PlaylistSong2
import unnamed.pullAll

/**
 * Reads "yt_pl_id" (required), "title_hint", "thumb_hint" and "expected_total" from its input
 * data.
 */
class YoutubeImportWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    // A stop cancels the work at its next suspension, so the stopped branch of the page loop seldom
    // sees it: an import stopped at any point is recorded as failed here, as that branch does.
    override suspend fun doWork(): Result = try {
        importPlaylist()
    } catch (e: CancellationException) {
        // NonCancellable lets these database calls suspend while the coroutine is already
        // cancelled; otherwise they would throw at once.
        withContext(NonCancellable) {
            val importDao = FenbeNorDatabase.getInstance(applicationContext).playlistImportDao()
            // Only a row for this id whose status is "running" is marked; if none matches, nothing
            // is written.
            importDao.getActive().firstOrNull { it.ytPlaylistId == inputData.getString("yt_pl_id") && it.status == "running" }
                ?.let { importDao.markFailed(it.playlistId) }
        }
        // Rethrowing keeps the cancellation visible to WorkManager instead of turning it into a
        // result.
        throw e
    }

    private suspend fun importPlaylist(): Result {
        val ytPlaylistId = inputData.getString("yt_pl_id") ?: ""
        // A missing or empty id fails permanently, with no retry.
        if (ytPlaylistId.isEmpty()) return Result.failure()

        // Hints; replaced by non-empty values from the first page.
        val initialTitleHint = inputData.getString("title_hint") ?: ""
        val initialThumbHint = inputData.getString("thumb_hint") ?: ""
        val expectedTotal    = inputData.getInt("expected_total", 0)

        val context = applicationContext
        val db      = FenbeNorDatabase.getInstance(context)
        val importDao   = db.playlistImportDao()
        val localPlDao  = db.playlistDao()
        // The low 10 bits of the hash plus 3000 give ids from 3000 to 4023, for example a hash of
        // 0x12345 gives 837 + 3000 = 3837.
        val notificationId = (ytPlaylistId.hashCode() and 0x3FF) + 3000

        // Track current state across pages
        var currentPlaylistId = 0L
        var sourceTitle    = initialTitleHint
        var sourceThumb    = initialThumbHint
        var totalCount     = expectedTotal
        var importedCount  = 0
        var skippedCount   = 0
        var continuation: String? = null

        // ── Step 1: Skip playlists that are already imported or importing ─
        val allImports = importDao.observeAll().first()
        Log.i("YtImportWorker", "Dedup check for ytId=$ytPlaylistId — total rows in playlist_imports: ${allImports.size}")
        for (row in allImports) {
            Log.i("YtImportWorker", "  -> playlistId=${row.playlistId} ytId=${row.ytPlaylistId} status=${row.status}")
        }
        // Only a completed row counts as a duplicate; a "running" row is resumed below.
        val alreadyImported = importDao.getCompletedByYtPlaylistId(ytPlaylistId)
        if (alreadyImported != null) {
            Log.i("YtImportWorker", "Already imported as playlistId=${alreadyImported.playlistId} status=${alreadyImported.status} — skipping")
            // At this point sourceTitle is still the hint, so the notification shows the raw id
            // when no hint was passed.
            val nameForToast = sourceTitle.ifEmpty { ytPlaylistId }
            val msg = applicationContext.getString(R.string.import_yt_already_imported_toast)
            showFailureNotification(nameForToast, msg)
            // Success rather than failure, so WorkManager does not run the duplicate again.
            return Result.success()
        }

        // ── Step 2: Resume check ─────────────────────────────────────────
        val existing = importDao.getActive().firstOrNull { it.ytPlaylistId == ytPlaylistId }
        // A "pending" row is handled as if there were no row, and a fresh playlist is created. Any
        // other active row resumes with its stored counts and token. No foreground notification is
        // posted on this path until the first loop page finishes, and a stored null token skips
        // straight to completion.
        if (existing != null && existing.status != "pending") {
            currentPlaylistId = existing.playlistId
            importedCount     = existing.importedSongs
            skippedCount      = existing.skippedSongs
            totalCount        = existing.totalSongs
            continuation      = existing.lastContinuation
            sourceTitle       = existing.ytSourceTitle
            // The title stored in the tracking row wins on resume.
        } else {
            // ── Step 3: Fetch page 1 from VPS ────────────────────────────
            setForeground(createForegroundInfo(sourceTitle, notificationId, 0, expectedTotal.coerceAtLeast(1)))

            Log.i("YtImportWorker", "Fetching first page: ytPlaylistId=$ytPlaylistId, hint=\"$sourceTitle\"")
            val firstPage = AppUtils.fetchPlaylistPages(ytPlaylistId, null)
            if (firstPage == null) {
                Log.e("YtImportWorker", "First page fetch failed for $ytPlaylistId — VPS returned null. Retrying.")
                // Here existing is either null or a "pending" row, so only a pending row can be
                // marked failed.
                existing?.let { importDao.markFailed(it.playlistId, "Network error") }
                return Result.retry()
            }
            Log.i("YtImportWorker", "First page: title=\"${firstPage.title}\", songs=${firstPage.songs.size}, total=${firstPage.totalCount}, hasMore=${firstPage.nextContinuation != null}")

            if (firstPage.songs.isEmpty()) {
                // Empty or unsupported page type like YouTube Music albums.
                Log.e("YtImportWorker", "First page has 0 songs (parser likely failed for $ytPlaylistId / type=YouTube Music album?). Aborting.")
                val nameForToast = sourceTitle.ifEmpty { ytPlaylistId }
                val msg = applicationContext.getString(R.string.import_yt_failed_album)
                showFailureNotification(nameForToast, msg)
                return Result.failure() // Do not retry empty albums
            }

            // Titles/thumbs from the first page win over the hints
            if (firstPage.title.isNotEmpty()) sourceTitle = firstPage.title
            if (firstPage.thumbnailUrl.isNotEmpty()) sourceThumb = firstPage.thumbnailUrl
            // For example, a reported total of 0 with 40 songs on the page and no expected total
            // gives 40; the 1 is a floor for the progress bar.
            totalCount = maxOf(firstPage.totalCount, firstPage.songs.size, expectedTotal, 1)

            // ── Step 4: Create local + remote playlist ───────────────────
            val localName = sourceTitle.ifEmpty { applicationContext.getString(R.string.playlist_new_title) }
            Log.i("YtImportWorker", "Creating playlist on server: \"$localName\"")
            // No tracking row exists yet, so a retry after a failed create starts again from the
            // duplicate check.
            val remote = PlaylistRepository.instance.createPlaylist(localName)
            if (remote == null) {
                Log.e("YtImportWorker", "PlaylistRemote.create failed for \"$localName\". Retrying.")
                return Result.retry()
            }
            val newPlaylistId = remote.id
            Log.i("YtImportWorker", "Playlist created: id=$newPlaylistId, name=\"${remote.name}\"")
            currentPlaylistId = newPlaylistId

            // Mirror locally; a failed insert is only logged
            try {
                // The local row reuses the server id, so both sides refer to the same playlist.
                localPlDao.insert(Playlist(id = currentPlaylistId, name = remote.name, createdAt = remote.createdAt))
            } catch (e: Exception) {
                Log.w("YtImportWorker", "Local playlist insert failed (probably already exists): ${e.message}")
            }

            // Tracking row
            importDao.insert(PlaylistImport(
                playlistId     = currentPlaylistId,
                ytPlaylistId   = ytPlaylistId,
                ytSourceTitle  = sourceTitle,
                ytSourceThumb  = sourceThumb,
                totalSongs     = totalCount,
                importedSongs  = 0,
                skippedSongs   = 0,
                status         = "running",
                lastContinuation = null
            ))

            Log.i("YtImportWorker", "Adding ${firstPage.songs.size} songs to playlist $currentPlaylistId…")
            importedCount = addSongs(currentPlaylistId, firstPage.songs)
            Log.i("YtImportWorker", "First batch added: $importedCount of ${firstPage.songs.size}")
            // Songs the repository did not return count as skipped, for example 50 sent and 47
            // added gives 3; the floor guards against a reply that is longer than the input.
            skippedCount  = (firstPage.songs.size - importedCount).coerceAtLeast(0)
            continuation  = firstPage.nextContinuation
            // Progress and the next token are saved before any further fetch, so a resumed run
            // continues from here instead of from page one.
            importDao.updateProgress(currentPlaylistId, importedCount, skippedCount, continuation, "running")

            withContext(Dispatchers.IO) {
                // Runs on the IO dispatcher, and only on the fresh path, not on resume.
                pullAll(applicationContext)
            }

            setForeground(createForegroundInfo(sourceTitle, notificationId, importedCount, totalCount))
        }

        // A read-only copy of the id for the loop and for completion.
        val playlistId = currentPlaylistId

        // ── Step 5: Pagination loop ──────────────────────────────────────
        while (continuation != null) {
            if (isStopped) {
                // Marks the row failed and asks for a retry.
                importDao.markFailed(playlistId)
                return Result.retry()
            }

            val page = AppUtils.fetchPlaylistPages(ytPlaylistId, continuation)
            if (page == null) {
                // Network failure mid-pagination — mark failed and retry
                importDao.markFailed(playlistId, "Network error")
                return Result.retry()
            }

            // Counts accumulate across pages, so the totals in the tracking row always cover every
            // page so far.
            val added   = addSongs(playlistId, page.songs)
            importedCount += added
            skippedCount  += (page.songs.size - added).coerceAtLeast(0)
            continuation   = page.nextContinuation

            importDao.updateProgress(
                playlistId      = playlistId,
                importedSongs   = importedCount,
                skippedSongs    = skippedCount,
                lastContinuation = continuation,
                status          = "running"
            )
            // The shown total grows when more songs arrive than expected
            setForeground(createForegroundInfo(sourceTitle, notificationId, importedCount, maxOf(totalCount, importedCount)))
        }

        // ── Step 6: Mark complete ────────────────────────────────────────
        importDao.updateProgress(
            playlistId      = playlistId,
            importedSongs   = importedCount,
            skippedSongs    = skippedCount,
            lastContinuation = null,
            status          = "completed"
        )

        // ── Step 7: Completion notification ──────────────────────────────
        val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The skipped count appears in the text only when it is above zero.
        val doneText = if (skippedCount > 0) {
            applicationContext.getString(R.string.import_yt_done_with_skipped_fmt, importedCount, skippedCount)
        } else {
            applicationContext.getString(R.string.import_yt_done_single_fmt, importedCount)
        }

        val builder = NotificationCompat.Builder(applicationContext, "fenbenor_yt_import")
            .setSmallIcon(R.drawable.ic_playlist_add)
            .setContentTitle(applicationContext.getString(R.string.import_yt_notification_done_title))
            .setContentText("$sourceTitle — $doneText")
            .setAutoCancel(true)

        // The id is the low 8 bits of the title hash plus 3999, giving 3999 to 4254. This is the
        // same formula as showFailureNotification, so a later notice for the same title replaces
        // an earlier one.
        nm.notify((sourceTitle.hashCode() and 0xFF) + 3999, builder.build())

        Log.i("YtImportWorker", "Import complete: $sourceTitle ($importedCount songs, $skippedCount skipped)")
        return Result.success()
    }

    /** Adds songs to the playlist; returns how many were added. */
    suspend fun addSongs(playlistId: Long, songs: List<PlaylistSong2>): Int {
        if (songs.isEmpty()) return 0
        // Positions are indexes within this batch only, so every page starts again at 0.
        val entities = songs.mapIndexed { i, s ->
            PlaylistSong(
                playlistId = playlistId,
                videoId    = s.videoId,
                title      = s.title,
                artist     = s.artist,
                thumbnailUrl = s.thumbnailUrl,
                duration   = s.durationMs,
                position   = i
            )
        }
        // The count is the size of the list the repository returns, and a null reply counts as 0,
        // which callers record as skipped.
        return PlaylistRepository.instance.addPlaylistSongs(playlistId, entities)?.size ?: 0
    }

    fun createForegroundInfo(
        title: String,
        requestCode: Int,
        done: Int,
        total: Int
    ): ForegroundInfo {
        val intent = Intent(applicationContext, MainActivity::class.java).apply {
            // SINGLE_TOP reuses an activity already on top, and the extra asks it to open the
            // playlists tab.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("open_tab", "playlists")
        }
        // The request code is the notification id, so each playlist gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its extras.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The cancel action cancels this work by its id; the cancellation then reaches the catch
        // in doWork, which marks the running row failed.
        val cancelIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)

        val safeTotal = total.coerceAtLeast(1)
        // For example, a total of 0 becomes 1, and done = 5 is then capped at 1, so the bar never
        // overflows.
        val safeDone  = done.coerceAtMost(safeTotal)

        val text = applicationContext.getString(R.string.import_yt_notification_progress_fmt, title, safeDone, safeTotal)
        val notification = NotificationCompat.Builder(applicationContext, "fenbenor_yt_import")
            .setSmallIcon(R.drawable.ic_playlist_add)
            .setContentTitle(applicationContext.getString(R.string.import_yt_modal_title))
            .setContentText(text)
            .setProgress(safeTotal, safeDone, false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)
            .addAction(0, applicationContext.getString(R.string.import_yt_cancel), cancelIntent)
            .build()

        // The data sync service type is passed only on API 34 and newer; older releases get 0.
        val fgst = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        } else {
            0
        }
        // The request code also serves as the foreground notification id, so each update replaces
        // the same notification.
        return ForegroundInfo(requestCode, notification, fgst)
    }

    fun showFailureNotification(title: String, message: String) {
        val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = NotificationCompat.Builder(applicationContext, "fenbenor_yt_import")
            .setSmallIcon(R.drawable.ic_playlist_add)
            .setContentTitle(applicationContext.getString(R.string.import_yt_failed))
            .setContentText("$title — $message")
            .setStyle(NotificationCompat.BigTextStyle().bigText("$title — $message"))
            .setAutoCancel(true)
        // Uses the same id range as the completion notification, so repeated notices for the same
        // title replace each other instead of stacking.
        nm.notify((title.hashCode() and 0xFF) + 3999, builder.build())
    }
}
