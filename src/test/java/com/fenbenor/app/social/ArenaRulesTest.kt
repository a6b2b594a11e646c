package com.fenbenor.app.social

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.ArenaState2

/** Arena rules: emit wraps {type, data} for the socket dispatcher; a player frame with only an id lands at the arena centre, alive, unaimed. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class ArenaRulesTest {
    @Test
    fun emitHandsTheEnvelopeToTheDispatcher() {
        val sent = ArrayList<Any?>()
        val state = ArenaState2()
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
}
