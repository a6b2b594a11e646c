/*
 * Keeps a process-wide chat history in memory and a set of listeners, both in static fields shared
 * by every caller. Socket events come into onEvent. Each one is matched to a chat event name,
 * applied to the local message list, and then passed on to every registered ChatListener. A new
 * connection asks for history, and the chat:history reply replaces the list wholesale. Outgoing
 * messages are built as JSON payloads and sent through SocketClient. parseMessage is the single
 * place where incoming JSON becomes a ChatMessage.
 */
package unnamed;

import kotlin.ranges.RangesKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.jvm.internal.Intrinsics;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatManager implements ArenaSocketListener {
    public static final ChatManager INSTANCE = new ChatManager();
    /**
     * Listeners are notified in insertion order, and adding one that is already present has no
     * effect.
     */
    public static final LinkedHashSet listeners = new LinkedHashSet();
    /**
     * Holds ChatMessage entries oldest first. Only live chat:message appends trim it to 100, so
     * prepending older pages can push it past that size.
     */
    public static final ArrayList messages = new ArrayList();
    public static boolean enabled = false;

    @Override // unnamed.ArenaSocketListener
    public final void onConnected() {
        Log.d("ChatManager", "WS connected, requesting chat history");
        // Runs on every connect, including reconnects. The chat:history case then clears and
        // refills the list, so messages missed while offline are picked up.
        ChatManager.requestHistory();
    }

    @Override // unnamed.ArenaSocketListener
    public final void onDisconnected() {
    }

    @Override // unnamed.ArenaSocketListener
    public final void onEvent(String event, JSONObject data) {
        try {
            Intrinsics.checkNotNullParameter(event, "event");
            // The switch matches on the hash and then checks the string with equals, because two
            // different names can share a hash. Unknown events, and hash collisions that fail
            // equals, return without doing anything.
            int hashCode = event.hashCode();
            Iterable allListeners = listeners;
            ArrayList history = messages;
            switch (hashCode) {
                case -975862772:
                    if (!event.equals("chat:hidden")) {
                        return;
                    }
                    // optLong yields 0 when message_id is absent, so a payload without an id
                    // matches any stored message whose id is 0.
                    long hiddenId = data.optLong("message_id");
                    Iterator searchIterator = history.iterator();
                    Object found;
                    // Linear scan that keeps the first message whose id equals hiddenId, or null
                    // when none matches.
                    while (true) {
                        if (!searchIterator.hasNext()) {
                            found = null;
                            break;
                        }
                        found = searchIterator.next();
                        if (((ChatMessage) found).id == hiddenId) {
                            break;
                        }
                    }
                    ChatMessage hiddenMessage = (ChatMessage) found;
                    if (hiddenMessage != null) {
                        int index = history.indexOf(hiddenMessage);
                        long id = hiddenMessage.id;
                        String nickname = hiddenMessage.nickname;
                        boolean admin = hiddenMessage.admin;
                        String createdAt = hiddenMessage.createdAt;
                        int inviteId = hiddenMessage.inviteId;
                        String deviceType = hiddenMessage.deviceType;
                        String replyTo = hiddenMessage.replyTo;
                        String replyNickname = hiddenMessage.replyNickname;
                        String videoId = hiddenMessage.videoId;
                        String videoThumbnail = hiddenMessage.videoThumbnail;
                        String avatarData = hiddenMessage.avatarData;
                        long videoDuration = hiddenMessage.videoDuration;
                        // Replaces the entry at the same position with a copy that keeps every
                        // field except the text, which becomes the placeholder, and the hidden
                        // flag, which becomes true. The original text is gone from local memory
                        // after this.
                        history.set(index, new ChatMessage(id, nickname, "[message hidden]", true, admin, createdAt, inviteId, deviceType, replyTo, replyNickname, hiddenMessage.avatarType, avatarData, videoId, videoThumbnail, videoDuration));
                    }
                    // Listeners are told about the hide even when the id was not in the local
                    // list.
                    Iterator hiddenListeners = allListeners.iterator();
                    while (hiddenListeners.hasNext()) {
                        ((ChatListener) hiddenListeners.next()).onMessageHidden(hiddenId);
                    }
                    return;
                case -172635534:
                    if (!event.equals("chat:history")) {
                        return;
                    }
                    // A missing messages array counts as empty, so a bare chat:history event
                    // clears the whole local list.
                    JSONArray historyArray = data.optJSONArray("messages");
                    if (historyArray == null) {
                        historyArray = new JSONArray();
                    }
                    IntRange historyRange = RangesKt.until(0, historyArray.length());
                    ArrayList historyMessages = new ArrayList(CollectionUtils.collectionSizeOrDefault(historyRange, 10));
                    Iterator historyIterator = historyRange.iterator();
                    while (historyIterator.hasNext()) {
                        // getJSONObject throws if an element is not an object. That exception
                        // escapes through the catch below, and history stays unchanged because
                        // clearing happens only after every element has parsed.
                        JSONObject historyJson = historyArray.getJSONObject(((IntIterator) historyIterator).nextInt());
                        Intrinsics.checkNotNullExpressionValue(historyJson, "getJSONObject(...)");
                        historyMessages.add(parseMessage(historyJson));
                    }
                    int onlineCount = data.optInt("online_count", 0);
                    // Clear and refill happen after parsing, so the stored list changes in one
                    // step. Listeners get historyMessages, which is a separate list from messages.
                    history.clear();
                    history.addAll(historyMessages);
                    Iterator historyListeners = allListeners.iterator();
                    while (historyListeners.hasNext()) {
                        ((ChatListener) historyListeners.next()).onHistory(historyMessages, onlineCount);
                    }
                    return;
                case -144644635:
                    if (event.equals("chat:message")) {
                        ChatMessage newMessage = parseMessage(data);
                        history.add(newMessage);
                        // Keeps the live list at 100 at most. For example, with 100 stored, adding
                        // the 101st removes index 0, the oldest message.
                        if (history.size() > 100) {
                            history.remove(0);
                        }
                        Iterator messageListeners = allListeners.iterator();
                        while (messageListeners.hasNext()) {
                            ((ChatListener) messageListeners.next()).onMessage(newMessage);
                        }
                        break;
                    } else {
                        return;
                    }
                case -57906331:
                    if (event.equals("chat:unhidden")) {
                        // Hidden entries lost their text at the chat:hidden step, so unhiding
                        // cannot be undone locally. Instead the full history is fetched again, and
                        // the chat:history case rebuilds the list.
                        data.optLong("message_id");
                        requestHistory();
                        break;
                    } else {
                        return;
                    }
                case 450893303:
                    if (!event.equals("chat:deleted")) {
                        return;
                    }
                    long deletedId = data.optLong("message_id");
                    // Removes every stored message accepted by the MessageIdMatcher built from
                    // deletedId, then notifies listeners whether or not anything was removed.
                    kotlin.collections.CollectionsKt.removeAll(history, new MessageIdMatcher(deletedId));
                    Iterator deletedListeners = allListeners.iterator();
                    while (deletedListeners.hasNext()) {
                        ((ChatListener) deletedListeners.next()).onMessageDeleted(deletedId);
                    }
                    return;
                case 1905694566:
                    if (!event.equals("chat:error")) {
                        return;
                    }
                    // Falls back to the text Error when the payload has no error field.
                    String error = data.optString("error", "Error");
                    Iterator errorListeners = allListeners.iterator();
                    while (errorListeners.hasNext()) {
                        Intrinsics.checkNotNull(error);
                        ((ChatListener) errorListeners.next()).onError(error);
                    }
                    return;
                case 1914737266:
                    if (!event.equals("chat:older")) {
                        return;
                    }
                    JSONArray olderArray = data.optJSONArray("messages");
                    if (olderArray == null) {
                        olderArray = new JSONArray();
                    }
                    IntRange olderRange = RangesKt.until(0, olderArray.length());
                    ArrayList olderMessages = new ArrayList(CollectionUtils.collectionSizeOrDefault(olderRange, 10));
                    Iterator olderIterator = olderRange.iterator();
                    while (olderIterator.hasNext()) {
                        JSONObject olderJson = olderArray.getJSONObject(((IntIterator) olderIterator).nextInt());
                        Intrinsics.checkNotNullExpressionValue(olderJson, "getJSONObject(...)");
                        olderMessages.add(parseMessage(olderJson));
                    }
                    // has_more defaults to false, so a payload without it reads as the end of
                    // older history.
                    boolean hasMore = data.optBoolean("has_more", false);
                    if (!olderMessages.isEmpty()) {
                        // Inserts the older page at index 0 so its order is kept ahead of the
                        // current messages. Listeners are still notified when the page is empty,
                        // which lets them see the has_more value.
                        history.addAll(0, olderMessages);
                    }
                    Iterator olderListeners = allListeners.iterator();
                    while (olderListeners.hasNext()) {
                        ((ChatListener) olderListeners.next()).onOlderMessages(olderMessages, hasMore);
                    }
                    return;
                default:
                    return;
            }
        } catch (Throwable th) {
            // Rethrows the caught throwable unchanged, including the checked JSONException,
            // without declaring it on this overridden method.
            throw sneakyThrow(th);
        }
    }

    /**
     * Every field has a default, so a sparse object still gives a complete ChatMessage. For
     * example, a missing device_type becomes phone, and a missing video_duration becomes 0.
     */
    public static ChatMessage parseMessage(JSONObject json) {
        long id = json.optLong("id");
        String nickname = json.optString("nickname", "");
        Intrinsics.checkNotNullExpressionValue(nickname, "optString(...)");
        String message = json.optString("message", "");
        Intrinsics.checkNotNullExpressionValue(message, "optString(...)");
        boolean hidden = json.optBoolean("is_hidden", false);
        boolean admin = json.optBoolean("is_admin", false);
        String createdAt = json.optString("created_at", "");
        Intrinsics.checkNotNullExpressionValue(createdAt, "optString(...)");
        int inviteId = json.optInt("invite_id", 0);
        String deviceType = json.optString("device_type", "phone");
        Intrinsics.checkNotNullExpressionValue(deviceType, "optString(...)");
        String replyTo = json.optString("reply_to", "");
        Intrinsics.checkNotNullExpressionValue(replyTo, "optString(...)");
        String replyNickname = json.optString("reply_nickname", "");
        Intrinsics.checkNotNullExpressionValue(replyNickname, "optString(...)");
        String avatarType = json.optString("avatar_type", null);
        // Treats the literal text null, an empty string and an absent key the same way, all as no
        // avatar type. Consumers then only need a null check.
        if (Intrinsics.areEqual(avatarType, "null") || avatarType == null || avatarType.length() == 0) {
            avatarType = null;
        }
        String rawAvatarData = json.optString("avatar_data", null);
        String avatarData = (Intrinsics.areEqual(rawAvatarData, "null") || rawAvatarData == null || rawAvatarData.length() == 0) ? null : rawAvatarData;
        String videoId = json.optString("video_id", "");
        Intrinsics.checkNotNullExpressionValue(videoId, "optString(...)");
        String videoThumbnail = json.optString("video_thumbnail", "");
        Intrinsics.checkNotNullExpressionValue(videoThumbnail, "optString(...)");
        return new ChatMessage(id, nickname, message, hidden, admin, createdAt, inviteId, deviceType, replyTo, replyNickname, avatarType, avatarData, videoId, videoThumbnail, json.optLong("video_duration", 0L));
    }

    public static void requestHistory() {
        OkHttpClient client = SocketClient.client;
        // Sends an empty request. The chat:history case in onEvent is what replaces the local
        // list.
        SocketClient.send("chat:history", new JSONObject());
    }

    public static void sendMessage(String text) {
        // Plain text with no reply and no video. The nulls and the 0 duration mean none of the
        // optional keys are written.
        sendMessageFull(text, null, null, 0L, null, null);
    }

    public static void sendMessageFull(String text, String replyNickname, String replyTo, long videoDuration, String videoId, String videoThumbnail) {
        try {
            Intrinsics.checkNotNullParameter(text, "text");
            JSONObject payload = new JSONObject();
            payload.put("message", text);
            // Optional keys are added only when non-empty, so a blank reply nickname is left out
            // instead of being sent as an empty string.
            if (replyNickname != null && replyNickname.length() != 0) {
                payload.put("reply_nickname", replyNickname);
            }
            if (replyTo != null && replyTo.length() != 0) {
                payload.put("reply_to", replyTo);
            }
            // Thumbnail and duration are sent only together with a video id. For example, an empty
            // videoId with videoDuration 30 gives a payload holding only message.
            if (videoId != null && videoId.length() != 0) {
                payload.put("video_id", videoId);
                if (videoThumbnail != null && videoThumbnail.length() != 0) {
                    payload.put("video_thumbnail", videoThumbnail);
                }
                if (videoDuration > 0) {
                    payload.put("video_duration", videoDuration);
                }
            }
            OkHttpClient client = SocketClient.client;
            SocketClient.send("chat:send", payload);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable passes through as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(th), which tells the
        // compiler the path ends there.
        throw (T) thrown;
    }
}
