/*
 * Room row in the liked_songs table, keyed by videoId, whose play statistics and audio features
 * default to zero or empty.
 */
package com.fenbenor.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "liked_songs")
data class LikedSong(
    @PrimaryKey
    val videoId: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String,
    val duration: Long,
    val addedAt: Long = System.currentTimeMillis(),
    val playCount: Int = 0,
    val lastPlayedAt: Long = 0L,
    val tags: String = "",
    val relatedVideoIds: String = "",
    val tempo: Float = 0f,
    val energy: Float = 0f,
    val dominantFrequency: Float = 0f
)
