/*
 * Holds a playlist's id, name and song count as a value.
 */
package com.fenbenor.app.network

data class PlaylistResult(
    val id: Long,
    val name: String,
    val songCount: Int
)
