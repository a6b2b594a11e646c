package unnamed

/**
 * Builds a [FriendBubbleData] from named values: no device types, not self and no track unless
 * given.
 */
fun FriendBubbleData(
    id: Int,
    nickname: String,
    isOnline: Boolean,
    deviceTypes: List<String> = emptyList(),
    isSelf: Boolean = false,
    avatarType: String?,
    avatarData: String?,
    isListening: Boolean,
    nowPlayingTitle: String? = null,
    nowPlayingArtist: String? = null,
): FriendBubbleData = FriendBubbleData(id, nickname, isOnline, deviceTypes, isSelf, avatarType, avatarData,
    isListening, nowPlayingTitle, nowPlayingArtist, 0) // mask 0: every value as given
