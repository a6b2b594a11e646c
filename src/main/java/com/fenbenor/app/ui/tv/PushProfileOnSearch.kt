/*
 * The one wrapper here that pushes, rather than pulls, the profile through ProfileSync.
 */
package com.fenbenor.app.ui.tv

import unnamed.ProfileSync

internal suspend fun pushProfileOnSearch(activity: TvMainActivity) { ProfileSync.push(activity) }
