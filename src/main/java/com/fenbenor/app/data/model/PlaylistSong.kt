package com.fenbenor.app.data.model

// ── Data Class: Playlist Song ──────────────────────
data class PlaylistSong(
    val id: Long = 0,
    val playlistId: Long,
    val videoId: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String,
    val duration: Long,
    val position: Int   // sort order in playlist
)
