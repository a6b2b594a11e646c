/*
 * Coroutine body that shows the friends_no_friends_list string as a toast on MainActivity and
 * finishes with Unit, with no suspension point.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.MainActivity;

public final class NoFriendsToastContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public NoFriendsToastContinuation(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // create ignores the value argument and binds a new instance, sharing the same activity,
        // to completion.
        return new NoFriendsToastContinuation(this.activity, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The value returned by invokeSuspend is discarded, and invoke always returns Unit itself.
        NoFriendsToastContinuation create = (NoFriendsToastContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumed value is rethrown here, so no toast is shown in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = this.activity;
        // The activity is passed twice, once before and once after the string resource id, with a
        // trailing 0.
        StringUtils.showToast(mainActivity, R.string.friends_no_friends_list, mainActivity, 0);
        return kotlin.Unit.INSTANCE;
    }
}
