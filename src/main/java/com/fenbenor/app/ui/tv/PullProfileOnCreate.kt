/*
 * Suspends while ProfileSync pulls the profile for the given TV activity.
 */
package com.fenbenor.app.ui.tv

import unnamed.ProfileSync

internal suspend fun pullProfileOnCreate(activity: TvMainActivity) { ProfileSync.pull(activity) }
