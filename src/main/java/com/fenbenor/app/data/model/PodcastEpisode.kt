/*
 * Holds an episode's id, title and thumbnail; other fields default to zero or empty.
 */
package com.fenbenor.app.data.model

data class PodcastEpisode(
    val videoId: String,
    val title: String,
    val thumbnailUrl: String,
    val duration: Long = 0L,
    val publishedText: String = "",
    val viewCount: String = ""
)
