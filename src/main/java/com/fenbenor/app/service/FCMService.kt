package com.fenbenor.app.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.CallbackRunnable
import unnamed.sendToken

/**
 * Push messages: a new token goes to the backend; a push of type `friend_request`,
 * `friend_accepted` or `song_share` shows on the friends channel, `admin` on the admin channel and
 * `new_episode` on the episodes channel; `device_removed` tells the socket listeners the device was
 * unpaired. Screens that want to react to a push while they run set the static callbacks below;
 * they are run on the main looper.
 */
class FCMService : FirebaseMessagingService() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onNewToken(token: String) {
        scope.launch { sendToken(token) }
    }

    /** Registers this device's push token with the backend. */
    suspend fun sendTokenToBackend(token: String) {
        try {
            val body = JsonObject()
            body.addProperty("token", token)
            body.addProperty("platform", "android")
            ApiClient.post("/api/user/fcm-token", body)
        } catch (e: Exception) {
            Log.w(TAG, "token upload failed: ${e.message}")
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val type = data["type"] ?: ""
        val title = message.notification?.title ?: data["title"]
        val body = message.notification?.body ?: data["body"] ?: ""
        val main = Handler(Looper.getMainLooper())
        when (type) {
            "friend_request", "friend_accepted" -> {
                notify("fenbenor_friends", title ?: getString(R.string.fcm_friend_title), body)
                main.post(CallbackRunnable(4))
            }
            "song_share" -> {
                notify("fenbenor_friends", title ?: getString(R.string.fcm_song_share_title), body)
                main.post(CallbackRunnable(5))
            }
            "admin" -> {
                notify("fenbenor_admin", title ?: getString(R.string.fcm_admin_title), body)
                main.post(CallbackRunnable(3))
            }
            "new_episode" -> notify("fenbenor_episodes", title ?: getString(R.string.fcm_episode_title), body)
            "device_removed" -> main.post(CallbackRunnable(13))
            else -> if (title != null) notify("fenbenor_friends", title, body)
        }
    }

    private fun notify(channel: String, title: String, body: String) {
        val intent = Intent(this, SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(this, channel)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(nextId++, notification)
    }

    companion object {
        private const val TAG = "FCMService"
        private var nextId = 3001

        /** Run on the main looper after an admin push. */
        @JvmField var adminCallback: Runnable? = null
        /** Run on the main looper after a friend request or acceptance push. */
        @JvmField var callbackBFirst: Runnable? = null
        /** Run on the main looper after a song-share push. */
        @JvmField var callbackBSecond: Runnable? = null

        @JvmStatic fun invokeAdminCallback() { adminCallback?.run() }
        @JvmStatic fun invokeCallbackBFirst() { callbackBFirst?.run() }
        @JvmStatic fun invokeCallbackBSecond() { callbackBSecond?.run() }
    }
}
