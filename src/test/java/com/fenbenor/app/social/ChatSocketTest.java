/*
 * Runs chat over a live socket. SocketClient delivers server events to ChatManager, which passes
 * them on to a recording ChatListener. The test connects, waits for the history callback, sends a
 * unique text and waits until it returns as a message and shows up in ChatManager's list. The
 * listener and the connection are torn down after each test.
 */
package com.fenbenor.app.social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ChatListener;
import unnamed.ChatManager;
import unnamed.ChatMessage;
import unnamed.SocketClient;

/** Group chat over the app socket: connect to the stand-in's /ws, get the history, send, hear it back. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatSocketTest {
    private final List<ChatMessage> received = new ArrayList<>();
    private final List<Object> history = new ArrayList<>();
    private final ChatListener listener = new ChatListener() {
        // The done marker is appended after the messages, so its presence means onHistory ran, and
        // a size above one means at least one message came with it.
        @Override public void onHistory(List messages, int onlineCount) { history.addAll(messages); history.add("done"); }
        @Override public void onMessage(ChatMessage message) { received.add(message); }
        @Override public void onMessageHidden(long messageId) { }
        @Override public void onMessageDeleted(long messageId) { }
        @Override public void onError(String error) { }
        @Override public void onOlderMessages(List messages, boolean hasMore) { }
    };

    @After
    public void close() {
        ChatManager.listeners.remove(listener);
        SocketClient.disconnect();
    }

    @Test
    public void historyOnConnectThenSentMessageComesBack() throws Exception {
        // ChatManager is registered before connect so it sees the history that arrives on
        // connecting.
        SocketClient.addListener(ChatManager.INSTANCE);
        ChatManager.listeners.add(listener);
        SocketClient.reconnectEnabled = true;
        SocketClient.connect();
        waitFor(() -> history.contains("done"));
        assertTrue(history.size() > 1);

        // The nanosecond suffix keeps the text unique, so an earlier run's message can't satisfy
        // the wait.
        String text = "socialtests " + System.nanoTime();
        ChatManager.sendMessage(text);
        waitFor(() -> received.stream().anyMatch(m -> text.equals(m.text)));
        assertTrue(ChatManager.messages.stream().anyMatch(m -> text.equals(((ChatMessage) m).text)));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, for about 10 s in all, idling the main looper each
        // round so posted callbacks run, then asserts once more.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
