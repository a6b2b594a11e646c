/*
 * Callback that receives a WorkSpec together with a FlowValue to act on.
 */
package unnamed;

import androidx.work.impl.model.WorkSpec;

public interface WorkSpecHandler {
    void handleWorkSpec(WorkSpec workSpec, FlowValue value);
}
