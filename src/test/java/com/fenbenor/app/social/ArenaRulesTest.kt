/*
 * Tests arena state and view logic with no socket. An ArenaState2 dispatcher lambda captures what
 * emit sends, and parsePlayer is fed minimal JSON. An ArenaView laid out at 1000 by 1600 takes
 * hand-built ArenaState snapshots and single frame steps run through TaskRunnable. The helpers
 * arena and player build every view fixture, with my own player held at 100, 200.
 */
package com.fenbenor.app.social

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import com.fenbenor.app.ui.friends.arena.ArenaView
import unnamed.ArenaState
import unnamed.ArenaState2
import unnamed.TaskRunnable
import unnamed.TransitionPhase

/** Arena rules: emit wraps {type, data} for the socket dispatcher; a player frame with only an id lands at the arena centre, alive, unaimed. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class ArenaRulesTest {
    @Test
    fun emitHandsTheEnvelopeToTheDispatcher() {
        val sent = ArrayList<Any?>()
        val state = ArenaState2()
        // Replacing the dispatcher captures what emit would otherwise hand on, and the empty
        // JSONObject must come back as a zero-length data field.
        state.dispatcher = { msg: Any? -> sent.add(msg) }
        state.emit("arena:join", JSONObject())
        val msg = sent.single() as JSONObject
        assertEquals("arena:join", msg.getString("type"))
        assertEquals(0, msg.getJSONObject("data").length())
    }

    @Test
    fun playerWithOnlyAnIdTakesTheDefaults() {
        val p = ArenaState2.parsePlayer(JSONObject().put("id", "b1"))
        assertEquals(500f, p.x, 0f)
        assertEquals(800f, p.y, 0f)
        assertEquals(100, p.hp)
        assertEquals(false, p.dead)
        assertNull(p.aimX)
    }

    private fun arena(): ArenaView = ArenaView(RuntimeEnvironment.getApplication(), null).apply {
        // At this size, b1's server position of 250, 400 is expected back unchanged within 0.01,
        // so sizes and coordinates here go together.
        layout(0, 0, 1000, 1600)
        localId = "me"
        roundState.x = 100f; roundState.y = 200f
    }

    private fun player(id: String, x: Int, y: Int, dead: Boolean = false) =
        ArenaState2.parsePlayer(JSONObject().put("id", id).put("x", x).put("y", y).put("dead", dead))

    @Test
    fun stateKeepsMyOwnPositionScalesOthersAndDropsThoseWhoLeft() {
        val view = arena()
        // The server's 900, 900 for me is ignored in favour of the local 100, 200, and the dead b2
        // lands in eliminatedIds.
        view.updateState(ArenaState(listOf(player("me", 900, 900), player("b1", 250, 400), player("b2", 500, 800, dead = true)), emptyList(), emptyList()))
        assertEquals(100f, view.entityStates["me"]!!.x, 0f)
        assertEquals(250f, view.entityStates["b1"]!!.x, 0.01f)
        assertEquals(400f, view.entityStates["b1"]!!.y, 0.01f)
        assertEquals(setOf("b2"), view.simulation.eliminatedIds.toSet())

        // A second snapshot holding only me must drop b1 and b2 from both the entity map and the
        // simulation bodies, and must clear eliminatedIds.
        view.updateState(ArenaState(listOf(player("me", 900, 900)), emptyList(), emptyList()))
        assertEquals(setOf("me"), view.entityStates.keys)
        assertEquals(setOf("me"), view.simulation.bodies.keys)
        assertTrue(view.simulation.eliminatedIds.isEmpty())
    }

    @Test
    fun mapChangeFreezesMyMovesUntilTheThawEnds() {
        val view = arena()
        view.updateState(ArenaState(listOf(player("me", 100, 200)), emptyList(), emptyList()))
        view.started = true
        view.moveX = 1f
        view.frozen = true
        view.roundPhase = TransitionPhase.FREEZING
        // Backdating the last frame by 16 ms gives the step about one frame of elapsed time, so
        // moveX 1 would shift x if the freeze did not hold it.
        view.lastFrameNanos = System.nanoTime() - 16_000_000
        TaskRunnable(view, 1).run()
        assertEquals(100f, view.roundState.x, 0f)

        view.roundPhase = TransitionPhase.UNFREEZING
        // With stateProgress at 4.49, one UNFREEZING step is expected to finish the thaw, clearing
        // frozen and resetting the phase to NONE.
        view.stateProgress = 4.49f
        view.lastFrameNanos = System.nanoTime() - 16_000_000
        TaskRunnable(view, 1).run()
        assertFalse(view.frozen)
        assertEquals(TransitionPhase.NONE, view.roundPhase)
        view.lastFrameNanos = System.nanoTime() - 16_000_000
        // Only after the thaw does the same moveX carry me past x 100.
        TaskRunnable(view, 1).run()
        assertTrue(view.roundState.x > 100f)
    }
}
