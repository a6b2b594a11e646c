package com.fenbenor.app.ui.tv

/**
 * Reads the songs stored for this playlist id through the playlist DAO.
 */
private suspend fun loadPlaylistSongsSongs(activity: TvMainActivity, playlistId: Long) = activity.musicRepo.playlistDao.getPlaylistSongs(playlistId)
