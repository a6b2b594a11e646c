/*
 * Reacts to each connection state value handed to it. It logs the value under the SigisService
 * tag. On a ConnectionError it shows and sends the reason and then stops the session, while a
 * ConnectionClosed stops the session only if one is active. Each value gets a fresh instance from
 * create, which stores it in state for invokeSuspend to read; the body never suspends.
 */
package unnamed;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;

import android.util.Log;

import com.fenbenor.app.service.SigisService;

public final class ConnectionStateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SigisService service;


    public Object state;


    public ConnectionStateContinuation(SigisService sigisService, Continuation continuation) {
        super(2, continuation);
        this.service = sigisService;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ConnectionStateContinuation connectionStateContinuation = new ConnectionStateContinuation(this.service, continuation);
        // The incoming value is kept in state because invokeSuspend receives only the resume
        // result, not this argument.
        connectionStateContinuation.state = obj;
        return connectionStateContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConnectionStateContinuation continuation = (ConnectionStateContinuation) create((ConnectionState) obj, (Continuation) obj2);
        kotlin.Unit unit = b70.a;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        T9.p0(obj);
        ConnectionState connectionState = (ConnectionState) this.state;
        Log.d("SigisService", "Connection: " + connectionState);
        boolean z = connectionState instanceof ConnectionError;
        SigisService sigisService = this.service;
        // For an error whose reason is "timeout", the notification and the sent status both read
        // "Klaida: timeout", and stopSession runs after both.
        if (z) {
            sigisService.updateNotification("Klaida: " + ((ConnectionError) connectionState).reason);
            StringBuilder sb = new StringBuilder("Klaida: ");
            sb.append(((ConnectionError) connectionState).reason);
            sigisService.sendStatus(sb.toString());
            sigisService.stopSession();
        } else if ((connectionState instanceof ConnectionClosed) && (Boolean) ((MutableStateFlow) sigisService._isSessionActive).getValue()) {
            // Reached only for ConnectionClosed while _isSessionActive is true, so a close that
            // arrives after the session has ended calls nothing.
            sigisService.stopSession();
        }
        return b70.a;
    }
}
