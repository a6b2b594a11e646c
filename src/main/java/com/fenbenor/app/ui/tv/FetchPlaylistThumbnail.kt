/*
 * Returns the repository's thumbnail string for the playlist's id, or null.
 */
package com.fenbenor.app.ui.tv

import com.fenbenor.app.data.model.Playlist

internal suspend fun fetchPlaylistThumbnail(activity: TvMainActivity, playlist: Playlist): String? = activity.musicRepo.getPlaylistThumbnail(playlist.id)
