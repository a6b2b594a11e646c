/*
 * Immutable value holder for a friend entry: a numeric id, a name, a compatibility flag and two
 * avatar strings. equals, hashCode and toString each cover all five fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class FriendInfo {
    public final String name;
    public final String avatarData;
    public final int id;
    public final boolean compatible;
    public final String avatarType;

    public FriendInfo(int id, String name, boolean compatible, String avatarType, String avatarData) {
        this.id = id;
        this.name = name;
        this.compatible = compatible;
        this.avatarType = avatarType;
        this.avatarData = avatarData;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FriendInfo)) {
            return false;
        }
        FriendInfo friendInfo = (FriendInfo) obj;
        // The primitive fields id and compatible are compared with !=, and the three strings go
        // through areEqual. Every field must match for the result to be true.
        if (this.id != friendInfo.id) {
            return false;
        }
        // Names and avatar strings may be null; Intrinsics.areEqual compares them.
        if (!Intrinsics.areEqual(this.name, friendInfo.name)) {
            return false;
        }
        if (this.compatible != friendInfo.compatible) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avatarType, friendInfo.avatarType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avatarData, friendInfo.avatarData)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The helpers fold in id, name and compatible. avatarType is then added and the sum
        // multiplied by 31, and avatarData is added last. A null string counts as 0, matching the
        // null handling in equals.
        int result = StringUtils.hashWithBoolean(
                StringUtils.hashWithString(Integer.hashCode(this.id) * 31, 31, this.name), 31, this.compatible);
        String type = this.avatarType;
        int newHc = (result + (type == null ? 0 : type.hashCode())) * 31;
        String data = this.avatarData;
        return newHc + (data != null ? data.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Example: id 7, name "a", compatible false and a null avatarType produce
        // "FriendInfo(id=7, name=a, compatible=false, avatarType=null, avatarData=", after which
        // appendAndBuild adds avatarData and ")".
        StringBuilder sb = new StringBuilder("FriendInfo(id=");
        sb.append(this.id);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", compatible=");
        sb.append(this.compatible);
        sb.append(", avatarType=");
        sb.append(this.avatarType);
        sb.append(", avatarData=");
        return StringUtils.appendAndBuild(sb, this.avatarData, ")");
    }
}
