/*
 * Callback for numbered events with a Serializable payload, plus a completion call.
 */
package unnamed;

import java.io.Serializable;

public interface EventListener {
    void onEvent(int i, Serializable serializable);

    void onFinished();
}
