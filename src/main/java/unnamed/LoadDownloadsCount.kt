package unnamed

import com.fenbenor.app.ui.SettingsActivity

/** How many tracks are saved for offline play: the stored metadata entries whose media file exists. */
fun SettingsActivity.loadDownloadsCount(): Int = AppUtils.loadLocalTracks(this).size
