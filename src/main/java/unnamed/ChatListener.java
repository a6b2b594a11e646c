package unnamed;

import java.util.List;

/**
 * Receives the chat events ChatManager parses from the socket. Callbacks arrive on the socket
 * thread.
 */
public interface ChatListener {
    void onHistory(List messages, int onlineCount);

    void onMessage(ChatMessage message);

    void onMessageHidden(long messageId);

    void onMessageDeleted(long messageId);

    void onError(String error);

    void onOlderMessages(List messages, boolean hasMore);
}
