package com.fenbenor.app.ui.tv

import com.fenbenor.app.data.model.Playlist

/**
 * Looks up the thumbnail by playlist id; other playlist fields are ignored.
 */
private suspend fun fetchPlaylistThumbnail(activity: TvMainActivity, playlist: Playlist) = activity.musicRepo.getPlaylistThumbnail(playlist.id)
