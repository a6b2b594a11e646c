/*
 * Gives Map.Entry subclasses value-based equals, hashCode and toString, built only from getKey and
 * getValue. All three are final, so subclasses supply just the two accessors.
 */
package unnamed;

import java.util.Map;

public abstract class AbstractMapEntry implements Map.Entry {
    @Override
    public final boolean equals(Object entry) {
        if (!(entry instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) entry;
        // Any Map.Entry can compare equal, not only subclasses of this type, as long as
        // SharedStatics.equal accepts both the keys and the values.
        return SharedStatics.equal(getKey(), other.getKey()) && SharedStatics.equal(getValue(), other.getValue());
    }

    @Override
    public final int hashCode() {
        Object key = getKey();
        Object value = getValue();
        int keyHash = key != null ? key.hashCode() : 0;
        int valueHash = value != null ? value.hashCode() : 0;
        // A null key or value counts as 0. Equal key and value hashes cancel out: 5 ^ 5 gives 0.
        return keyHash ^ valueHash;
    }

    @Override
    public final String toString() {
        String keyStr = String.valueOf(getKey());
        String valueStr = String.valueOf(getValue());
        int keyLen = keyStr.length();
        int valueLen = valueStr.length();
        // The capacity is exact: key "a" and value "bc" give 1 + 1 + 2 = 4 characters for "a=bc".
        // A null key or value prints as "null".
        int totalLen = keyLen + 1 + valueLen;
        StringBuilder sb = new StringBuilder(totalLen);
        sb.append(keyStr);
        sb.append("=");
        sb.append(valueStr);
        return sb.toString();
    }
}
