/*
 * A cancellation signal that carries the collector it came from and skips stack-trace capture:
 * fillInStackTrace installs an empty trace and returns the same exception.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {
    public final transient FlowCollector collector;

    public AbortFlowException(FlowCollector current) {
        super("Flow was aborted, no more elements needed");
        this.collector = current;
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
