/*
 * UI test for removing a received song share. A friend made through SocialScreens posts a share to
 * my account on the backend, and MainActivity opens the friends tab's suggestions list. The test
 * long-presses the song's row, picks remove in the song sheet and confirms. It then waits until
 * both the backend's share list and the screen drop the song, and checks that the activity's
 * chatCache holds no value equal to the share id. find, row and dialog locate views by text and
 * tree position.
 */
package com.fenbenor.app.social

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.social.SocialScreens.invitedFriend
import com.fenbenor.app.social.SocialScreens.launch
import com.fenbenor.app.social.SocialScreens.newAccount
import com.fenbenor.app.social.SocialScreens.nick
import com.fenbenor.app.social.SocialScreens.run
import com.fenbenor.app.social.SocialScreens.waitUntil
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.SocketClient
import unnamed.receivedSharesCoroutine

/**
 * The received-shares list (the friends tab's suggestions): a friend's shared song shows there, and
 * its song sheet's "remove from suggestions" removes the share on the backend and from the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ReceivedSharesTest {
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun close() {
        SocialScreens.close(controller)
        SocketClient.disconnect()
    }

    /**
     * A depth-first search that returns the first visible TextView whose text starts with the
     * given prefix. It skips any subtree that is not VISIBLE, so a hidden row never matches.
     */
    private fun find(root: View?, text: String): View? {
        if (root == null || root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString().startsWith(text)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Climbs parents until the next one is feedList, which gives the list's direct child: the row.
     * A view with no such ancestor makes the cast fail at the top of the tree.
     */
    private fun row(v: View): View {
        var row = v
        while ((row.parent as View).id != R.id.feedList) row = row.parent as View
        return row
    }

    /**
     * Returns null unless the latest dialog is still showing, so a dismissed sheet is never
     * searched.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    @Test
    fun sharedSongIsRemovedFromTheSuggestionsThroughItsSheet() {
        val me = newAccount(nick("Me"))
        val friend = invitedFriend(nick("Dj"))
        // The share id the backend returns is what the final checks look for.
        val shareId = friend.peer.post("/api/song-share", "friend_id" to me, "video_id" to "cX1yH8sDq5v", "title" to "Concrete Garden",
            "artist" to "Lio Marten", "duration" to 6)["share_id"].asString
        val activity = launch().also { controller = it }.get()
        activity.tabLayout.getTabAt(5)!!.view.performClick()
        activity.findViewById<View>(R.id.friendSuggestionsBtn).performClick()
        waitUntil("the shared song") { find(activity.recyclerView, "Concrete Garden") != null }

        row(find(activity.recyclerView, "Concrete Garden")!!).performLongClick()
        waitUntil("the song sheet") { dialog()?.findViewById<View>(R.id.bsRemoveFromSuggestions)?.visibility == View.VISIBLE }
        dialog()!!.findViewById<View>(R.id.bsRemoveFromSuggestions).performClick()
        waitUntil("the confirmation") { find(dialog(), activity.getString(R.string.common_yes)) != null }
        var yes = find(dialog(), activity.getString(R.string.common_yes))!!
        // The "yes" text may sit inside a clickable container, so this climbs to the nearest
        // ancestor that has a click listener.
        while (!yes.hasOnClickListeners()) yes = yes.parent as View
        yes.performClick()

        waitUntil("the share gone at the backend") {
            // Polls the app's own received-shares call. If that call returns null, the !! throws
            // inside the wait.
            runBlocking { receivedSharesCoroutine() }!!["shares"].asJsonArray.none { it.asJsonObject["id"].asString == shareId }
        }
        // Gives the list time to refresh after the backend change before the test looks for the
        // row.
        run(500)
        waitUntil("the song gone from the list") { find(activity.recyclerView, "Concrete Garden") == null }
        assertTrue(activity.chatCache.values.none { it == shareId })
    }
}
