package com.fenbenor.app.ui.tv

import unnamed.ProfileSync

/**
 * Pulls the profile again on every resume, not only at creation.
 */
private suspend fun pullProfileOnResume(activity: TvMainActivity) { ProfileSync.pullProfile(activity) }
