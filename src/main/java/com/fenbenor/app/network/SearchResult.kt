/*
 * Holds one search hit: its index, title and artist as values.
 */
package com.fenbenor.app.network

data class SearchResult(
    val index: Int,
    val title: String,
    val artist: String
)
