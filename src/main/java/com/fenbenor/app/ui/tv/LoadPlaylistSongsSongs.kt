/*
 * Loads a playlist's songs directly from the repository's playlist DAO, by id.
 */
package com.fenbenor.app.ui.tv

import com.fenbenor.app.data.model.PlaylistSong

internal suspend fun loadPlaylistSongsSongs(activity: TvMainActivity, playlistId: Long): List<PlaylistSong> = activity.musicRepo.playlistDao.getSongsForPlaylist(playlistId)
