/*
 * Immutable value holder for one friend bubble: id, nickname, presence, device types, self flag,
 * avatar fields and the friend's now-playing state. The mask constructor and copyWith fill chosen
 * fields with defaults or with existing values. equals, hashCode and toString all cover the same
 * ten fields, so instances compare by value.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import java.util.List;

public final class FriendBubbleData {
    public final int id;
    public final String nickname;
    public final boolean isOnline;
    /**
     * Must be non-null; the main constructor rejects null through
     * Intrinsics.checkNotNullParameter.
     */
    public final List deviceTypes;
    public final boolean isSelf;
    public final String avatarType;
    public final String avatarData;
    public final boolean isListening;
    public final String nowPlayingTitle;
    public final String nowPlayingArtist;

    /**
     * Stores arguments as given and null-checks only deviceTypes; a null nickname is accepted here
     * but later makes copyWith throw.
     */
    public FriendBubbleData(int i, String str, boolean z, List deviceTypes, boolean z2, String str2, String str3, boolean z3, String str4, String str5) {
        Intrinsics.checkNotNullParameter(deviceTypes, "deviceTypes");
        this.id = i;
        this.nickname = str;
        this.isOnline = z;
        this.deviceTypes = deviceTypes;
        this.isSelf = z2;
        this.avatarType = str2;
        this.avatarData = str3;
        this.isListening = z3;
        this.nowPlayingTitle = str4;
        this.nowPlayingArtist = str5;
    }

    /**
     * Defaults constructor driven by a mask. Bit 8 substitutes CollectionsKt.emptyList() for the list, bit 16 forces
     * isSelf false, and bits 256 and 512 null the title and artist. For example, mask 768 clears
     * both now-playing fields. Other bits are ignored.
     */
    public FriendBubbleData(int i, String str, boolean z, List list, boolean z2, String str2, String str3, boolean z3, String str4, String str5, int i2) {
        this(i,
                str,
                z,
                (i2 & 8) != 0 ? CollectionsKt.emptyList() : list,
                (i2 & 16) != 0 ? false : z2,
                str2,
                str3,
                z3,
                (i2 & 256) != 0 ? null : str4,
                (i2 & 512) != 0 ? null : str5);
    }

    /**
     * Returns a copy with new presence and now-playing values, where set bits in flag keep the
     * source's values instead: 4 keeps isOnline, 256 keeps the title and 512 keeps the artist.
     * isListening always comes from listeningStatus, while id, nickname, deviceTypes, isSelf and
     * both avatar fields always come from the source. For example, flag 772 (4 + 256 + 512)
     * changes only isListening.
     */
    public static FriendBubbleData copyWith(FriendBubbleData friendBubbleData, boolean onlineStatus, boolean listeningStatus, String nowPlayingTitle, String nowPlayingArtist, int flag) {
        boolean effectiveOnlineStatus = (flag & 4) != 0 ? friendBubbleData.isOnline : onlineStatus;
        int id = friendBubbleData.id;
        String nickname = friendBubbleData.nickname;
        List deviceTypes = friendBubbleData.deviceTypes;
        boolean isSelf = friendBubbleData.isSelf;
        String avatarType = friendBubbleData.avatarType;
        String avatarData = friendBubbleData.avatarData;
        if ((flag & 256) != 0) {
            nowPlayingTitle = friendBubbleData.nowPlayingTitle;
        }
        if ((flag & 512) != 0) {
            nowPlayingArtist = friendBubbleData.nowPlayingArtist;
        }
        // The source's nickname and deviceTypes are checked again here, so copying an instance
        // that was built with a null nickname throws instead of returning.
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(deviceTypes, "deviceTypes");
        return new FriendBubbleData(id, nickname, effectiveOnlineStatus, deviceTypes, isSelf, avatarType, avatarData, listeningStatus, nowPlayingTitle, nowPlayingArtist);
    }

    /**
     * Compares all ten fields in declaration order; strings, the list and other nullable fields go
     * through Intrinsics.areEqual, so two nulls count as equal.
     */
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FriendBubbleData)) {
            return false;
        }
        FriendBubbleData data = (FriendBubbleData) object;
        if (this.id != data.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nickname, data.nickname)) {
            return false;
        }
        if (this.isOnline != data.isOnline) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceTypes, data.deviceTypes)) {
            return false;
        }
        if (this.isSelf != data.isSelf) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avatarType, data.avatarType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avatarData, data.avatarData)) {
            return false;
        }
        if (this.isListening != data.isListening) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nowPlayingTitle, data.nowPlayingTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nowPlayingArtist, data.nowPlayingArtist)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31, passing the nickname and the
        // booleans through the ImageViewExtKt helpers; deviceTypes is hashed directly, so it must
        // be non-null.
        int hash = ImageViewExtKt.hashBoolean(ImageViewExtKt.hashString(Integer.hashCode(this.id) * 31, 31, this.nickname), 31, this.isOnline);
        int hash3 = ImageViewExtKt.hashBoolean((hash + this.deviceTypes.hashCode()) * 31, 31, this.isSelf);
        String str = this.avatarType;
        // A null string contributes 0, which matches equals treating two nulls as equal.
        int avatarTypeHash = hash3 + (str == null ? 0 : str.hashCode());
        String str2 = this.avatarData;
        int avatarDataHash = ImageViewExtKt.hashBoolean((avatarTypeHash * 31 + (str2 == null ? 0 : str2.hashCode())) * 31, 31, this.isListening);
        String str3 = this.nowPlayingTitle;
        int titleHash = avatarDataHash + (str3 == null ? 0 : str3.hashCode());
        String str4 = this.nowPlayingArtist;
        return titleHash * 31 + (str4 == null ? 0 : str4.hashCode());
    }

    public final String toString() {
        return "FriendBubbleData(id=" + this.id + ", nickname=" + this.nickname + ", isOnline=" + this.isOnline + ", deviceTypes=" + this.deviceTypes + ", isSelf=" + this.isSelf + ", avatarType=" + this.avatarType + ", avatarData=" + this.avatarData + ", isListening=" + this.isListening + ", nowPlayingTitle=" + this.nowPlayingTitle + ", nowPlayingArtist=" + this.nowPlayingArtist + ")";
    }
}
