/*
 * Picks its action by kind. Kind 0 runs a command for a SerialExecutor and then lets the executor
 * schedule its next task. Kind 7 hands a socket event name and JSON payload to every registered
 * listener. Any other kind does nothing.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.LinkedHashSet;

import org.json.JSONObject;

/** Runnable whose action is picked by {@code kind}. */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object argument;
    public final Object target;

    public IndexedRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Runnable command = (Runnable) this.target;
                Intrinsics.checkNotNullParameter(command, "$command");
                SerialExecutor this$0 = (SerialExecutor) this.argument;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    command.run();
                    return;
                } finally {
                    this$0.scheduleNext();
                }
            case 7:
                for (ArenaSocketListener listener : (LinkedHashSet<ArenaSocketListener>) SocketClient.listeners) {
                    String event = (String) this.target;
                    Intrinsics.checkNotNull(event);
                    listener.onEvent(event, (JSONObject) this.argument);
                }
                return;
        }
    }
}
