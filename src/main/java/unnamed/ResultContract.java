/*
 * Abstract contract that builds a launch Intent from an input and parses the returned Intent and
 * result code. The synchronous result defaults to null.
 */
package unnamed;

import android.content.Intent;

public abstract class ResultContract {
    public abstract Intent createIntent(androidx.fragment.app.m activity, Object input);

    public abstract Object parseResult(Intent intent, int resultCode);

    public SynchronousResult getSynchronousResult(androidx.fragment.app.m activity, Object input) {
        return null;
    }
}
