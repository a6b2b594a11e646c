/*
 * Hands out the next job scheduler id from the preference next_job_scheduler_id in the work
 * database. The stored value is advanced for the following call.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.Preference;

import java.util.concurrent.Callable;

public final class NextJobIdCallable implements Callable {
    public final iu owner;
    public final int maxId;

    public NextJobIdCallable(iu owner, int maxId) {
        this.owner = owner;
        this.maxId = maxId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        iu generator = this.owner;
        int limit = this.maxId;
        Intrinsics.r(generator, "this$0");
        WorkDatabase workDatabase = generator.a;
        Long storedId = workDatabase.s().j("next_job_scheduler_id");
        // A missing preference counts as 0.
        int currentId = storedId != null ? (int) storedId.longValue() : 0;
        // The stored value is advanced before the range check, and wraps from Integer.MAX_VALUE to
        // 0 instead of overflowing.
        workDatabase.s().l(new Preference("next_job_scheduler_id", (long) (currentId == Integer.MAX_VALUE ? 0 : currentId + 1)));
        // With maxId 100 and a stored value of 101, 102 is written and then overwritten with 1,
        // and 0 is returned.
        if (currentId < 0 || currentId > limit) {
            // Out of range: restart the sequence so the next call hands out 1
            workDatabase.s().l(new Preference("next_job_scheduler_id", (long) 1));
            return 0;
        }
        return currentId;
    }
}
