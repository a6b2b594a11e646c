/*
 * Coroutine body bound to a PlayerActivity that shows a toast saying there is no friends list.
 * invoke builds a fresh instance through create for each call and runs invokeSuspend at once. That
 * body never suspends, so invoke always returns the unit value.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.widget.Toast;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.PlayerActivity;

public final class NoFriendsToastJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerActivity activity;

    public NoFriendsToastJob(PlayerActivity playerActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = playerActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NoFriendsToastJob(this.activity, continuation);
    }

    @Override // unnamed.Ar
    public final Object invoke(Object obj, Object obj2) {
        NoFriendsToastJob noFriendsToastJob = (NoFriendsToastJob) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        noFriendsToastJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        Context context = this.activity;
        // Duration 0 is Toast.LENGTH_SHORT. The activity itself serves as the Context for both the
        // string lookup and the toast.
        Toast.makeText(context, context.getString(R.string.friends_no_friends_list), 0).show();
        return kotlin.Unit.INSTANCE;
    }
}
