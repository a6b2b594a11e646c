/*
 * Runs LikedSongsPuller.pull on the IO dispatcher, using a repository built on the application
 * context. It then shows a long toast with the restored count. No toast appears when the count is
 * zero or less.
 */
package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun recoveryRestoreToast(activity: com.fenbenor.app.ui.WelcomeActivity) {
                val repo = MusicRepository(activity.applicationContext)
                val restored = withContext(Dispatchers.IO) { LikedSongsPuller(repo).pull() }
                if (restored > 0) {
                    Toast.makeText(
                        activity,
                        activity.getString(
                            R.string.welcome_recovery_liked_restored_fmt,
                            restored,
                        ),
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
