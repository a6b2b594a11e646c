/*
 * Abstract base for a callback tied to an API connection, tagged with an int type. Subclasses
 * define handling, feature collection, status and runtime-error reporting, execution and result
 * completion. toStatus turns a RemoteException into a Status so that transport failures can go
 * through onStatus.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ResultCallback4 {
    public final int type;

    public ResultCallback4(int type) {
        this.type = type;
    }

    public static Status toStatus(RemoteException remoteException) {
        // Status code 19 carries "SimpleName: message". A DeadObjectException with no message
        // gives "DeadObjectException: null".
        return new Status(19, remoteException.getClass().getSimpleName() + ": " + remoteException.getLocalizedMessage(), null, null);
    }

    public abstract boolean handle(ApiConnection connection);

    public abstract ClientFeature[] collectFeatures(ApiConnection connection);

    public abstract void onStatus(Status status);

    public abstract void onRuntimeError(RuntimeException runtimeException);

    public abstract void execute(ApiConnection connection) throws DeadObjectException;

    public abstract void onResult(CallbackCompleter completer, boolean flag);
}
