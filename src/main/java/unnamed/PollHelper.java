package unnamed;

import java.util.concurrent.TimeUnit;

public final class PollHelper {
    // Unlinks and returns the first node once its time is up; returns the head node
    // when the queue stayed empty for the whole idle timeout, otherwise null.
    public static P5 poll() throws InterruptedException {
        P5 res;
        boolean timedOut = false;
        // Nc.o is called before each read of the head and before unlinking, so each access to the
        // shared list goes through it first.
        Nc.o(P5.access$getHead$cp());
        P5 head = P5.access$getNext$p(P5.access$getHead$cp());
        if (head != null) {
            // A positive value means the first node is not due yet.
            long nanos = P5._access$remainingNanos(head, System.nanoTime());
            if (nanos > 0) {
                // Waits only until the first node is due, then returns null so the caller polls
                // again.
                P5.access$getCondition$cp().await(nanos, TimeUnit.NANOSECONDS);
                return null;
            }
            Nc.o(P5.access$getHead$cp());
            // Unlinks the first node, and then clears its link so it no longer points into the
            // queue.
            P5.access$setNext$p(P5.access$getHead$cp(), P5.access$getNext$p(head));
            P5.access$setNext$p(head, null);
            return head;
        }
        long waitNanos = System.nanoTime();
        P5.access$getCondition$cp().await(P5.access$getIDLE_TIMEOUT_MILLIS$cp(), TimeUnit.MILLISECONDS);
        Nc.o(P5.access$getHead$cp());
        if (P5.access$getNext$p(P5.access$getHead$cp()) == null) {
            // Reports idle only if the queue is still empty and the full timeout really passed; a
            // signal or early wake-up returns null.
            if (System.nanoTime() - waitNanos >= P5.access$getIDLE_TIMEOUT_NANOS$cp()) {
                timedOut = true;
            }
        }
        if (!timedOut) {
            res = null;
        } else {
            res = P5.access$getHead$cp();
        }
        return res;
    }
}
