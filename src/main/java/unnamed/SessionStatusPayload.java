/*
 * Server event that carries one status string. Equality and the hash depend only on that string,
 * and toString renders it as SessionStatusPayload(status=...).
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class SessionStatusPayload implements ServerEvent {
    public final String status;

    public SessionStatusPayload(String str) {
        this.status = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionStatusPayload)) {
            return false;
        }
        if (Intrinsics.areEqual(this.status, ((SessionStatusPayload) obj).status)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Uses the status string's own hash, so payloads that are equal under equals hash alike.
        return this.status.hashCode();
    }

    public final String toString() {
        return StringUtils.l(new StringBuilder("SessionStatusPayload(status="), this.status, ")");
    }
}
