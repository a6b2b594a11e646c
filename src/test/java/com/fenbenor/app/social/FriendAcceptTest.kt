/*
 * Sets up two backend accounts, this device and a peer with its own device id, and has the peer
 * send a friend request to this device. It then accepts the request through MainActivity's
 * respondFriendRequest and reads the friends list back from the backend. The body runs inside
 * runBlocking.
 */
package com.fenbenor.app.social

import android.content.ComponentName
import android.content.Intent
import android.widget.FrameLayout
import androidx.media.MediaBrowserServiceCompat
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.respondFriendRequest

/** Incoming request: accepted through the app's responder, the requester becomes a friend. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FriendAcceptTest {
    @Test
    fun acceptingARequestMakesTheRequesterAFriend() = runBlocking {
        // Robolectric starts no bound service: MainActivity's media browser gets the real service's binder.
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(FenbeNorService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FenbeNorService::class.java), service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Verifying an invite code for this device's hash yields its invite_id, which the peer's
        // request then targets.
        val me = ApiClient.post("/api/invite/verify", Peer.json("code" to "FENBENOR", "device_id" to ApiClient.getDeviceHash()))!!["invite_id"].asInt
        // The nanosecond suffix gives the peer a fresh identity on every run.
        val peer = Peer("socialtests-peer-" + System.nanoTime())
        val peerId = peer.post("/api/invite/verify", "code" to "WELCOME1")["invite_id"].asInt
        val friendship = peer.post("/api/friend-request", "target_id" to me)["friendship_id"].asInt

        // The true argument accepts, and a new FrameLayout is passed as the view argument.
        activity.respondFriendRequest(FrameLayout(activity), friendship, "Peer", true)
        // The friends list is read from the backend, not from the screen, and must contain the
        // peer's invite id.
        val friends = (ApiClient.get("/api/friends") as JsonObject)["friends"].asJsonArray
        assertTrue(friends.any { it.asJsonObject["id"].asInt == peerId })
    }
}
