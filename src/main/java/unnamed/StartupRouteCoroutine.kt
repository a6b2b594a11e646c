/*
 * Pulls the profile on the IO dispatcher, then routes away from the terms screen by the saved
 * nickname: to MainActivity when one exists, otherwise to NicknameActivity. Users with a nickname
 * also get WhatsNewActivity when the installed version name differs from the last changelog
 * version recorded. The terms activity then finishes with a fade.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.NicknameActivity
import com.fenbenor.app.ui.TosActivity
import com.fenbenor.app.ui.WhatsNewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startupRouteCoroutine(activity: TosActivity) {
    // The pull finishes before the nickname is read below; an exception from it skips routing and
    // finish entirely.
    withContext(Dispatchers.IO) {
        ProfileSync.pullProfile(activity)
    }

    val prefs = activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
    val nickname = prefs.getString("user_nickname", "")
    // Both null and "" count as no nickname, which sends the user to NicknameActivity.
    val hasNickname = !nickname.isNullOrEmpty()

    val next = if (hasNickname) MainActivity::class.java else NicknameActivity::class.java
    activity.startActivity(Intent(activity, next))

    if (hasNickname) {
        val ctx = activity
        val lastSeen = ctx.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
            .getString("last_seen_changelog_version", null)
        // A lookup failure leaves current null, which suppresses the changelog screen.
        val current = try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        // Show the changelog only when the installed version is known and differs from the last one seen
        if (current != null && lastSeen != current) {
            // It is started after MainActivity, so it opens on top of it; for example, lastSeen
            // null and current 2.1 launches it.
            ctx.startActivity(Intent(ctx, WhatsNewActivity::class.java))
        }
    }

    activity.finish()
    // This is called right after finish so the closing uses fade animations instead of the default
    // transition.
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}
