/*
 * Runs one of several UI actions from a single callback type. The callback holds three untyped
 * slots and an integer kind, and invoke casts the slots to whatever the selected branch expects.
 * The actions dismiss dialogs, prefill a chat with the playing track, create a playlist, subscribe
 * to a podcast, open the update screen, enable the wake word, pick a storage path, restyle a
 * confirm button, or send a friend invite. Callers must pair each kind with values of the right
 * types in the right slots. A mismatch only fails at invoke time, with a ClassCastException.
 */
package unnamed
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.service.WakeWordService
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.PodcastChannelActivity
import com.fenbenor.app.ui.SettingsActivity
import com.fenbenor.app.ui.UpdateActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UiActionCallback : () -> Unit {
    /**
     * Selects the branch in invoke. Values 0 to 8 have their own branches, and any other value
     * takes the friend-invite branch.
     */
    val kind: Int
    val first: Any?
    val third: Any?
    val second: Any?

    constructor(dialog: BottomSheetDialog, first: Any?, third: Any?, kind: Int) {
        // Puts the dialog in second, the slot that kinds 0, 1, 5 and 7 dismiss.
        this.kind = kind
        second = dialog
        this.first = first
        this.third = third
    }

    /**
     * Fixes kind 3, the playlist-name branch, and places each argument in the slot that branch
     * reads.
     */
    constructor(editText: EditText, activity: MainActivity, dialog: BottomSheetDialog) {
        kind = 3
        first = editText
        third = activity
        second = dialog
    }

    /**
     * Generic form: the caller has to put each value in the slot its kind casts.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    override fun invoke() {
        when (kind) {
            // Sets the shared BooleanRef before dismissing, so code holding the same ref can see
            // that this path ran; then it runs the follow-up lambda.
            0 -> {
                (first as kotlin.jvm.internal.Ref.BooleanRef).element = true
                (second as BottomSheetDialog).dismiss()
                (third as () -> Unit).invoke()
            }
            // Dismisses first, then hands the BooleanArray in third to the lambda in first.
            1 -> {
                (second as BottomSheetDialog).dismiss()
                (first as (BooleanArray) -> Unit).invoke(third as BooleanArray)
            }
            // Opens the friend's chat before looking up the chat input.
            2 -> {
                val contact = second as FriendInfo
                val activity = first as MainActivity
                activity.openChat(contact.id, contact.name)
                val chatInput = activity.findViewById<EditText>(R.id.chatInput)
                val playing = third as NowPlaying
                // Title "Song" and artist "Band" give "🎵 Song — Band".
                chatInput.setText("🎵 ${playing.title} — ${playing.artist}")
                // Moves the cursor to the end, so the user types after the prefilled text.
                chatInput.setSelection(chatInput.text.length)
            }
            3 -> {
                // Trimming makes a name of only spaces count as empty; that case shows a toast and
                // leaves the dialog open.
                val cleanText = (first as EditText).text.toString().trim()
                val activity = third as MainActivity
                if (cleanText.isEmpty()) {
                    android.widget.Toast.makeText(activity, R.string.playlist_name_required, android.widget.Toast.LENGTH_SHORT).show()
                } else {
                    (second as BottomSheetDialog).dismiss()
                    // The dialog is already dismissed when the playlist is created in the
                    // activity's scope.
                    activity.coroutineScope.launch {
                        createPlaylistTask(activity, cleanText)
                    }
                }
            }
            4 -> {
                val activity = first as PodcastChannelActivity
                val podcastUrl = second as String
                // The title may be null; the URL may not.
                val podcastTitle = third as String?
                activity.scope.launch {
                    PodcastSubscribeJob(activity, podcastUrl, podcastTitle).run()
                }
            }
            5 -> {
                (second as BottomSheetDialog).dismiss()
                val activity = first as SettingsActivity
                activity.startActivity(Intent(activity, UpdateActivity::class.java).apply {
                    putExtra("force", false)
                    // Opens the update screen as a non-forced check, passing the version string
                    // held in third.
                    putExtra("current_version", third as String)
                })
            }
            // Saves the enabled flag and checks the switch before any permission prompt. Each
            // prompt opens only when that permission is missing, and a failure to open a settings
            // screen is ignored, so the service still starts.
            6 -> {
                val prefs = first as SharedPreferences
                prefs.edit().putBoolean("wakeword_enabled", true).apply()
                (second as SwitchCompat).isChecked = true
                prefs.getString("sigis_voice", "Sigis")
                val activity = third as SettingsActivity
                activity.updateWakeWordSummary(true)

                val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                if (!pm.isIgnoringBatteryOptimizations(activity.packageName)) {
                    try {
                        activity.startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                            data = Uri.parse("package:${activity.packageName}")
                        })
                    } catch (_: Exception) {}
                }

                if (!Settings.canDrawOverlays(activity)) {
                    try {
                        activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
                            data = Uri.parse("package:${activity.packageName}")
                        })
                    } catch (_: Exception) {}
                }

                // The action string tells the wake-word service to start listening.
                activity.startForegroundService(Intent(activity, WakeWordService::class.java).apply {
                    action = "com.fenbenor.app.WAKEWORD_START"
                })
            }
            7 -> {
                (second as BottomSheetDialog).dismiss()
                // Dismisses the picker, then applies the chosen item's path.
                val path = (third as StorageItem).path
                (first as SettingsActivity).setStoragePath(path)
            }
            8 -> {
                // The button uses its enabled colours only when both boxes are checked; clearing
                // either one reverts it.
                val ageConfirmed = (first as CheckBox).isChecked && (second as CheckBox).isChecked
                val button = third as TextView
                button.backgroundTintList = ColorStateList.valueOf(
                    if (ageConfirmed) 0xFF1DB954.toInt()
                    else 0xFF535353.toInt()
                )
                button.setTextColor(
                    if (ageConfirmed) 0xFFFFFFFF.toInt()
                    else 0xFF757575.toInt()
                )
            }
            else -> {
                // Any kind outside 0 to 8 sends the invite payload in the given scope.
                val activity = second as MainActivity
                val payload = third as JsonObject
                (first as CoroutineScope).launch {
                    sendFriendInvite(activity, payload)
                }
            }
        }
    }
}
