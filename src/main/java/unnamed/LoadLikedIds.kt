package unnamed

import kotlinx.coroutines.flow.first

/** The video ids of the liked songs as stored now (the flow's first value). */
suspend fun loadLikedIds(repository: MusicRepository): Set<String> =
    repository.getLikedSongs().first().map { it.videoId }.toSet()
