/*
 * Suspends while ProfileSync pulls the profile; same body as the create-time pull.
 */
package com.fenbenor.app.ui.tv

import unnamed.ProfileSync

internal suspend fun pullProfileOnResume(activity: TvMainActivity) { ProfileSync.pull(activity) }
