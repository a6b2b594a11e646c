package unnamed

import com.fenbenor.app.ui.SettingsActivity

/**
 * Orders changelog entries by version, newest first (kind 1) or oldest first (any other kind),
 * comparing versions numerically part by part.
 */
class VersionOrderComparator(
    private val activity: SettingsActivity,
    private val kind: Int,
) : Comparator<Pair<String, List<ChangelogItem>>> {
    override fun compare(a: Pair<String, List<ChangelogItem>>, b: Pair<String, List<ChangelogItem>>): Int {
        val order = SettingsActivity.versionToLong(activity, a.first).compareTo(SettingsActivity.versionToLong(activity, b.first))
        return if (kind == 1) -order else order
    }
}
