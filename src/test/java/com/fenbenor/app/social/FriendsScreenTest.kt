/*
 * Robolectric UI tests for the friends tab's bubble view. Each test uses SocialScreens to create a
 * fresh account with one invited friend, starts MainActivity and switches to the tab. It then
 * advances the main looper in fixed time slices with run and waitUntil while it watches bubble
 * positions and online flags. The controller and the list of friends are shared with close. After
 * each test, close takes every friend offline, closes the activity and disconnects the socket
 * client.
 */
package com.fenbenor.app.social

import android.view.View
import com.fenbenor.app.R
import org.robolectric.shadows.ShadowDialog
import com.fenbenor.app.social.SocialScreens.invitedFriend
import com.fenbenor.app.social.SocialScreens.launch
import com.fenbenor.app.social.SocialScreens.newAccount
import com.fenbenor.app.social.SocialScreens.nick
import com.fenbenor.app.social.SocialScreens.run
import com.fenbenor.app.social.SocialScreens.tapText
import com.fenbenor.app.social.SocialScreens.waitUntil
import com.fenbenor.app.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import unnamed.SocketClient

/**
 * The friends tab in playground mode: my friends float as bubbles moved by the physics frame
 * (TaskRunnable 13, posted by the view's start), and a friend's app going on or off line shows on
 * their bubble and row as the stand-in tells it over the socket.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FriendsScreenTest {
    /**
     * Set by playground so that close can tear the activity down. It stays null if a test fails
     * before launch, and SocialScreens.close returns early on null.
     */
    private var controller: ActivityController<MainActivity>? = null
    /**
     * Each friend that is created is recorded here, so close can shut its socket even when a test
     * fails midway.
     */
    private val friends = ArrayList<SocialScreens.Friend>()

    @After
    fun close() {
        friends.forEach { it.goOffline() }
        SocialScreens.close(controller)
        SocketClient.disconnect()
    }

    /**
     * The order matters. newAccount sets the device hash, invitedFriend uses that hash to get my
     * invite code, and only then is the activity launched and the tab opened.
     */
    private fun playground(): Pair<MainActivity, SocialScreens.Friend> {
        newAccount(nick("Me"), friendsView = "playground")
        val friend = invitedFriend(nick("Pal")).also { friends.add(it) }
        val activity = launch().also { controller = it }.get()
        // getTabAt returns null past the last tab, hence the !!.
        activity.tabLayout.getTabAt(5)!!.view.performClick()
        val view = activity.friendBubblesView
        // The bubbles fill in asynchronously, so the test waits for the friend's bubble. A zero
        // width or height would mean the view was never laid out.
        waitUntil("the friend's bubble") { view.bubbles.any { it.friend.id == friend.id } }
        assertEquals(View.VISIBLE, view.visibility)
        assertTrue(view.width > 0 && view.height > 0)
        return activity to friend
    }

    /**
     * Takes a snapshot of every bubble's (x, y) in list order. Any single bubble moving makes two
     * snapshots unequal.
     */
    private fun positions(activity: MainActivity) = activity.friendBubblesView.bubbles.map { it.x to it.y }

    @Test
    fun bubblesMoveUnderTheirPhysicsFrameAndStopWithIt() {
        val (activity, _) = playground()
        val view = activity.friendBubblesView
        assertTrue(view.running)
        assertEquals(3, view.bubbles.size) // me, my inviter (the seed code's owner) and the friend
        val before = positions(activity)
        // run(500) takes ten 50 ms steps of the looper clock (500 / 50), which gives the physics
        // frame time to move the bubbles.
        run(500)
        assertTrue("the bubbles moved", positions(activity) != before)

        view.stop()
        // This first 100 ms drains any frame that was already posted before stop. Only then is the
        // baseline taken that the next 500 ms must leave unchanged.
        run(100)
        val stopped = positions(activity)
        run(500)
        assertEquals(stopped, positions(activity))
    }

    @Test
    fun friendGoingOnlineAndOfflineShowsOnTheirBubbleAndRow() {
        val (activity, friend) = playground()
        // Online changes reach the app over its socket, so the socket must be connected before the
        // friend's socket opens.
        waitUntil("my socket") { SocketClient.connected }
        // These lambdas look the friend up again on every call, so each check reads the current
        // list entries.
        val bubble = { activity.friendBubblesView.bubbles.first { it.friend.id == friend.id }.friend }
        val row = { activity.viewModel.items.first { it.id == friend.id } }
        assertEquals(false, bubble().isOnline)

        friend.goOnline()
        waitUntil("online on the bubble") { bubble().isOnline }
        assertTrue(row().isOnline)

        friend.goOffline()
        waitUntil("offline on the bubble") { !bubble().isOnline }
        assertEquals(false, row().isOnline)
    }

    @Test
    fun bubblesMoveAgainAfterLeavingTheArena() {
        val (activity, _) = playground()
        waitUntil("my socket") { SocketClient.connected }
        // Calls the join callback directly. The bubbles are hidden at once, while the arena's
        // local id only arrives later.
        activity.gameRoomPanel.onJoinArena!!.invoke()
        assertEquals(View.GONE, activity.friendBubblesView.visibility)
        waitUntil("in the arena") { activity.arenaView!!.localId != null }

        // The arena button opens a dialog, and its leave button is found by its text in the
        // dialog's view tree.
        activity.findViewById<View>(R.id.arenaJoinBtn).performClick()
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.friends_leave_arena_button))
        assertEquals(View.VISIBLE, activity.friendBubblesView.visibility)
        // Lets the frame loop start again before the baseline snapshot is taken.
        run(100)
        val before = positions(activity)
        run(500)
        assertTrue("the bubbles move again", positions(activity) != before)
    }
}
