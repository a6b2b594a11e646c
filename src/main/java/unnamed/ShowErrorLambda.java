/*
 * A coroutine body that reports an exception to a two-argument callback. It formats the exception
 * message into the localized common_error_with_message string using the controller's appContext,
 * then calls the callback with false and that text. create copies the captured callback,
 * controller and exception into a fresh instance for each launch. invoke runs the body straight
 * through because it never suspends.
 */
package unnamed;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import com.fenbenor.app.R;

public final class ShowErrorLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function2 callback;
    public final MusicPlayerController contextHolder;
    public final Exception error;

    public ShowErrorLambda(Function2 function2, MusicPlayerController musicPlayerController, Exception exc, Continuation continuation) {
        super(2, continuation);
        this.callback = function2;
        this.contextHolder = musicPlayerController;
        this.error = exc;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowErrorLambda(this.callback, this.contextHolder, this.error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ShowErrorLambda lambda = (ShowErrorLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The return value of invokeSuspend is discarded and Unit is returned. This is correct
        // only because the body always completes without suspending.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.p0(obj);
        Boolean bool = Boolean.FALSE;
        String message = this.error.getMessage();
        // A null message becomes an empty string, so the format argument is never null.
        String string = this.contextHolder.appContext.getString(R.string.common_error_with_message, new Object[]{message == null ? "" : message});
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        this.callback.invoke(bool, string);
        return Unit.INSTANCE;
    }
}
