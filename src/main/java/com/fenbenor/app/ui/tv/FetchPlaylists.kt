package com.fenbenor.app.ui.tv

/**
 * Only the value returned by firstFlowValue reaches the caller.
 */
private suspend fun fetchPlaylists(activity: TvMainActivity) = activity.musicRepo.playlists.firstFlowValue()
