/*
 * Immutable value holding a friend's id, name, compatible flag and avatar type and data. equals,
 * hashCode and toString all cover the same five fields, so two instances that compare equal also
 * hash alike.
 */
package unnamed;

public final class FriendInfo2 {
    public final int friendId;
    public final String friendName;
    public final boolean compatible;
    public final String avatarType;
    public final String avatarData;

    public FriendInfo2(int friendId, String friendName, boolean compatible, String avatarType, String avatarData) {
        this.friendId = friendId;
        this.friendName = friendName;
        this.compatible = compatible;
        this.avatarType = avatarType;
        this.avatarData = avatarData;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FriendInfo2)) return false;
        FriendInfo2 that = (FriendInfo2) o;
        // The int and boolean fields use ==, and the three strings go through
        // CommonUtils.areEqual.
        return this.friendId == that.friendId
                && CommonUtils.areEqual(this.friendName, that.friendName)
                && this.compatible == that.compatible
                && CommonUtils.areEqual(this.avatarType, that.avatarType)
                && CommonUtils.areEqual(this.avatarData, that.avatarData);
    }

    @Override
    public final int hashCode() {
        // Builds the hash field by field with multiplier 31. It starts from friendId's hash times
        // 31, and the helpers fold in friendName and then compatible, each call taking the running
        // value, 31 and the next field.
        int result = StringUtils.hashWithBoolean(
                StringUtils.hashString(Integer.hashCode(this.friendId) * 31, 31, this.friendName),
                31,
                this.compatible);
        // A null avatarType adds 0, and the sum is then scaled by 31 before avatarData is added.
        // avatarData comes last, so it is added unscaled.
        result = (result + (this.avatarType == null ? 0 : this.avatarType.hashCode())) * 31;
        return result + (this.avatarData == null ? 0 : this.avatarData.hashCode());
    }

    @Override
    public final String toString() {
        // Produces text such as "FriendInfo(id=7, name=null, compatible=true, avatarType=null,
        // avatarData=null)", with the class name written as FriendInfo.
        return StringUtils.appendAndBuild(
                new StringBuilder("FriendInfo(id=").append(this.friendId).append(", name=").append(this.friendName)
                        .append(", compatible=").append(this.compatible).append(", avatarType=")
                        .append(this.avatarType).append(", avatarData="),
                this.avatarData,
                ")");
    }
}
