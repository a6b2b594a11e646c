/*
 * Sets up process-wide state when the app starts. It wraps the base context through
 * LocaleContextWrapper and rebuilds the notification channels. It then initialises ApiClient and
 * Firebase, registers ChatManager and a PlaylistEventListener on SocketClient, and starts tracking
 * activity lifecycles. The wrap in attachBaseContext runs before onCreate, so every getString call
 * for channel names reads resources through the wrapped context.
 */
package com.fenbenor.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.fenbenor.app.network.ApiClient
import unnamed.ChatManager
import unnamed.LocaleContextWrapper
import unnamed.NotificationChannels
import unnamed.PlaylistEventListener
import unnamed.ScopeContexts
import unnamed.ScopeFactory
import unnamed.SocketClient
import unnamed.FenbeNorActivityTracker

class FenbeNorApp : Application() {
    @JvmField
    val activeActivities = LinkedHashSet<Any>()

    override fun attachBaseContext(base: Context) {
        // Wrapping before super means the context the Application delegates to, including its
        // Resources, is the wrapped one.
        super.attachBaseContext(LocaleContextWrapper.wrap(base))
    }

    /**
     * Смена системного языка на лету — переконфигурим app-context.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleContextWrapper.wrap(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Удаляем устаревшие каналы уведомлений
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Deletion runs before the create calls below, so an id that is both in channelIds and
        // created below is removed and then created again with the settings given here.
        NotificationChannels.channelIds.forEach { manager.deleteNotificationChannel(it) }

        // Каналы уведомлений
        manager.createNotificationChannel(
            NotificationChannel(
                "fenbenor_playback",
                getString(R.string.notif_channel_playback_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply { description = getString(R.string.notif_channel_playback_desc); setShowBadge(false) }
        )
        manager.createNotificationChannel(
            NotificationChannel(
                "fenbenor_assistant",
                getString(R.string.notif_channel_assistant_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply { description = getString(R.string.notif_channel_assistant_desc) }
        )
        manager.createNotificationChannel(
            NotificationChannel(
                "fenbenor_share",
                getString(R.string.notif_channel_share_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply { description = getString(R.string.notif_channel_share_desc) }
        )
        // Episodes and friends use IMPORTANCE_DEFAULT, one step above the LOW channels around
        // them.
        manager.createNotificationChannel(
            NotificationChannel(
                "fenbenor_episodes",
                getString(R.string.notif_channel_episodes_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply { description = getString(R.string.notif_channel_episodes_desc) }
        )
        manager.createNotificationChannel(
            NotificationChannel(
                "fenbenor_friends",
                getString(R.string.notif_channel_friends_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply { description = getString(R.string.notif_channel_friends_desc) }
        )
        // Admin is the only channel created with IMPORTANCE_HIGH.
        manager.createNotificationChannel(
            NotificationChannel(
                "fenbenor_admin",
                getString(R.string.notif_channel_admin_name),
                NotificationManager.IMPORTANCE_HIGH
            ).apply { description = getString(R.string.notif_channel_admin_desc) }
        )
        // Like playback, this import channel is LOW and hides its launcher badge.
        manager.createNotificationChannel(
            NotificationChannel(
                "fenbenor_yt_import",
                getString(R.string.import_yt_notification_channel),
                NotificationManager.IMPORTANCE_LOW
            ).apply { description = getString(R.string.import_yt_notification_channel_desc); setShowBadge(false) }
        )

        ApiClient.init(this)

        // Запрашиваем FCM-токен
        // (FirebaseApp from the config values in res, where no provider has started it)
        FirebaseApp.initializeApp(this)
        // initializeApp must come first, because FirebaseMessaging.getInstance needs the default
        // FirebaseApp and throws IllegalStateException without it.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { _ -> }

        // Подключаем чат к сокет-соединению
        if (!ChatManager.enabled) {
            // While the enabled flag stays true, ChatManager.INSTANCE is not added a second time;
            // the flag is set only after the add.
            SocketClient.addListener(ChatManager.INSTANCE)
            ChatManager.enabled = true
        }
        // Подключаем слушатель событий плейлистов к сокет-соединению
        val gson = Gson()
        val scope = ScopeFactory.create(ScopeContexts.background)
        // Each onCreate builds a fresh Gson and background scope for this listener, and keeps
        // neither in a field.
        SocketClient.addListener(PlaylistEventListener(scope, this, gson))
        // Отслеживаем жизненный цикл активностей
        registerActivityLifecycleCallbacks(FenbeNorActivityTracker(this))
    }

    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0
    }
}
