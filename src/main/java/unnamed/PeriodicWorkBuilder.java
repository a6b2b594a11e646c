/*
 * Builds a periodic work request after two checks on the WorkSpec, then wraps b, the WorkSpec and
 * d in a WorkRequestImpl.
 */
package unnamed;

import androidx.work.impl.model.WorkSpec;

public final class PeriodicWorkBuilder extends WorkRequestBuilder {
    public PeriodicWorkBuilder(Class cls) {
        super(cls);
    }

    @Override
    public final WorkRequestBase build() {
        // Throws IllegalArgumentException when both a and c.j.c are set; a set q on the WorkSpec
        // fails next, with the expedited message.
        if (this.a && this.c.j.c) {
            throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
        }
        WorkSpec workSpec = this.c;
        if (workSpec.q) {
            throw new IllegalArgumentException("PeriodicWorkRequests cannot be expedited");
        }
        return new WorkRequestImpl(this.b, workSpec, this.d);
    }

    /**
     * Returns this same builder instance, not a copy.
     */
    @Override
    public final WorkRequestBuilder c() {
        return this;
    }
}
