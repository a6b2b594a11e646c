/*
 * Holds one track's fields; duration defaults to zero and isPodcast to false.
 */
package com.fenbenor.app.data.model

data class TrackItem(
    val videoId: String,
    val title: String,
    val channelName: String,
    val thumbnailUrl: String,
    val duration: Long = 0L,
    val isPodcast: Boolean = false
)
