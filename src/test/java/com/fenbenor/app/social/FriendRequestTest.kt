/*
 * Checks the friend-request flow against the backend. The app's own device onboards with an invite
 * code. A second device, driven through Peer, onboards and sends the app a friend request. The
 * app's fetcher must then list that request, and the app's own request back to that device must
 * come out accepted.
 */
package com.fenbenor.app.social

import com.fenbenor.app.network.ApiClient
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.PendingFriendRequestsFetcher
import unnamed.sendFriendRequest

/** Friend requests: another user's request shows in the app's pending list; asking that user back makes them friends. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FriendRequestTest {
    @Test
    fun incomingRequestIsPendingAndAskingBackAcceptsIt() = runBlocking {
        val me = ApiClient.post("/api/invite/verify", Peer.json("code" to "FENBENOR", "device_id" to ApiClient.getDeviceHash()))!!["invite_id"].asInt
        val peer = Peer("socialtests-peer-" + System.nanoTime())
        val peerId = peer.post("/api/invite/verify", "code" to "WELCOME1")["invite_id"].asInt
        peer.post("/api/friend-request", "target_id" to me)

        // The fetch result is cast to JsonObject. A reply without a "requests" array throws here,
        // before the assertion can run.
        val pending = (PendingFriendRequestsFetcher().fetch() as JsonObject)["requests"].asJsonArray
        assertTrue(pending.any { it.asJsonObject["requester_id"].asInt == peerId })
        val answer = sendFriendRequest(Peer.json("target_id" to peerId)) as JsonObject
        assertTrue(answer["accepted"].asBoolean)
    }
}
