package com.fenbenor.app.data.model

// ── Data Class: Channel / Subscription ────────────
data class PodcastChannel(
    val channelId:       String,
    val title:           String,
    val thumbnailUrl:    String,
    val subscriberCount: String = "",
    val videoCount:      String = "",
    val description:     String = "",
    val lastVideoId:     String = "",
    val lastVideoTitle:  String = "",
    val isSubscribed:    Boolean = false,
    val appSubscribers:  Int = 0,
    val filterTitle:     String = "",
    val isVlog:          Boolean = false,
    val playlistId:      String? = null,
    val isTrending:      Boolean = false
)
