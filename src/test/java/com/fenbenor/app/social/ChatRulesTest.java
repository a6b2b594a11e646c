/*
 * Feeds ChatManager's event handler directly with JSON shaped like the backend's chat events and
 * checks its shared messages list. Before each test, a chat:history of 100 messages with ids 1 to
 * 100 fills the list. So index 4 holds id 5 and the list starts at its limit.
 */
package com.fenbenor.app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ChatManager;
import unnamed.ChatMessage;

/** The chat list's rules, fed the stand-in's event shapes: history replaces, hidden masks in place, deleted removes, a new message trims past 100. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatRulesTest {
    private static JSONObject msg(long id, String text) throws Exception {
        return new JSONObject().put("id", id).put("nickname", "Aurora").put("message", text);
    }

    @Before
    public void history() throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 1; i <= 100; i++) list.put(msg(i, "m" + i));
        // ChatManager.INSTANCE and its messages list are shared static state, and this history
        // event resets the list before every test.
        ChatManager.INSTANCE.onEvent("chat:history", new JSONObject().put("messages", list).put("online_count", 3));
    }

    private static ChatMessage at(int index) {
        return (ChatMessage) ChatManager.messages.get(index);
    }

    @Test
    public void hiddenMessageKeepsItsPlaceWithPlaceholderText() throws Exception {
        ChatManager.INSTANCE.onEvent("chat:hidden", new JSONObject().put("message_id", 5));
        assertEquals(5, at(4).id);
        assertEquals("[message hidden]", at(4).text);
        assertTrue(at(4).hidden);
    }

    @Test
    public void deletedMessageIsRemoved() throws Exception {
        ChatManager.INSTANCE.onEvent("chat:deleted", new JSONObject().put("message_id", 5));
        // Removing id 5 moves id 6 down to index 4 and leaves 99 entries.
        assertEquals(99, ChatManager.messages.size());
        assertEquals(6, at(4).id);
    }

    @Test
    public void newMessagePastHundredDropsTheOldest() throws Exception {
        // The 101st message pushes out id 1, the oldest, so the list stays at 100 with the new
        // text last.
        ChatManager.INSTANCE.onEvent("chat:message", msg(101, "new"));
        assertEquals(100, ChatManager.messages.size());
        assertEquals(2, at(0).id);
        assertEquals("new", at(99).text);
    }

    @Test
    public void historyWithoutMessagesClearsTheList() throws Exception {
        // An event with no messages key must empty the list rather than keep the earlier 100.
        ChatManager.INSTANCE.onEvent("chat:history", new JSONObject());
        assertEquals(0, ChatManager.messages.size());
    }
}
