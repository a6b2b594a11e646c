package com.fenbenor.app.data.model

// ── PlaylistImport ─────────────────────────────────────────────────────────
// Tracks the state of a batch import from a YouTube playlist.
// lastContinuation holds the token to resume an interrupted import.
data class PlaylistImport(
    val playlistId: Long,                    // local playlist id
    val ytPlaylistId: String,                // YouTube playlist id
    val ytSourceTitle: String,               // source playlist title
    val ytSourceThumb: String,               // source playlist cover URL
    val totalSongs: Int,                     // total songs in source playlist
    val importedSongs: Int = 0,              // how many successfully imported
    val skippedSongs: Int = 0,               // how many skipped
    val status: String,
    val lastContinuation: String? = null,    // continuation token for resuming
    val errorMessage: String? = null,        // last error, if any
    val startedAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
// ── /PlaylistImport ────────────────────────────────────────────────────────
