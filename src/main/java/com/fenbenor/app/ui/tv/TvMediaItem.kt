/*
 * Immutable description of one TV media entry, with defaults for its browsable flag, duration and
 * subscription flag.
 */
package com.fenbenor.app.ui.tv

data class TvMediaItem(
    val mediaId: String,
    val title: String,
    val subtitle: String,
    val thumbnailUrl: String?,
    val isBrowsable: Boolean = false,
    val duration: Long = 0L,
    val isSubscribed: Boolean = false
)
