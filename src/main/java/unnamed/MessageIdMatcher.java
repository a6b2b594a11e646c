package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Predicate for CollectionsKt.removeAll over the chat history: true for every message whose id is
 * the given one.
 */
public final class MessageIdMatcher implements Function1<ChatMessage, Boolean> {
    public final long messageId;

    public MessageIdMatcher(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public final Boolean invoke(ChatMessage message) {
        return message.id == this.messageId;
    }
}
