/*
 * Sends a friend request for a chat message's invite target and restyles the invite button from
 * the outcome. The request runs on the IO dispatcher, while the view and toast work stays on the
 * caller's dispatcher. A success or an already-pending error turns the button grey with a rounded
 * outline and makes it unclickable. Other errors only show a toast.
 */
package unnamed

import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

        suspend fun friendInvite(btn: TextView, activity: MainActivity, u: ChatMessage, dp: Float) {
            val body = JsonObject().apply { addProperty("target_id", u.inviteId) }
            try {
                val resp = withContext(Dispatchers.IO) { friendRequest(body) }
                // A missing response, a missing field or false all count as failure.
                val ok = resp?.get("success")?.asBoolean == true
                if (ok) {
                    btn.text = activity.getString(R.string.friend_invite_waiting)
                    btn.setTextColor(0xFF808080.toInt())
                    val pending = GradientDrawable().apply {
                        cornerRadius = 15f * dp
                        setStroke((1 * dp).toInt(), 0xFF808080.toInt())
                    }
                    btn.background = pending
                    btn.isClickable = false
                    Toast.makeText(activity, activity.getString(R.string.friends_invite_sent), Toast.LENGTH_SHORT).show()
                } else {
                    // Known server error codes map to localized messages, and both already-friends
                    // codes share one message. Any other code, even null, is formatted into the
                    // generic error text.
                    val msg = when (resp?.get("error")?.asString) {
                        "Cannot friend yourself" -> activity.getString(R.string.friends_invite_cannot_self)
                        "already_friends" -> activity.getString(R.string.friends_invite_already_friends)
                        "already_friends_parent_child" -> activity.getString(R.string.friends_invite_already_friends)
                        "already_pending" -> activity.getString(R.string.friends_invite_already_pending)
                        else -> activity.getString(R.string.toast_error_fmt, resp?.get("error")?.asString)
                    }
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    // An already-pending invite gets the same waiting look as a fresh one, so the
                    // button cannot send it again.
                    if (resp?.get("error")?.asString == "already_pending") {
                        btn.text = activity.getString(R.string.friend_invite_waiting)
                        btn.setTextColor(0xFF808080.toInt())
                        val pending = GradientDrawable().apply {
                            cornerRadius = 15f * dp
                            setStroke((1 * dp).toInt(), 0xFF808080.toInt())
                        }
                        btn.background = pending
                        btn.isClickable = false
                    }
                }
            } catch (_: Exception) {
                // Any exception from the request or from reading the response ends here as a
                // network-error toast.
                Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
            }
        }
