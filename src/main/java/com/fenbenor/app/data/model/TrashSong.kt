/*
 * Records a deleted song and its source playlist name, which defaults to empty.
 */
package com.fenbenor.app.data.model

data class TrashSong(
    val id: Long = 0,
    val videoId: String,
    val title: String,
    val artist: String,
    val thumbnailUrl: String,
    val duration: Long,
    val sourcePlaylistName: String = "",
    val deletedAt: Long = System.currentTimeMillis()
)
