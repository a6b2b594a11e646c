/*
 * Key combining a source and a tag, with its hash computed once at construction, which is sound
 * because both fields are final.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey {
    public final int hash;
    public final Wc0 source;
    public final String tag;

    public CacheKey(Wc0 source, String tag) {
        this.source = source;
        this.tag = tag;
        // Z20.a sits between source and tag in the hash. In equals the same Z20.a is passed on
        // both sides of the middle check, so only source and tag separate two keys.
        this.hash = Arrays.hashCode(new Object[]{source, Z20.a, tag});
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) obj;
        if (Rg.q(this.source, cacheKey.source) && Rg.q(Z20.a, Z20.a) && Rg.q(this.tag, cacheKey.tag)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
