package unnamed;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.MainActivity;

public final class NoFriendsToastContinuation extends U10 implements Ar {
    public final MainActivity activity;

    public NoFriendsToastContinuation(MainActivity activity, sf continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final sf create(Object value, sf completion) {
        // Only the completion differs in the new instance.
        return new NoFriendsToastContinuation(this.activity, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        NoFriendsToastContinuation create = (NoFriendsToastContinuation) create((Qf) obj, (sf) obj2);
        b70 unit = b70.a;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Rf coroutineSingletons = Rf.COROUTINE_SUSPENDED;
        T9.p0(obj);
        MainActivity mainActivity = this.activity;
        // Shows the no-friends message without suspending; the activity is passed both as context
        // and as the second argument.
        StringUtils.showToast(mainActivity, R.string.friends_no_friends_list, mainActivity, 0);
        return b70.a;
    }
}
