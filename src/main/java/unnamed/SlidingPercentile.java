/*
 * samples switches between two orders on demand: addSample sorts it by arrival index so the oldest
 * sample is first, and getPercentile sorts it by value. sortMode (-1 unsorted, 1 by index, 0 by
 * value) avoids resorting across repeated calls of one kind. Up to five evicted samples are kept
 * in samplePool and reused.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Computes the weighted median of a sliding window of samples whose total weight is capped at
 * {@code maxWeight}. Older samples are discarded as new ones arrive.
 */
public final class SlidingPercentile {
    public static final s8 INDEX_COMPARATOR = new s8(10);
    public static final s8 VALUE_COMPARATOR = new s8(11);
    public int nextIndex;
    public int totalWeight;
    public int poolSize;
    public final int maxWeight;
    public final kZ[] samplePool;
    public final ArrayList samples;
    public int sortMode;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
        this.samplePool = new kZ[5];
        this.samples = new ArrayList();
        this.sortMode = -1;
    }

    public final void addSample(float newValue, int newWeight) {
        if (this.sortMode != 1) {
            Collections.sort(this.samples, INDEX_COMPARATOR);
            this.sortMode = 1;
        }
        // A pooled sample is reused when one is free, so steady use allocates few new objects.
        kZ newSample = this.poolSize > 0 ? this.samplePool[--this.poolSize] : new kZ();
        newSample.a = this.nextIndex++;
        newSample.b = newWeight;
        newSample.c = newValue;
        this.samples.add(newSample);
        this.totalWeight += newWeight;
        while (true) {
            if (this.totalWeight <= this.maxWeight) {
                return;
            }
            // Trims the oldest weight until the total fits: with maxWeight 10, total 8 and a new
            // weight 5, surplus is 3; an oldest sample of weight 2 is removed (total 11, surplus
            // 1), and the next one, say weight 4, drops to 3, leaving total 10.
            int surplus = this.totalWeight - this.maxWeight;
            kZ oldest = (kZ) this.samples.get(0);
            if (oldest.b <= surplus) {
                this.totalWeight -= oldest.b;
                this.samples.remove(0);
                if (this.poolSize < 5) {
                    kZ[] pool = this.samplePool;
                    int size = this.poolSize;
                    this.poolSize = size + 1;
                    pool[size] = oldest;
                }
            } else {
                oldest.b -= surplus;
                this.totalWeight -= surplus;
            }
        }
    }

    public final float getPercentile() {
        if (this.sortMode != 0) {
            Collections.sort(this.samples, VALUE_COMPARATOR);
            this.sortMode = 0;
        }
        // Returns the first value at which the running weight reaches half the total; for values
        // 1, 2, 3 with weights 1, 1, 2, half is 2 and value 2 is returned.
        float desiredWeight = 0.5F * this.totalWeight;
        int accumulatedWeight = 0;
        for (int i = 0; i < this.samples.size(); i++) {
            kZ currentSample = (kZ) this.samples.get(i);
            accumulatedWeight += currentSample.b;
            if (accumulatedWeight >= desiredWeight) {
                return currentSample.c;
            }
        }
        // An empty window returns NaN.
        return this.samples.isEmpty() ? Float.NaN : ((kZ) this.samples.get(this.samples.size() - 1)).c;
    }
}
