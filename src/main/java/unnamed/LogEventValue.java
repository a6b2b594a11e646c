/*
 * Holds the data of one logged event in final fields: wall-clock and uptime times in milliseconds,
 * an optional event code, an optional source extension as raw bytes and as a JSON string, a
 * timezone offset in seconds and optional network connection info. equals, hashCode and toString
 * all cover the same seven fields, so instances built from equal arguments compare equal, hash
 * alike and print alike.
 */
package unnamed;

import java.util.Arrays;

public final class LogEventValue extends LogEventBase {
    public final long eventTimeMs;
    public final Integer eventCode;
    public final long eventUptimeMs;
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final ConnectionInfo networkConnectionInfo;

    public LogEventValue(long eventTimeMs, Integer eventCode, long eventUptimeMs, byte[] sourceExtension, String sourceExtensionJsonProto3, long timezoneOffsetSeconds, ConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal;
        byte[] otherExtension;
        // The same reference returns true at once. An object that is not a LogEventBase returns
        // false. Otherwise the fields are compared in declaration order and the first mismatch
        // gives false.
        if (obj != this) {
            if (obj instanceof LogEventBase) {
                LogEventBase logEventBase = (LogEventBase) obj;
                LogEventValue other = (LogEventValue) logEventBase;
                if (this.eventTimeMs == other.eventTimeMs) {
                    Integer code = this.eventCode;
                    // For the nullable fields (code, JSON and connection info), two nulls count as
                    // equal, and a null never equals a non-null value.
                    if (code != null ? code.equals(other.eventCode) : other.eventCode == null) {
                        if (this.eventUptimeMs == other.eventUptimeMs) {
                            if (logEventBase instanceof LogEventValue) {
                                otherExtension = ((LogEventValue) logEventBase).sourceExtension;
                            } else {
                                otherExtension = other.sourceExtension;
                            }
                            // Arrays.equals compares contents, so two separate arrays holding the
                            // same bytes match, and two null arrays match.
                            if (Arrays.equals(this.sourceExtension, otherExtension)) {
                                String json = this.sourceExtensionJsonProto3;
                                String otherJson = other.sourceExtensionJsonProto3;
                                if (json != null ? json.equals(otherJson) : otherJson == null) {
                                    if (this.timezoneOffsetSeconds == other.timezoneOffsetSeconds) {
                                        ConnectionInfo otherInfo = other.networkConnectionInfo;
                                        ConnectionInfo info = this.networkConnectionInfo;
                                        if (info != null ? info.equals(otherInfo) : otherInfo == null) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                equal = false;
            } else {
                equal = false;
            }
        } else {
            equal = true;
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        long timeMs = this.eventTimeMs;
        // Starts from the constant XOR the folded event time. Each later field multiplies the
        // running value by 1000003 and XORs in that field's hash, and null fields add 0. Overflow
        // wraps silently as Java int arithmetic does.
        int hash = ((((int) (timeMs ^ (timeMs >>> 32))) ^ 1000003) * 1000003) ^ (this.eventCode == null ? 0 : this.eventCode.hashCode());
        long uptimeMs = this.eventUptimeMs;
        // Longs are folded by XORing their high and low 32 bits: 0x100000002 folds to 1 ^ 2 = 3.
        // Arrays.hashCode works on content, which keeps the hash consistent with equals.
        int hash2 = ((((hash * 1000003) ^ ((int) (uptimeMs ^ (uptimeMs >>> 32)))) * 1000003) ^ Arrays.hashCode(this.sourceExtension)) * 1000003;
        String json = this.sourceExtensionJsonProto3;
        int hash3 = hash2 ^ (json == null ? 0 : json.hashCode());
        long offsetSeconds = this.timezoneOffsetSeconds;
        int hash4 = (hash3 * 1000003) ^ ((int) (offsetSeconds ^ (offsetSeconds >>> 32)));
        ConnectionInfo info = this.networkConnectionInfo;
        return (info != null ? info.hashCode() : 0) ^ (hash4 * 1000003);
    }

    @Override
    public final String toString() {
        // Bytes are printed element by element through Arrays.toString rather than as an array
        // reference.
        return "LogEvent{eventTimeMs=" + this.eventTimeMs + ", eventCode=" + this.eventCode + ", eventUptimeMs=" + this.eventUptimeMs + ", sourceExtension=" + Arrays.toString(this.sourceExtension) + ", sourceExtensionJsonProto3=" + this.sourceExtensionJsonProto3 + ", timezoneOffsetSeconds=" + this.timezoneOffsetSeconds + ", networkConnectionInfo=" + this.networkConnectionInfo + "}";
    }
}
