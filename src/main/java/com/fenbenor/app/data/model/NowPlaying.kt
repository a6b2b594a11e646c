/*
 * Immutable snapshot of the current track, with optional video stream, lyrics and live flag.
 */
package com.fenbenor.app.data.model

data class NowPlaying(
    val videoId: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String,
    val streamUrl: String,
    val videoStreamUrl: String? = null,
    val duration: Long,
    val isLiked: Boolean = false,
    val lyrics: String? = null,
    val isLive: Boolean = false
)
