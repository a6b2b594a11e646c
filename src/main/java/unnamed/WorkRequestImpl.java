/*
 * Concrete bd0 that passes its UUID, WorkSpec and LinkedHashSet straight to the superclass
 * constructor.
 */
package unnamed;

import androidx.work.impl.model.WorkSpec;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class WorkRequestImpl extends bd0 {
    public WorkRequestImpl(UUID uuid, WorkSpec workSpec, LinkedHashSet linkedHashSet) {
        super(uuid, workSpec, linkedHashSet);
    }
}
