package com.fenbenor.app.ui.tv.home

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.tv.TvContract
import android.net.Uri
import android.util.Log
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import android.media.tv.TvContract as TvContractCompat
import com.fenbenor.app.R
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Publishes the FenbeNor recommendation channel and its preview programs
 * on the Android TV home screen.
 *
 * Uses [PreviewChannelHelper] / [PreviewChannel] / [PreviewProgram]
 * instead of manually filling ContentValues.
 */
object FenbeNorChannelManager {

    private const val TAG = "FenbeNorChannelMgr"

    /** Stable identity of our channel row in the TV provider. */
    private const val CHANNEL_PROVIDER_ID = "fenbenor_recommendations_channel"
    private const val PREFS_NAME = "fenbenor_prefs"
    private const val PREF_CHANNEL_ID = "tv_home_channel_id"
    private const val DEEP_LINK_BASE = "fenbenor://play/"

    /** Hard cap on preview programs per channel. */
    private const val MAX_PROGRAMS = 12

    private const val LOGO_SIZE_PX = 160

    private fun buildChannel(context: Context): PreviewChannel {
        val builder = PreviewChannel.Builder()
            .setDisplayName(context.getString(R.string.tv_home_channel_name))
            .setAppLinkIntentUri(Uri.parse("fenbenor://home"))
            .setInternalProviderId(CHANNEL_PROVIDER_ID)
        val bitmap: Bitmap? = loadLogoBitmap(context)
        // The logo is optional; the channel is published without one if decoding failed.
        if (bitmap != null) {
            builder.setLogo(bitmap)
        }
        return builder.build()
    }

    @SuppressLint("ResourceType")
    private fun loadLogoBitmap(context: Context): Bitmap? = try {
        // Scaled to LOGO_SIZE_PX square, 160 × 160. A null drawable gives a null logo.
        ResourcesCompat.getDrawable(context.resources, R.mipmap.ic_launcher, context.theme)
            ?.toBitmap(width = LOGO_SIZE_PX, height = LOGO_SIZE_PX)
    } catch (e: Exception) {
        // Decode errors give no logo instead of failing the channel publish.
        logError("Logo bitmap decode failed: ", e.message)
        null
    }

    /**
     * If a channel we previously published still exists in the system DB
     * (matched by both our package name *and* our stable provider ID),
     * returns its id. Otherwise returns null so the caller can publish a
     * fresh one.
     */
    private fun findExistingChannelId(context: Context): Long? {
        return try {
            val projection = arrayOf(
                TvContractCompat.Channels._ID,
                TvContractCompat.Channels.COLUMN_PACKAGE_NAME,
                TvContractCompat.Channels.COLUMN_INTERNAL_PROVIDER_ID
            )
            context.contentResolver.query(
                TvContractCompat.Channels.CONTENT_URI,
                projection, null, null, null
            )?.use { cursor ->
                var best: Long? = null
                val ourPackage = context.packageName
                while (cursor.moveToNext()) {
                    val rowId = cursor.getLong(0)
                    val rowPkg = cursor.getString(1)
                    val rowProv = cursor.getString(2)
                    // The table can hold other apps' rows, so both the package and the provider ID
                    // must match.
                    if (rowPkg == ourPackage && rowProv == CHANNEL_PROVIDER_ID) {
                        best = rowId
                        break // the first matching row is used
                    }
                }
                best
            }
        } catch (e: Exception) {
            // Any query error is treated as "no channel", so the caller inserts a new row.
            // Duplicates created this way are removed by ensureChannelInForeground.
            logError("findExistingChannelId failed: ", e.message)
            null
        }
    }

    /**
     * Asks the system to mark the channel as browsable so the TV home
     * screen includes it.
     */
    private fun forceBrowsable(context: Context, channelId: Long) {
        try {
            // Failures are only logged; the channel and programs are still written.
            TvContract.requestChannelBrowsable(context, channelId)
            Log.d(TAG, "requestChannelBrowsable sent for id=$channelId")
        } catch (e: Exception) {
            logError("requestChannelBrowsable failed: ", e.message)
        }
    }

    // ── Channel management ────────────────────────────────────────────────
    // One at a time: the refreshes that start together would each find no channel and insert one.
    @Synchronized
    fun createDefaultChannel(context: Context, generic: List<TrackItem>) {
        if (!supported(context)) {
            Log.i(TAG, "createDefaultChannel: TV provider unavailable — skipping")
            return
        }
        Log.d(TAG, "createDefaultChannel: items=${generic.size}")
        val ch = PreviewChannelHelper(context)

        // ── Reuse existing channel if its providerId matches ──────────
        // The channel is matched by (package_name, internal_provider_id)
        // and updated instead of inserting another row.
        val existingId = findExistingChannelId(context)
        if (existingId != null) {
            Log.d(TAG, "createDefaultChannel: reusing existing id=$existingId by providerId")
            // The id is saved before the update, so prefs hold it even if updatePreviewChannel
            // throws.
            persistChannelId(context, existingId)
            // An update failure is only logged; the browsable request and program refresh still
            // run on the existing id.
            try {
                ch.updatePreviewChannel(existingId, buildChannel(context))
            } catch (e: Exception) {
                logError("updatePreviewChannel failed: ", e.message)
            }
            forceBrowsable(context, existingId)
            publishProgramsViaHelper(context, ch, existingId, generic)
            dumpAllChannels(context)
            return
        }

        // ── No existing channel — insert a fresh one ──────────────────
        val channelId = try {
            ch.publishDefaultChannel(buildChannel(context))
        } catch (e: Exception) {
            Log.e(TAG, "publishDefaultChannel failed: ${e.message}", e)
            return
        }
        Log.d(TAG, "Default channel published id=$channelId")
        persistChannelId(context, channelId)
        forceBrowsable(context, channelId)
        publishProgramsViaHelper(context, ch, channelId, generic)
        Log.d(TAG, "Default channel created id=$channelId, programs=${generic.size}")
        dumpAllChannels(context)
    }

    /**
     * Diagnostic: logs every row of the TV channels table visible to this
     * app. Logged at INFO so it lands in `adb logcat` without DEBUG filtering.
     * Columns whose value is null are left out.
     */
    fun dumpAllChannels(context: Context) {
        try {
            val cursor = context.contentResolver.query(
                TvContractCompat.Channels.CONTENT_URI,
                null, null, null, null
            ) ?: return
            // use closes the cursor even if logging throws.
            cursor.use { c ->
                Log.i(TAG, "=== TV channels dump (rows=${c.count}) ===")
                while (c.moveToNext()) {
                    val sb = StringBuilder()
                    for (i in 0 until c.columnCount) {
                        val name = c.getColumnName(i)
                        // getString can throw on columns that are not text; those are logged as
                        // "<binary>".
                        val value = try {
                            c.getString(i)
                        } catch (_: Exception) {
                            "<binary>"
                        }
                        if (value != null) {
                            sb.append("$name=$value ")
                        }
                    }
                    Log.i(TAG, "channel: $sb")
                }
                Log.i(TAG, "=== end channels dump ===")
            }
        } catch (e: Exception) {
            logError("dumpAllChannels failed: ", e.message)
        }
    }

    /**
     * Foreground entry point: removes duplicate and stale channels we own,
     * then ensures there's exactly one channel with our provider ID and
     * refreshes its programs from [generic].
     */
    fun ensureChannelInForeground(context: Context, generic: List<TrackItem>) {
        if (!supported(context)) return
        // ── Sweep duplicates / stale rows owned by us ────────────────
        try {
            val pkg = context.packageName
            val keep = LinkedHashSet<Long>()
            val del = ArrayList<Long>()
            context.contentResolver.query(
                TvContractCompat.Channels.CONTENT_URI,
                arrayOf(
                    TvContractCompat.Channels._ID,
                    TvContractCompat.Channels.COLUMN_PACKAGE_NAME,
                    TvContractCompat.Channels.COLUMN_INTERNAL_PROVIDER_ID
                ),
                null, null, null
            )?.use { c ->
                while (c.moveToNext()) {
                    val rowId = c.getLong(0)
                    val rowPkg = c.getString(1) ?: continue
                    if (rowPkg != pkg) continue
                    val rowProv = c.getString(2)
                    // Only the first row of this package carrying our provider ID is kept; later
                    // matches are duplicates. Rows of this package with any other or a null
                    // provider ID are deleted too. Rows with a null package are never touched.
                    if (rowProv == CHANNEL_PROVIDER_ID) {
                        // Keep the first row with our providerId; any
                        // further ones are duplicates.
                        if (keep.isEmpty()) keep.add(rowId) else del.add(rowId)
                    } else {
                        // A row of this package with another or no
                        // providerId — remove it.
                        del.add(rowId)
                    }
                }
            }
            // Each delete is tried on its own, so one failed delete does not stop the others.
            for (rowId in del) {
                try {
                    context.contentResolver.delete(
                        TvContract.buildChannelUri(rowId), null, null
                    )
                    Log.d(TAG, "Removed stale/duplicate channel id=$rowId")
                } catch (_: Exception) { /* keep going */ }
            }
        } catch (e: Exception) {
            logError("Stale channel cleanup failed: ", e.message)
        }

        // ── Refresh / reuse / create ──────────────────────────────────
        createDefaultChannel(context, generic)
    }

    /**
     * Returns -1 when no id has been saved yet.
     */
    fun getChannelId(context: Context): Long =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(PREF_CHANNEL_ID, -1L)

    /**
     * Refreshes the channel's programs from the user's liked songs, falling
     * back to the seed tracks when there are none.
     */
    @Suppress("unused")
    suspend fun refreshFromUserContent(context: Context) {
        if (!supported(context)) return
        // One at a time, like createDefaultChannel: a refresh that read the table before a pull must
        // not publish after one that read it since.
        refreshLock.withLock {
        val tracks = withContext(Dispatchers.IO) {
            try {
                val likedDao = FenbeNorDatabase.getInstance(context).likedSongsDao()
                // first() takes the current list once instead of collecting updates; a null list
                // counts as empty.
                val liked = likedDao.getAll().first() ?: emptyList()
                // The list is capped before mapping, so at most 12 rows are converted.
                liked.take(MAX_PROGRAMS).map {
                    TrackItem(
                        videoId = it.videoId,
                        title = it.title,
                        channelName = it.artist,
                        thumbnailUrl = it.thumbnailUrl,
                        duration = it.duration
                    )
                }
            } catch (e: Exception) {
                // On failure the list is empty, so the seed tracks are shown instead.
                logError("refreshFromUserContent failed: ", e.message)
                emptyList()
            }
        }
        // Seed tracks are used both when there are no liked songs and when reading them failed.
        refreshPrograms(context, tracks.ifEmpty { RunOnInstallReceiver.SEED_TRACKS })
        }
    }

    private val refreshLock = Mutex()

    /**
     * Replaces the channel's preview programs with fresh TrackItems via
     * [PreviewChannelHelper].
     */
    fun refreshPrograms(context: Context, items: List<TrackItem>) {
        if (!supported(context)) return
        val helper = PreviewChannelHelper(context)

        // Pick the channel id to update.
        // Priority order:
        //   1. A system-DB lookup by (package, internal_provider_id).
        //   2. The id cached in prefs, unless its row is known to be gone.
        //   3. Neither — createDefaultChannel inserts a fresh one.
        var channelId = findExistingChannelId(context)
            ?: getChannelId(context).takeIf { it > 0L && channelRowExists(context, it) }
        // Null when the system lookup found nothing and prefs hold no positive id of a row that
        // still exists. A prefs value of -1 means nothing was ever saved.
        if (channelId == null) {
            createDefaultChannel(context, items)
            return
        }
        // Cache the resolved id.
        persistChannelId(context, channelId)

        // Update existing channel (re-applies display name and logo).
        try {
            // An update failure is logged, and programs are still replaced on the same id.
            helper.updatePreviewChannel(channelId, buildChannel(context))
        } catch (e: Exception) {
            logError("updatePreviewChannel failed: ", e.message)
        }

        forceBrowsable(context, channelId)
        publishProgramsViaHelper(context, helper, channelId, items)
    }

    /**
     * Wipes the channel's previous programs, then publishes up to
     * [MAX_PROGRAMS] of [items] through [PreviewChannelHelper].
     */
    private fun publishProgramsViaHelper(
        context: Context,
        helper: PreviewChannelHelper,
        channelId: Long,
        items: List<TrackItem>,
    ) {
        try {
            // Removes every program of this channel before republishing, so a refresh replaces the
            // list instead of adding to it. If the delete fails, publishing still goes ahead.
            context.contentResolver.delete(
                TvContractCompat.PreviewPrograms.CONTENT_URI.buildUpon()
                    .appendQueryParameter("channel", channelId.toString())
                    .build(),
                null, null,
            )
        } catch (e: Exception) {
            logError("Batch program delete failed: ", e.message)
        }

        // Only the first 12 items are published, whatever the size of items.
        val capped = items.take(MAX_PROGRAMS)
        capped.forEachIndexed { index, track ->
            try {
                // Earlier items get higher weights: with MAX_PROGRAMS = 12, index 0 gets weight 12
                // and index 11 gets weight 1, so list order is kept as ranking. Negative durations
                // are clamped to 0, and an empty thumbnailUrl falls back to a poster URL built
                // from the videoId.
                val program = PreviewProgram.Builder()
                    .setChannelId(channelId)
                    .setType(7)
                    .setTitle(track.title)
                    .setDescription(track.channelName)
                    .setPosterArtUri(
                        Uri.parse(
                            track.thumbnailUrl.ifEmpty {
                                "https://i.ytimg.com/vi/${track.videoId}/hqdefault.jpg"
                            }
                        )
                    )
                    .setPosterArtAspectRatio(
                        TvContractCompat.PreviewPrograms.ASPECT_RATIO_16_9
                    )
                    .setIntentUri(Uri.parse("$DEEP_LINK_BASE${track.videoId}"))
                    .setDurationMillis(track.duration.toInt().coerceAtLeast(0))
                    .setWeight(MAX_PROGRAMS - index)
                    .build()
                helper.publishPreviewProgram(program)
            } catch (e: Exception) {
                // A failure for one track skips only that track; the rest are still published.
                Log.w(TAG, "publishPreviewProgram failed for ${track.videoId}: ${e.message}")
            }
        }

        Log.d(TAG, "Channel id=$channelId — published ${capped.size} programs via helper")
    }

    /** False only when the provider answers and has no row for [channelId]. */
    private fun channelRowExists(context: Context, channelId: Long): Boolean = try {
        context.contentResolver.query(
            TvContract.buildChannelUri(channelId),
            arrayOf(TvContractCompat.Channels._ID), null, null, null
        )?.use { it.count > 0 } ?: true
    } catch (e: Exception) {
        // A failed check keeps the cached id.
        logError("channelRowExists failed: ", e.message)
        true
    }

    private fun persistChannelId(context: Context, channelId: Long) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit { putLong(PREF_CHANNEL_ID, channelId) }
    }

    fun supported(context: Context): Boolean {
        // The TV provider is resolved by its authority; without it, every public entry point
        // returns early.
        return context.packageManager.resolveContentProvider("android.media.tv", 0) != null
    }

    private fun logError(prefix: String, message: String?) {
        // A null message is appended as the text "null".
        Log.e(TAG, prefix + message)
    }
}

// ── TV provider rows ──────────────────────────────────────────────────────
// Channel and preview-program rows written straight through android.media.tv.TvContract (API 26),
// with the same columns the launcher reads.

/** A preview channel row: type TYPE_PREVIEW plus the columns set on the builder, and an optional logo. */
private class PreviewChannel(val values: ContentValues, val logo: Bitmap?) {
    class Builder {
        private val values = ContentValues().apply {
            put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW)
        }
        private var logo: Bitmap? = null

        fun setDisplayName(name: String) = apply { values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, name) }
        fun setAppLinkIntentUri(uri: Uri) = apply { values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, uri.toString()) }
        fun setInternalProviderId(id: String) = apply { values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, id) }
        fun setLogo(bitmap: Bitmap) = apply { logo = bitmap }
        fun build() = PreviewChannel(ContentValues(values), logo)
    }
}

/** One program row of a preview channel. */
private class PreviewProgram(val values: ContentValues) {
    class Builder {
        private val values = ContentValues()

        fun setChannelId(id: Long) = apply { values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, id) }
        fun setType(type: Int) = apply { values.put(TvContract.PreviewPrograms.COLUMN_TYPE, type) }
        fun setTitle(title: String) = apply { values.put(TvContract.PreviewPrograms.COLUMN_TITLE, title) }
        fun setDescription(text: String) = apply { values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, text) }
        fun setPosterArtUri(uri: Uri) = apply { values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri.toString()) }
        fun setPosterArtAspectRatio(ratio: Int) = apply { values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio) }
        fun setIntentUri(uri: Uri) = apply { values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, uri.toString()) }
        fun setDurationMillis(ms: Int) = apply { values.put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, ms) }
        fun setWeight(weight: Int) = apply { values.put(TvContract.PreviewPrograms.COLUMN_WEIGHT, weight) }
        fun build() = PreviewProgram(ContentValues(values))
    }
}

/** Inserts and updates channel and program rows through the content resolver. */
private class PreviewChannelHelper(private val context: Context) {

    /** Inserts the channel, stores its logo and returns the new row id; throws when the insert fails. */
    fun publishDefaultChannel(channel: PreviewChannel): Long {
        val uri = context.contentResolver.insert(TvContract.Channels.CONTENT_URI, channel.values)
            ?: throw IllegalStateException("channel insert returned no uri")
        val id = ContentUris.parseId(uri)
        channel.logo?.let { storeLogo(id, it) }
        return id
    }

    fun updatePreviewChannel(channelId: Long, channel: PreviewChannel) {
        context.contentResolver.update(TvContract.buildChannelUri(channelId), channel.values, null, null)
        channel.logo?.let { storeLogo(channelId, it) }
    }

    /** Returns the new program's row id, or -1 when the provider gave none. */
    fun publishPreviewProgram(program: PreviewProgram): Long {
        val uri = context.contentResolver.insert(TvContract.PreviewPrograms.CONTENT_URI, program.values)
            ?: return -1L
        return ContentUris.parseId(uri)
    }

    private fun storeLogo(channelId: Long, logo: Bitmap) {
        context.contentResolver.openOutputStream(TvContract.buildChannelLogoUri(channelId))?.use {
            logo.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
