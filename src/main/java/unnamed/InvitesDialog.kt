/*
 * Fetches invite status from the server and builds a dialog listing the invited friends plus an
 * invite-count line and buttons. The class is itself a suspend function over a CoroutineScope, so
 * a caller can launch an instance and it runs show(). show() reads the status fields with
 * fallbacks, copies the unlimited flag into activity.pendingFlag, then fills a scrollable column
 * with one row per child and the count text. After that it adds the buttons and shows the dialog.
 * Rows for pending invites that have a code call back into activity.showInviteCode, and the
 * generate button hands off to generateInviteCode.
 */
package unnamed

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Implementing the suspend function type lets the instance be passed where a coroutine body is
 * expected; the scope argument is not used.
 */
class InvitesDialog(private val activity: SettingsActivity) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** The form SettingsClickListener (Java) launches: the dialog is shown by the coroutine. */
    constructor(activity: SettingsActivity, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?) : this(activity)

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = show()

    
    /**
     * Everything after the request depends on the parsed response, so the view tree is built only
     * once ApiClient.get returns.
     */
    suspend fun show() {
        val res = ApiClient.get("/api/invite/status")
        // A null result leaves obj null, so every field below takes its fallback; a non-null
        // result that is not a JsonObject makes this cast throw.
        val obj = res as JsonObject?
        val isHev = obj?.get("unlimited_invites")?.asBoolean ?: false
        // The flag is written before any views are built and is false when the field is absent.
        activity.pendingFlag = isHev
        val canGenerate = obj?.get("can_generate")?.asBoolean ?: true
        // With no response the fallbacks are can_generate true, max 1 and used 0, which later
        // shows 1 remaining of 1.
        val maxInvites = obj?.get("max_invites")?.asInt ?: 1
        val usedInvites = obj?.get("used_invites")?.asInt ?: 0
        val children = obj?.getAsJsonArray("children")

        val density = activity.resources.displayMetrics.density
        // The returned container receives the scroll view and then the buttons, in that order.
        val (dialog, container) = DialogUtils.createDialog(activity, activity.getString(R.string.dialog_my_invites_title))
        val scroll = ScrollView(activity)
        val scrollLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Weight 1 lets the scroll view take leftover height in a weighted LinearLayout parent,
        // leaving room for the buttons added after it.
        scrollLp.weight = 1f
        scroll.layoutParams = scrollLp
        val inner = LinearLayout(activity)
        inner.orientation = LinearLayout.VERTICAL
        inner.setPadding(0, 0, 0, (8 * density).toInt())
        scroll.addView(inner)

        // A missing or empty children array skips the header, the rows and the trailing gap,
        // leaving only the count text.
        if (children != null && children.size() > 0) {
            val childrenHeader = TextView(activity)
            childrenHeader.text = "Pakviesti draugai"
            childrenHeader.setTextColor(Color.WHITE)
            childrenHeader.textSize = 14f
            childrenHeader.setTypeface(childrenHeader.getTypeface(), Typeface.BOLD)
            val headerLp = LinearLayout.LayoutParams(-1, -2)
            headerLp.bottomMargin = (8 * density).toInt()
            childrenHeader.layoutParams = headerLp
            inner.addView(childrenHeader)

            for (i in 0 until children.size()) {
                val child = children[i].asJsonObject
                val status = child["status"].asString
                // code is null when the key is absent or holds JSON null, and only a non-null code
                // makes a pending row interactive.
                val code = if (child.has("code") && !child["code"].isJsonNull) child["code"].asString else null
                
                // Any status other than active or deleted, including pending, gets the hourglass
                // icon and amber colour.
                val (statusIcon, statusText, statusColor) = when (status) {
                    "active" -> Triple("✓", activity.getString(R.string.settings_invites_active), 0xFF1DB954.toInt())
                    "deleted" -> Triple("✗", "Paliko ExampleApp", 0xFFFF5252.toInt())
                    else -> Triple("⏳", "Laukia pakvietimo", 0xFFFFAB00.toInt())
                }

                val row = LinearLayout(activity)
                row.orientation = LinearLayout.HORIZONTAL
                row.gravity = Gravity.CENTER_VERTICAL
                row.setBackgroundColor(0xFF1A1A1A.toInt())
                val pad = (14 * density).toInt()
                row.setPadding(pad, (12 * density).toInt(), pad, (12 * density).toInt())
                val rowLp = LinearLayout.LayoutParams(-1, -2)
                rowLp.bottomMargin = (4 * density).toInt()
                row.layoutParams = rowLp

                // The row index i is passed along with the code; the same pending-with-code test
                // gates the hint and the chevron below.
                if (status == "pending" && code != null) {
                    row.isClickable = true
                    row.isFocusable = true
                    row.setOnClickListener {
                        activity.showInviteCode(code, i)
                    }
                }

                val statusDot = TextView(activity)
                statusDot.text = statusIcon
                statusDot.setTextColor(statusColor)
                statusDot.textSize = 20f
                statusDot.layoutParams = LinearLayout.LayoutParams((32 * density).toInt(), -2)
                row.addView(statusDot)

                val col = LinearLayout(activity)
                col.orientation = LinearLayout.VERTICAL
                col.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)

                // An absent, null or empty nickname falls back to a numbered label using i + 1, so
                // the third row reads as friend 3.
                val nick = if (child.has("nickname") && !child["nickname"].isJsonNull && child["nickname"].asString.isNotEmpty()) child["nickname"].asString else activity.getString(R.string.settings_friend_default_fmt, i + 1)
                val nickTv = TextView(activity)
                nickTv.text = nick
                nickTv.setTextColor(Color.WHITE)
                nickTv.textSize = 14f
                col.addView(nickTv)

                val lastSeenDate = if (child.has("last_seen") && !child["last_seen"].isJsonNull) child["last_seen"].asString else ""
                val joinedAtDate = if (child.has("joined_at") && !child["joined_at"].isJsonNull) child["joined_at"].asString else ""
                // Devices are read only when the value is a JSON array, and each element is
                // converted with asString.
                val onlineDevices: List<String> = if (child.has("online_devices") && child["online_devices"].isJsonArray) child.getAsJsonArray("online_devices").map { it.asString } else emptyList()
                
                // The label is picked in order: online devices first, then last-seen for active
                // friends, then the status text. An active friend with a last_seen date and one
                // online device shows the device label.
                val dateLabel = if (onlineDevices.isNotEmpty()) activity.getString(R.string.settings_online_devices_fmt, onlineDevices.joinToString(" ") { SettingsActivity.mapDeviceToEmoji(it) } )
                     else if (status == "active" && lastSeenDate.isNotEmpty()) activity.getString(R.string.settings_last_seen_format, SettingsActivity.formatDateShort(lastSeenDate))
                     else statusText
                    
                // Online friends are shown in green, offline active friends in grey
                val dateColor = when { 
                    onlineDevices.isNotEmpty() -> 0xFF1DB954.toInt()
                    // Reaching this branch already means the device list is empty, so every active
                    // friend without devices is grey.
                    status == "active" && onlineDevices.isEmpty() -> 0xFF888888.toInt()
                    else -> statusColor 
                }
                val dateTv = TextView(activity)
                dateTv.text = dateLabel
                dateTv.setTextColor(dateColor)
                dateTv.textSize = 12f
                col.addView(dateTv)

                // The joined date line appears only for active friends that have a non-empty
                // joined_at.
                if (status == "active" && joinedAtDate.isNotEmpty()) {
                    val devLabel = TextView(activity)
                    devLabel.text = activity.getString(R.string.settings_joined_format, SettingsActivity.formatDateShort(joinedAtDate))
                    devLabel.setTextColor(0xFF555555.toInt())
                    devLabel.textSize = 11f
                    col.addView(devLabel)
                }

                if (status == "pending" && code != null) {
                    val hint = TextView(activity)
                    hint.text = activity.getString(R.string.settings_tap_to_see_code)
                    hint.setTextColor(0xFF757575.toInt())
                    hint.textSize = 11f
                    col.addView(hint)
                }

                row.addView(col)

                if (status == "pending" && code != null) {
                    val eye = TextView(activity)
                    eye.text = "›"
                    eye.setTextColor(0xFF757575.toInt())
                    eye.textSize = 20f
                    row.addView(eye)
                }

                inner.addView(row)
            }
            // The fixed 12dp spacer separates the friend list from the count text that follows.
            val gap = View(activity)
            gap.layoutParams = LinearLayout.LayoutParams(-1, (12 * density).toInt())
            inner.addView(gap)
        }

        // For example, max 5 and used 2 give 3, which is shown as 3 of 5.
        val remaining = maxInvites - usedInvites
        if (canGenerate) {
            val infoText = TextView(activity)
            // At 999 or more the remaining-of-max text is replaced by the generate-new string.
            val maxDisplay = if (maxInvites >= 999) activity.getString(R.string.settings_invite_generate_new) else activity.getString(R.string.settings_invite_remaining, remaining, maxInvites)
            infoText.text = maxDisplay
            infoText.setTextColor(0xFFB3B3B3.toInt())
            infoText.textSize = 14f
            infoText.setLineSpacing(4 * density, 1f)
            inner.addView(infoText)
        } else {
            val infoText = TextView(activity)
            infoText.text = activity.getString(R.string.settings_invite_limit_reached, usedInvites, maxInvites)
            infoText.setTextColor(0xFF757575.toInt())
            infoText.textSize = 13f
            inner.addView(infoText)
        }
        container.addView(scroll)

        if (canGenerate) {
            // The dialog is dismissed first, then generateInviteCode runs in a fresh MainScope on
            // the main dispatcher, separate from the coroutine that built this dialog.
            container.addView(DialogUtils.createButton(activity, activity.getString(R.string.settings_invite_generate_button), true) {
                dialog.dismiss()
                MainScope().launch {
                    generateInviteCode(activity)
                }
            })
        }
        // The close button is always added and comes after the generate button when that one is
        // present.
        container.addView(DialogUtils.createButton(activity, activity.getString(R.string.common_close), false) { dialog.dismiss() })

        // Called only after all rows and buttons are attached, so the dialog appears complete.
        dialog.show()
    }
}
