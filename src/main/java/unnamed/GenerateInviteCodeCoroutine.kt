/*
 * Asks the server to create an invite code by posting an empty JSON object, then branches on the
 * reply. On success it refreshes the activity's invite count and shows a dialog that cannot be
 * cancelled, holding a hint, the code in large monospace text, a copy hint, and copy and close
 * buttons. On any other reply it shows a long toast with the server's error text or a fallback
 * string. The class at the end wraps the function as a suspend lambda so that a coroutine scope
 * can launch it.
 */
package unnamed

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.SettingsActivity

suspend fun generateInviteCode(activity: SettingsActivity) {
    val body = JsonObject()
    val response = ApiClient.post("/api/invite/generate", body)
    
    // Success needs a non-null reply that has a "success" key set to true; a missing key or a
    // false value goes to the error branch.
    if (response != null && response.has("success") && response.get("success").asBoolean) {
        val code = response.get("code").asString
        activity.loadInviteCount()
        
        // Show dialog with the generated code and a copy button
        val density = activity.resources.displayMetrics.density
        
        val dialogContent = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((24 * density).toInt(), (20 * density).toInt(), (24 * density).toInt(), (8 * density).toInt())
            
            // Share hint
            addView(TextView(activity).apply {
                text = activity.getString(R.string.settings_invite_share_hint)
                setTextColor(0xFFB3B3B3.toInt())
                textSize = 14f
                // Adds 4dp of extra space between wrapped lines and keeps the normal line-height
                // multiplier.
                setLineSpacing(4 * density, 1f)
            })
            
            // Code display box
            addView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setBackgroundColor(0xFF1A1A1A.toInt())
                setPadding((20 * density).toInt(), (20 * density).toInt(), (20 * density).toInt(), (20 * density).toInt())
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = (16 * density).toInt()
                    // Copies the top margin after it has been set, so the code box has the same
                    // 16dp gap above and below.
                    bottomMargin = topMargin
                }
                addView(TextView(activity).apply {
                    text = code
                    setTextColor(0xFF1DB954.toInt())
                    textSize = 26f
                    gravity = Gravity.CENTER
                    setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
                    letterSpacing = 0.1f
                })
            })
            
            // Hint for copy
            addView(TextView(activity).apply {
                text = activity.getString(R.string.settings_invite_show_copy_hint)
                setTextColor(0xFF757575.toInt())
                textSize = 12f
                gravity = Gravity.CENTER
            })
        }
        
        val dialogTitle = activity.getString(R.string.dialog_code_generated_title)
        // createDialog returns the dialog and the container it shows. The content goes in first so
        // that it sits above the two buttons added below.
        val (sheetDialog, container) = DialogUtils.createDialog(activity, dialogTitle)
        container.addView(dialogContent)
        
        // Back presses and taps outside the sheet do not dismiss it, so the dialog stays open
        // until a button acts.
        sheetDialog.setCancelable(false)
        
        container.addView(DialogUtils.createButton(activity, activity.getString(R.string.common_copy), true, InviteCodeCopier(activity, code)))
        container.addView(DialogUtils.createButton(activity, activity.getString(R.string.common_close), false, CancelListener(sheetDialog, 11)))
        
        sheetDialog.show()
        
    } else {
        // A null reply and a reply without an "error" key (Gson's get returns null) both fall
        // through to the generic failure string.
        val errorMsg = response?.get("error")?.asString ?: activity.getString(R.string.toast_code_generate_failed)
        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show()
    }
}

/** The launchable form of [generateInviteCode], as PairDeviceDialogAction (Java) starts it. */
class GenerateInviteCodeCoroutine(
    private val activity: SettingsActivity,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the call runs in whatever context the caller launched it in.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        generateInviteCode(activity)
    }
}
