/*
 * Coroutine body that sends the text of a WebRTC session description through the manager's
 * geminiWebSocketClient, then completes with Unit. Nothing in it suspends, so it finishes in a
 * single step.
 */
package unnamed;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import com.fenbenor.app.network.SigisWebRTCManager;

import org.webrtc.SessionDescription;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SendOfferCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SigisWebRTCManager manager;
    public final SessionDescription sessionDescription;

    public SendOfferCoroutine(SigisWebRTCManager manager, SessionDescription sessionDescription, Continuation completion) {
        super(2, completion);
        this.manager = manager;
        this.sessionDescription = sessionDescription;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Makes a fresh instance with the same manager and description, so each start gets its own
        // coroutine state.
        return new SendOfferCoroutine(manager, sessionDescription, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Builds a new coroutine and runs its body directly. It returns Unit, not a suspension
        // marker, because the body never suspends.
        SendOfferCoroutine coroutine = (SendOfferCoroutine) create((CoroutineScope) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the incoming value carries a failure, it is rethrown here, before anything is sent.
        ResultKt.throwOnFailure(value);
        manager.geminiWebSocketClient.sendWebRTCOffer(sessionDescription.description);
        return Unit.INSTANCE;
    }
}
