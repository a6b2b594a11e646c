package unnamed

import android.content.Context

/** The in-app tips the user has finished, kept as `tutorial_completed_<key>` flags. */
object TutorialStore {
    private const val PREFIX = "tutorial_completed_"

    /** The keys of every finished tip. */
    @JvmStatic
    fun completedTutorials(context: Context): List<String> =
        context.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).all
            .filter { (key, value) -> key.startsWith(PREFIX) && value == true }
            .map { it.key.removePrefix(PREFIX) }
}
