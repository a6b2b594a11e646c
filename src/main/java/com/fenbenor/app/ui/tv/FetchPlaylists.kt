package com.fenbenor.app.ui.tv

import com.fenbenor.app.data.model.Playlist

import kotlinx.coroutines.flow.first

/**
 * Only the first list the playlists flow emits reaches the caller.
 */
internal suspend fun fetchPlaylists(activity: TvMainActivity): List<Playlist> = activity.musicRepo.getPlaylists().first()
