/*
 * Counts a playlist's songs through the repository, keyed by the playlist's id.
 */
package com.fenbenor.app.ui.tv

import com.fenbenor.app.data.model.Playlist

internal suspend fun loadPlaylistsCount(activity: TvMainActivity, playlist: Playlist): Int = activity.musicRepo.getPlaylistSongCount(playlist.id)
