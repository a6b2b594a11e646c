package unnamed;

/**
 * One chat line as the server sends it (see ChatManager.parseMessage). Instances are immutable; a
 * hidden message is replaced by a copy with other text and the hidden flag set.
 */
public final class ChatMessage {
    public final long id;
    public final String nickname;
    public final String text;
    public final boolean hidden;
    public final boolean admin;
    public final String createdAt;
    public final int inviteId;
    public final String deviceType;
    public final String replyTo;
    public final String replyNickname;
    public final String avatarType;
    public final String avatarData;
    public final String videoId;
    public final String videoThumbnail;
    public final long videoDuration;
    /** Messages the server posts itself (device type "system") rather than a user. */
    public final boolean isSystem;

    public ChatMessage(long id, String nickname, String text, boolean hidden, boolean admin, String createdAt, int inviteId, String deviceType, String replyTo, String replyNickname, String avatarType, String avatarData, String videoId, String videoThumbnail, long videoDuration) {
        this.id = id;
        this.nickname = nickname;
        this.text = text;
        this.hidden = hidden;
        this.admin = admin;
        this.createdAt = createdAt;
        this.inviteId = inviteId;
        this.deviceType = deviceType;
        this.replyTo = replyTo;
        this.replyNickname = replyNickname;
        this.avatarType = avatarType;
        this.avatarData = avatarData;
        this.videoId = videoId;
        this.videoThumbnail = videoThumbnail;
        this.videoDuration = videoDuration;
        this.isSystem = "system".equals(deviceType);
    }
}
