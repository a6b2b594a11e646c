/*
 * Holds a playlist id and title; thumbnail and count default to empty.
 */
package com.fenbenor.app.data.model

data class PodcastPlaylist(
    val playlistId: String,
    val title: String,
    val thumbnailUrl: String = "",
    val videoCount: String = ""
)
