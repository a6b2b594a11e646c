/*
 * Another ProfileSync pull wrapper, identical in body to the create and resume ones.
 */
package com.fenbenor.app.ui.tv

import unnamed.ProfileSync

internal suspend fun pullProfileOnSwitchTab(activity: TvMainActivity) { ProfileSync.pull(activity) }
