/*
 * Ensures the home-screen channel with SEED_TRACKS, then refreshes it from user content.
 */
package com.fenbenor.app.ui.tv

import com.fenbenor.app.ui.tv.home.RunOnInstallReceiver
import com.fenbenor.app.ui.tv.home.FenbeNorChannelManager

internal suspend fun refreshChannelsOnCreate(activity: TvMainActivity) {
        // Failures in either step are ignored
        try { FenbeNorChannelManager.ensureChannelInForeground(activity, RunOnInstallReceiver.SEED_TRACKS) } catch (_: Exception) {}
        // A separate try block, so the refresh still runs when the first step throws.
        try { FenbeNorChannelManager.refreshFromUserContent(activity) } catch (_: Exception) {}
    }
