/*
 * Builds the friend bubbles and friend list on the main screen from the server's invite tree.
 * Before any network call it seeds the view once with a self-only bubble, guarded by
 * friendsLoaded. It then fetches the invite status off the main thread and turns each active child
 * into FriendBubbleData, registering friend avatars by nickname. It replaces the bubbles with self
 * plus friends and pushes the same friend list into the adapter. Any exception from the fetch
 * onward is logged and swallowed, so the view keeps whatever it showed before.
 */
package unnamed

import android.content.Context
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.fenbenor.app.R
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.loadFriendBubbles() {
    // The nickname decides whether a self bubble can appear at all, and a missing preference
    // becomes an empty string.
    val nickname = getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
        .getString("user_nickname", "") ?: ""

    // Seed the view with the self bubble before the server data arrives.
    if (nickname.isNotBlank() && !friendsLoaded) {
        val selfAvatar = AvatarStore.readSavedAvatar(this)
        // Maps the saved avatar to "dicebear" or "photo", and to null for any other kind or when
        // none is saved.
        val selfAvatarType = when (selfAvatar) {
            is DiceBearAvatar -> "dicebear"
            is PhotoAvatar -> "photo"
            else -> null
        }
        // For the generated kind its params are written out as JSON text, while a photo passes its
        // URL unchanged.
        val selfAvatarData = when (selfAvatar) {
            is DiceBearAvatar -> Gson().toJson(selfAvatar.params)
            is PhotoAvatar -> selfAvatar.url
            else -> null
        }
        val service = FenbeNorService.instance
        // Comparing with true turns a missing service, player or playing state into false.
        val selfIsPlaying = service?.musicPlayer?.player?.isPlaying == true
        friendBubblesView.setFriends(listOf(
            FriendBubbleData(
                id = -1, // -1 = self marker
                nickname = nickname,
                isOnline = true,
                isSelf = true,
                avatarType = selfAvatarType,
                avatarData = selfAvatarData,
                isListening = selfIsPlaying
            )
        ))
        // After this, later calls skip the seed, so the placeholder shows only until the flag is
        // reset elsewhere.
        friendsLoaded = true
    }

    // Fetch the invite tree from the server.
    try {
        val response = withContext(Dispatchers.IO) { fetchInviteStatus() }
        // A null response or absent invite_id gives 0, and only positive ids overwrite pulseCount.
        val inviteId = response?.get("invite_id")?.asInt ?: 0
        if (inviteId > 0) pulseCount = inviteId

        // A null response falls back to an empty array, so no friends are built and the bubbles
        // end up empty.
        val treeArray = response?.getAsJsonArray("children") ?: JsonArray()
        loadActiveFriends(treeArray)

        // Build friend bubble data from active friends
        val activeFriends = ArrayList<FriendBubbleData>()
        for (i in 0 until treeArray.size()) {
            val member = treeArray[i].asJsonObject
            val status = member.get("status")?.asString
            // The id is read only for active members, and an active member without an id is
            // skipped like an inactive one.
            val friendId = if (status == "active") member.get("id")?.asInt else null
            if (status == "active" && friendId != null) {
                // An absent or JSON-null nickname becomes an empty string, which skips avatar
                // registration but still yields a bubble.
                val friendNickname = member.get("nickname")?.takeIf { !it.isJsonNull }?.asString ?: ""
                val onlineDevicesArr = member.get("online_devices")?.asJsonArray
                // Online means at least one device entry, and each entry is read as a string; for
                // example two entries give isOnline true and two deviceTypes.
                val isOnline = onlineDevicesArr != null && onlineDevicesArr.size() > 0
                val deviceTypes = if (onlineDevicesArr != null) {
                    (0 until onlineDevicesArr.size()).map { onlineDevicesArr[it].asString }
                } else emptyList()
                val friendAvatarType = member.get("avatar_type")?.takeIf { !it.isJsonNull }?.asString
                val friendAvatarData = member.get("avatar_data")?.takeIf { !it.isJsonNull }?.asString
                // Register the friend's avatar data
                if (friendNickname.isNotBlank()) {
                    // Registration is keyed by nickname, so friends sharing a nickname share
                    // whichever avatar was registered last.
                    AvatarRenderer.registerAvatar(friendNickname, friendAvatarType, friendAvatarData)
                }
                val nowPlayingObj = member.get("now_playing")?.takeIf { !it.isJsonNull }?.asJsonObject
                // An absent is_listening counts as false, and the now-playing title and artist are
                // read regardless of this flag.
                val isListening = member.get("is_listening")?.asBoolean ?: false
                activeFriends.add(FriendBubbleData(
                    id = friendId,
                    nickname = friendNickname,
                    isOnline = isOnline,
                    deviceTypes = deviceTypes,
                    avatarType = friendAvatarType,
                    avatarData = friendAvatarData,
                    isListening = isListening,
                    nowPlayingTitle = nowPlayingObj?.get("title")?.takeIf { !it.isJsonNull }?.asString,
                    nowPlayingArtist = nowPlayingObj?.get("artist")?.takeIf { !it.isJsonNull }?.asString
                ))
            }
        }

        // Self bubble first, then the active friends
        val selfNickname = getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
            .getString("user_nickname", "") ?: ""
        // The list is rebuilt rather than reusing the seed, so the self bubble reflects the
        // current avatar and playback.
        val allBubbles = ArrayList<FriendBubbleData>()

        if (selfNickname.isNotBlank()) {
            val selfAvatar = AvatarStore.readSavedAvatar(this@loadFriendBubbles)
            val selfAvatarType = when (selfAvatar) {
                is DiceBearAvatar -> "dicebear"
                is PhotoAvatar -> "photo"
                else -> null
            }
            val selfAvatarData = when (selfAvatar) {
                is DiceBearAvatar -> Gson().toJson(selfAvatar.params)
                is PhotoAvatar -> selfAvatar.url
                else -> null
            }
            val service2 = FenbeNorService.instance
            val selfIsPlaying = service2?.musicPlayer?.player?.isPlaying == true
            // Title and artist are taken only while the player reports playing, so a paused track
            // leaves both null.
            val selfNowPlaying = if (selfIsPlaying) {
                FenbeNorService.instance?.musicPlayer?.nowPlaying?.value
            } else null
            allBubbles.add(FriendBubbleData(
                id = -1,
                nickname = selfNickname,
                isOnline = true,
                isSelf = true,
                avatarType = selfAvatarType,
                avatarData = selfAvatarData,
                isListening = selfIsPlaying,
                nowPlayingTitle = selfNowPlaying?.title,
                nowPlayingArtist = selfNowPlaying?.artist
            ))
        }

        // With two active friends the result is three bubbles, with self at index 0.
        if (activeFriends.isNotEmpty()) {
            allBubbles.addAll(activeFriends)
        } else {
            // No active friends: no bubbles at all, not even self.
            allBubbles.clear()
        }

            friendsLoaded = true
            friendBubblesView.setFriends(allBubbles)
            // Only playground mode starts the bubble animation, and other modes just receive the
            // data.
            if (friendsViewMode == "playground") friendBubblesView.start()
            // The heartbeat bubble is added only when this layout has the mic button, and it is
            // posted 300 ms later so it lands after setFriends.
            if (findViewById<View>(R.id.geminiMicBtn) != null) {
                friendBubblesView.postDelayed({
                    friendBubblesView.addHeartbeatBubble()
                }, 300)
            }

        // Update the list adapter with the active friends.
        val adapter = viewModel
        // The adapter holds friends only, never the self bubble, and its now-playing entries are
        // emptied on every load.
        adapter.items.clear()
        adapter.items.addAll(activeFriends)
        adapter.nowPlayingByUser.clear()
        adapter.notifyDataSetChanged()

        // Only update the empty/invite state while tab 5 is the current tab.
        if (currentTab == 5) {
            // In list mode the empty state covers the no-friends case, while other modes pulse the
            // invite button with no active friends and reset it otherwise.
            if (friendsViewMode == "list") {
                updateEmptyState()
            } else if (activeFriends.isNotEmpty()) {
                resetInviteButton()
            } else {
                pulseInviteButton()
            }
        }
    } catch (e: Exception) {
        // Only the message is logged, and anything set before the failure, such as pulseCount or
        // the seeded bubble, stays.
        android.util.Log.e("MainActivity", "loadFriendBubbles failed: ${e.message}")
    }
}
