/*
 * Checks song sharing both ways through ApiClient. The app joins with an invite code and sends a
 * song to friend 1. A second peer, recovered from its phrase, then shares a song with the app's
 * own invite id. The test finds that share in the app's received list, likes it and removes it,
 * and each step uses the share_id the peer got back.
 */
package com.fenbenor.app.social

import com.fenbenor.app.network.ApiClient
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.likeSongShare
import unnamed.receivedSharesCoroutine
import unnamed.removeSongShare
import unnamed.songShareRequest

/** Song sharing: the app shares a song with a friend, and a friend's share shows in its received list (like, remove). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SongShareTest {
    @Test
    fun shareWithFriendAndSeeFriendsShareInReceivedList() = runBlocking {
        // The invite_id in this reply is the app's own account id, which the second peer uses as
        // friend_id below; !! makes a failed verify throw here.
        val me = ApiClient.post("/api/invite/verify", Peer.json("code" to "FENBENOR", "device_id" to ApiClient.getDeviceHash()))!!["invite_id"].asInt
        val sent = songShareRequest(Peer.json("friend_id" to 1, "video_id" to "eP9kQ3wEr8n", "title" to "Paper Boats", "artist" to "A", "duration" to 200)) as JsonObject
        assertTrue(sent["success"].asBoolean)

        // The nanoTime suffix gives each run its own peer device name.
        val aurora = Peer("socialtests-aurora-" + System.nanoTime())
        aurora.post("/api/recovery/verify", "recovery_phrase" to "amber river candle meadow falcon quiet silver orbit lantern maple harbor echo")
        // share_id from the peer's reply is the only key used to look up, like and remove the
        // share.
        val shareId = aurora.post("/api/song-share", "friend_id" to me, "video_id" to "bR7wK2pZn4c", "title" to "Runaway Signal")["share_id"].asString
        val received = receivedSharesCoroutine()!!["shares"].asJsonArray.map { it.asJsonObject }
        // first throws if no received share has that id, so a missing share fails the test before
        // the title is compared.
        assertEquals("Runaway Signal", received.first { it["id"].asString == shareId }["title"].asString)

        likeSongShare(shareId)
        removeSongShare(shareId)
        // After removal, no entry in the received list may carry the removed share's id.
        assertTrue(receivedSharesCoroutine()!!["shares"].asJsonArray.none { it.asJsonObject["id"].asString == shareId })
    }
}
