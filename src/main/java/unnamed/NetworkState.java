/*
 * Value object holding four network flags: connected, validated, metered and not roaming. It has
 * field-by-field equals, a matching hashCode, and a toString that uses the constructor's isX
 * parameter names.
 */
package unnamed;

public final class NetworkState {
    public final boolean metered;
    public final boolean validated;
    public final boolean notRoaming;

    public final boolean connected;

    /**
     * The constructor's argument order (connected, validated, metered, notRoaming) differs from
     * the field declaration order, so callers must follow the parameter list.
     */
    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.connected = isConnected;
        this.validated = isValidated;
        this.metered = isMetered;
        this.notRoaming = isNotRoaming;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NetworkState)) return false;

        NetworkState other = (NetworkState) obj;

        if (this.connected != other.connected) return false;
        if (this.validated != other.validated) return false;
        if (this.metered != other.metered) return false;
        if (this.notRoaming != other.notRoaming) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Each flag counts as 1 or 0, folded as h = h*31 + flag in the order connected, validated,
        // metered, notRoaming. Only connected and notRoaming true gives 1*31*31*31 + 1 = 29792,
        // and all four true gives 30784.
        int result = (this.connected ? 1 : 0) * 31;
        result = (result + (this.validated ? 1 : 0)) * 31;
        result = (result + (this.metered ? 1 : 0)) * 31;
        result = result + (this.notRoaming ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        // The labels use the constructor parameter names, such as isConnected, rather than the
        // field names.
        StringBuilder sb = new StringBuilder("NetworkState(isConnected=");
        sb.append(this.connected);
        sb.append(", isValidated=");
        sb.append(this.validated);
        sb.append(", isMetered=");
        sb.append(this.metered);
        sb.append(", isNotRoaming=");
        sb.append(this.notRoaming);
        sb.append(")");
        return sb.toString();
    }
}
