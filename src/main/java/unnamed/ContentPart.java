/*
 * Holds one piece of message content: text, inline data, or both. Equality and hashing are based
 * on those two fields, and either field may be null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ContentPart {

    public final String text;

    public final InlineData inlineData;

    public ContentPart(String str, InlineData inlineData) {
        this.text = str;
        this.inlineData = inlineData;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ContentPart)) return false;
        ContentPart contentPart = (ContentPart) other;
        if (!Intrinsics.areEqual(this.text, contentPart.text)) return false;
        if (!Intrinsics.areEqual(this.inlineData, contentPart.inlineData)) return false;
        if (!Intrinsics.areEqual((Object) null, null)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.text;
        // Null fields hash as 0 and the sum is multiplied by 31 twice. For text "a" (hash 97) and
        // null data the result is 97 * 31 * 31 = 93217.
        int result = (str == null ? 0 : str.hashCode()) * 31;
        InlineData inlineData = this.inlineData;
        int inlineHash = (inlineData == null ? 0 : inlineData.hashCode());
        return (result + inlineHash) * 31;
    }

    @Override
    public final String toString() {
        return "Part(text=" + this.text + ", inlineData=" + this.inlineData + ", functionResponse=null)";
    }
}
