/*
 * Holds immutable settings for an event store: a storage cap, a load batch size, a
 * critical-section wait timeout, a maximum event age and a per-row blob size limit. It also
 * provides value equality, a matching hash and a readable string.
 */
package unnamed;

public final class EventStoreConfig {
    /**
     * The defaults are 10 MiB of storage, batches of 200, a 10000 ms timeout, 81920-byte blobs and
     * an age of 604800000 ms, which is seven days.
     */
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(10485760L, 200, 10000, 81920, 604800000L);
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    /**
     * The constructor takes the blob size before the cleanup age, which is not the order in which
     * the fields are declared.
     */
    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs, int maxBlobByteSizePerRow, long eventCleanUpAge) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EventStoreConfig)) {
            return false;
        }
        EventStoreConfig eventStoreConfig = (EventStoreConfig) obj;
        // All five fields must be equal. They are all primitives, so == compares values.
        return this.maxStorageSizeInBytes == eventStoreConfig.maxStorageSizeInBytes && this.loadBatchSize == eventStoreConfig.loadBatchSize && this.criticalSectionEnterTimeoutMs == eventStoreConfig.criticalSectionEnterTimeoutMs && this.eventCleanUpAge == eventStoreConfig.eventCleanUpAge && this.maxBlobByteSizePerRow == eventStoreConfig.maxBlobByteSizePerRow;
    }

    @Override
    public final int hashCode() {
        long j = this.maxStorageSizeInBytes;
        // Each long is folded to an int by XOR of its high and low 32 bits. Fields are then mixed
        // by XOR and multiplication by 1000003, so configs that are equal by equals also hash
        // equally.
        int i = ((((((int) ((j >>> 32) ^ j)) ^ 1000003) * 1000003) ^ this.loadBatchSize) * 1000003 ^ this.criticalSectionEnterTimeoutMs) * 1000003;
        long j2 = this.eventCleanUpAge;
        return ((i ^ ((int) ((j2 >>> 32) ^ j2))) * 1000003) ^ this.maxBlobByteSizePerRow;
    }

    @Override
    public final String toString() {
        StringBuilder sbB = new StringBuilder("EventStoreConfig{maxStorageSizeInBytes=");
        sbB.append(this.maxStorageSizeInBytes);
        sbB.append(", loadBatchSize=");
        sbB.append(this.loadBatchSize);
        sbB.append(", criticalSectionEnterTimeoutMs=");
        sbB.append(this.criticalSectionEnterTimeoutMs);
        sbB.append(", eventCleanUpAge=");
        sbB.append(this.eventCleanUpAge);
        sbB.append(", maxBlobByteSizePerRow=");
        return StringUtils.finishWith(sbB, this.maxBlobByteSizePerRow, "}");
    }
}
