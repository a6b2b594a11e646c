/*
 * Server event that wraps a single SetupCompletePayload and bases equality, hashing and its string
 * form on that payload alone.
 */
package unnamed;

public final class SetupCompleteMessagePayload implements ServerEvent {
    public final SetupCompletePayload setupComplete;

    public SetupCompleteMessagePayload(SetupCompletePayload setupCompletePayload) {
        this.setupComplete = setupCompletePayload;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SetupCompleteMessagePayload)) {
            return false;
        }
        SetupCompleteMessagePayload setupCompleteMessagePayload = (SetupCompleteMessagePayload) obj;
        if (!Checks.areEqual(this.setupComplete, setupCompleteMessagePayload.setupComplete)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The payload is dereferenced directly, so hashing an instance built with null throws
        // NullPointerException.
        return this.setupComplete.hashCode();
    }

    @Override
    public final String toString() {
        return "SetupCompleteMessagePayload(setupComplete=" + this.setupComplete + ")";
    }
}
