/*
 * Fetches paired-device info off the main thread, then builds a dialog listing each device with an
 * online dot, its name, its pairing date and a detach button. DialogUtils.createDialog supplies
 * the sheet and its root; rows go into a scrollable column, and the action buttons are added to
 * root below it. Row taps open the rename dialog and detach taps send the detach request, both
 * keyed by the device id. The button for pairing a new device is shown only while the count is
 * below the limit.
 */
package unnamed

import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showPairedDevices(activity: SettingsActivity) {
    val info = withContext(Dispatchers.IO) { SettingsActivity.executePairInfoRequest() }
    val devices = info?.getAsJsonArray("devices")
    // With no response or missing fields, the counter is formatted with 0 and 1, and the pair
    // button is still shown because 0 is below 1.
    val count = info?.get("count")?.asInt ?: 0
    val max = info?.get("max_devices")?.asInt ?: 1
    // Density converts dp to pixels for the counter margin and the empty-state padding; the row
    // paddings and margins are given as raw pixels.
    val density = activity.resources.displayMetrics.density

    val (sheet, root) = DialogUtils.createDialog(activity, activity.getString(R.string.settings_devices_pairing_title))
    val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

    // Счётчик
    val tvCount = TextView(activity).apply {
        text = activity.getString(R.string.settings_tv_paired_count_fmt, count, max)
        setTextColor(0xFF1DB954.toInt()); textSize = 16f
        gravity = Gravity.CENTER
        layoutParams = LinearLayout.LayoutParams(-1,-2).apply { bottomMargin = (16*density).toInt() }
    }
    content.addView(tvCount)

    // Список устройств
    if (devices != null && devices.size() > 0) {
        for (i in 0 until devices.size()) {
            val dev = devices[i].asJsonObject
            val tvId = dev["id"].asInt
            val pairedAt = dev["paired_at"]?.asString ?: ""
            // Keeps the first ten characters of paired_at; any shorter value, including the empty
            // default, shows a dash.
            val dateStr = if (pairedAt.length >= 10) pairedAt.substring(0, 10) else "—"
            // A missing, null or empty device_name falls back to a numbered default that uses the
            // 1-based position, so the third device gets 3.
            val devName = if (dev.has("device_name") && !dev["device_name"].isJsonNull && dev["device_name"].asString.isNotEmpty()) dev["device_name"].asString else activity.getString(R.string.settings_devices_device_default, i+1)
            // A missing is_online counts as offline; this value picks the dot colour, the status
            // colour and the status string.
            val isOnline = dev.has("is_online") && dev["is_online"].asBoolean

            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(0xFF1E1E1E.toInt()); setPadding(24, 16, 24, 16)
                isClickable = true; isFocusable = true
            }

            // Online/offline indicator
            val dot = TextView(activity).apply {
                this.text = "●"; setTextColor(if (isOnline) 0xFF1DB954.toInt() else 0xFF535353.toInt()); textSize = 12f
                layoutParams = LinearLayout.LayoutParams(-2,-2).apply { marginEnd = 12 }
            }
            row.addView(dot)

            // Name (tap to rename)
            val infoCol = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                // Zero width with weight 1 makes the name column take the space between the dot
                // and the detach button.
                layoutParams = LinearLayout.LayoutParams(0,-2,1f)
            }
            val tvName = TextView(activity).apply {
                text = "📺 $devName"; setTextColor(Color.WHITE); textSize = 15f
            }
            infoCol.addView(tvName)
            val status = if (isOnline) activity.getString(R.string.settings_device_paired_online_fmt, dateStr) else activity.getString(R.string.settings_device_paired_offline_fmt, dateStr)
            val tvDate = TextView(activity).apply {
                text = status; setTextColor(if (isOnline) 0xFF1DB954.toInt() else 0xFF808080.toInt()); textSize = 12f
            }
            infoCol.addView(tvDate)
            row.addView(infoCol)

            // Detach button
            val btnDetach = TextView(activity).apply {
                text = activity.getString(R.string.settings_devices_detach); setTextColor(0xFFFF4444.toInt()); textSize = 14f
                setPadding(24, 8, 24, 8); setBackgroundColor(0xFF2A1515.toInt())
            }
            row.addView(btnDetach)

            content.addView(row, LinearLayout.LayoutParams(-1,-2).apply { bottomMargin = 8 })

            // Each listener captures this iteration's id, name and views, so every row acts only
            // on its own device.
            row.setOnClickListener { SettingsActivity.showRenameDeviceDialog(activity, tvId, devName, tvName) }
            btnDetach.setOnClickListener { SettingsActivity.executeDeviceDetach(sheet, activity, tvId) }
        }
    } else {
        content.addView(TextView(activity).apply {
            text = activity.getString(R.string.settings_devices_none)
            setTextColor(0xFF808080.toInt()); textSize = 14f; gravity = Gravity.CENTER
            val spacePadSizeTv = (24 * density).toInt()
            setPadding(0, spacePadSizeTv, 0, spacePadSizeTv)
        })
    }

    val spViewTv = ScrollView(activity).apply {
        addView(content)
        // Weight 1 lets the list take root's remaining height, which keeps the buttons added after
        // it below the scroll area.
        layoutParams = LinearLayout.LayoutParams(-1,-2,1f)
    }
    root.addView(spViewTv)

    // Pair new button (if can add)
    if (count < max) {
        root.addView(DialogUtils.createButton(activity, activity.getString(R.string.settings_devices_add_new), true) {
            SettingsActivity.executeDevicePairInit(activity)
            sheet.dismiss()
        })
    }
    root.addView(DialogUtils.createButton(activity,activity.getString(R.string.common_close), false) { sheet.dismiss() })
    sheet.show()
}

/** The launchable form of [showPairedDevices], as SettingsClickListener (Java) starts it. */
class PairedDevicesDialog(
    private val activity: SettingsActivity,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        showPairedDevices(activity)
    }
}
