/*
 * Named playlist; id defaults to 0 and creation time to now.
 */
package com.fenbenor.app.data.model

data class Playlist(
    val id: Long = 0,
    val name: String,
    val createdAt: Long = System.currentTimeMillis()
)
