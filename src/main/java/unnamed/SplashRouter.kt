/*
 * Decides where the app goes after the splash screen. It fetches version info from the server,
 * waiting up to six seconds. If nothing comes back, it shows a one-time error overlay with a retry
 * button and stops. Otherwise it records the server's terms version and may reset the user's
 * acceptance, both in preferences and in the shared BooleanRef, so the caller sees the change. It
 * then sends the user to a forced or optional update, to the banned screen, or on to the normal
 * screens. For onboarded users the last step opens MainActivity and stacks the nickname or avatar,
 * terms and what's-new screens on top as needed.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.AvatarSetupActivity
import com.fenbenor.app.ui.BannedActivity
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.NicknameActivity
import com.fenbenor.app.ui.SplashActivity
import com.fenbenor.app.ui.TosActivity
import com.fenbenor.app.ui.UpdateActivity
import com.fenbenor.app.ui.WelcomeActivity
import com.fenbenor.app.ui.WhatsNewActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class SplashRouter(
    private val activity: SplashActivity,
    private val flag: Ref.BooleanRef,
    private val currentVersion: String,
    private val onboarded: Boolean,
    private val skipUpdate: Boolean,
) {
    suspend fun route() {
        // A timeout and a null result from fetchVersionInfo both lead to the error path. The fetch
        // runs in its own scope, so the timeout ends only the wait and does not stop the fetch.
        val info = withTimeoutOrNull(6000L) { CoroutineScope(Dispatchers.IO).async { fetchVersionInfo() }.await() }
        if (info == null) {
            val retry = SplashContinueAction(activity, onboarded, skipUpdate)
            val root = activity.findViewById<ViewGroup>(android.R.id.content)
            // The error overlay is added only once
            if (root.findViewWithTag<View>("splashServerError") == null) {
                val density = activity.resources.displayMetrics.density
                val overlay = LinearLayout(activity)
                overlay.tag = "splashServerError"
                overlay.orientation = LinearLayout.VERTICAL
                overlay.gravity = Gravity.CENTER
                overlay.setBackgroundColor(-234223094)
                // Sizes are given in dp and scaled by density: at density 2.0 the side padding is
                // 64 px.
                val sidePadding = (32 * density).toInt()
                overlay.setPadding(sidePadding, 0, sidePadding, 0)
                // A clickable full-screen overlay takes the touches, so the splash views beneath
                // it don't receive them.
                overlay.isClickable = true
                overlay.isFocusable = true
                // The overlay starts fully transparent and is faded in over 220 ms once it has
                // been attached.
                overlay.alpha = 0f

                val icon = TextView(activity)
                icon.text = "\u26a0"
                icon.textSize = 56f
                icon.setTextColor(-30107)
                icon.gravity = Gravity.CENTER
                val iconParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                // smallGap serves both as the icon's bottom margin and as the retry button's
                // vertical padding.
                val smallGap = (12 * density).toInt()
                iconParams.bottomMargin = smallGap
                icon.layoutParams = iconParams
                overlay.addView(icon)

                val title = TextView(activity)
                title.text = activity.getString(R.string.splash_server_unreachable_title)
                title.textSize = 22f
                title.setTypeface(title.typeface, Typeface.BOLD)
                title.setTextColor(-1)
                title.gravity = Gravity.CENTER
                val titleParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                titleParams.bottomMargin = (10 * density).toInt()
                title.layoutParams = titleParams
                overlay.addView(title)

                val message = TextView(activity)
                message.text = activity.getString(R.string.splash_server_unreachable_message)
                message.textSize = 14f
                message.setTextColor(-5000269)
                message.gravity = Gravity.CENTER
                message.setLineSpacing(4 * density, 1f)
                val messageParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                // largeGap stays a float because it also becomes the button's corner radius.
                val largeGap = 24 * density
                messageParams.bottomMargin = largeGap.toInt()
                message.layoutParams = messageParams
                overlay.addView(message)

                val retryButton = TextView(activity)
                retryButton.text = activity.getString(R.string.splash_retry)
                retryButton.textSize = 15f
                retryButton.setTypeface(retryButton.typeface, Typeface.BOLD)
                retryButton.setTextColor(-1)
                retryButton.gravity = Gravity.CENTER
                val buttonPadding = (28 * density).toInt()
                retryButton.setPadding(buttonPadding, smallGap, buttonPadding, smallGap)
                val background = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(-14829228, -15751094),
                )
                background.cornerRadius = largeGap
                retryButton.background = background
                retryButton.isClickable = true
                retryButton.isFocusable = true
                retryButton.setOnClickListener(ClickActionListener(overlay, retry, root, 8))
                overlay.addView(retryButton)

                root.addView(
                    overlay,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
                )
                overlay.animate().alpha(1f).setDuration(220L).start()
            }
            // No navigation happens on this path, so the splash stays on screen until the retry
            // action runs.
            return
        }

        // A missing version field falls back to "0.0".
        val minVersion         = info.get("min_version")?.asString ?: "0.0"
        val recommendedVersion = info.get("recommended_version")?.asString ?: "0.0"

        val serverTosVersion = info.get("tos_version")?.asString ?: ""
        // A missing or empty terms version skips the whole terms block, so acceptance is never
        // reset on that path.
        if (serverTosVersion.isNotEmpty()) {
            val acceptedStr = activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).getString("accepted_tos_version", "") ?: ""
            // The server's version is saved as pending every time, even when it matches the
            // accepted one.
            activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).edit().putString("pending_tos_version", serverTosVersion).apply()
            // A reset happens only when acceptance is currently true; clearing the BooleanRef here
            // makes the check further down open TosActivity.
            if (acceptedStr != serverTosVersion && flag.element) {
                activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).edit().putBoolean("tos_accepted", false).apply()
                flag.element = false
            }
        }

        // The forced check comes before the optional one, and skipUpdate cannot bypass it.
        if (SplashActivity.compareVersions(activity, currentVersion, minVersion) < 0) {
            val intent = Intent(activity, UpdateActivity::class.java)
            intent.putExtra("force", true)
            intent.putExtra("min_version", minVersion)
            intent.putExtra("recommended_version", recommendedVersion)
            intent.putExtra("current_version", currentVersion)
            activity.startActivity(intent)
            activity.finish()
            return
        }

        // skipUpdate suppresses only this optional update prompt.
        if (!skipUpdate && SplashActivity.compareVersions(activity, currentVersion, recommendedVersion) < 0) {
            val intent = Intent(activity, UpdateActivity::class.java)
            intent.putExtra("force", false)
            intent.putExtra("min_version", minVersion)
            intent.putExtra("recommended_version", recommendedVersion)
            intent.putExtra("current_version", currentVersion)
            activity.startActivity(intent)
            activity.finish()
            return
        }

        if (onboarded) {
            // The ban check runs only for onboarded users, and it runs on the IO dispatcher.
            val access = withContext(Dispatchers.IO) { loadInviteStatus(activity) }
            if (access.banned) {
                activity.startActivity(Intent(activity, BannedActivity::class.java))
                activity.finish()
                return
            }
        }

        // Read after the terms block so that a reset made above takes effect here.
        val tosAccepted = flag.element
        val lastChangelogVersion = activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).getString("last_seen_changelog_version", null)
        if (!onboarded) {
            val intent = Intent(activity, WelcomeActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            val hasNickname = !activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).getString("user_nickname", "").isNullOrEmpty()
            val hasGradient = activity.getSharedPreferences("fenbenor_avatar", Context.MODE_PRIVATE).getString("avatar_type", null) != null
            // If the version name can't be read, it becomes null and the what's-new screen is not
            // shown; a stored changelog version of null with a readable name counts as unseen.
            val currentVersionName = try { activity.packageManager.getPackageInfo(activity.packageName, 0).versionName } catch (e: Exception) { null }
            val hasUnseenChangelog = currentVersionName != null && lastChangelogVersion != currentVersionName

            // With default launch modes, each started activity sits on top of the one before it.
            // MainActivity, started first, ends up at the bottom, and what's-new, started last,
            // shows first.
            val mainIntent = Intent(activity, MainActivity::class.java)
            activity.startActivity(mainIntent)
            // The nickname screen takes precedence; avatar setup opens only when a nickname exists
            // but no avatar type is stored in the separate avatar preferences.
            if (!hasNickname) {
                activity.startActivity(Intent(activity, NicknameActivity::class.java))
            } else if (!hasGradient) {
                val nickname = activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).getString("user_nickname", "") ?: ""
                activity.startActivity(Intent(activity, AvatarSetupActivity::class.java).apply {
                    putExtra("nickname", nickname)
                    putExtra("from_settings", false)
                })
            }
            if (!tosAccepted) {
                activity.startActivity(Intent(activity, TosActivity::class.java))
            }
            if (hasUnseenChangelog) {
                activity.startActivity(Intent(activity, WhatsNewActivity::class.java))
            }
            activity.finish()
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
