/*
 * Coroutine body that saves a list of items for a named tab through MusicTrendingCache.saveTracks,
 * passing the MainActivity, the tab name and the list.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import com.google.gson.Gson;
import com.fenbenor.app.ui.MainActivity;

import java.util.List;

public final class SaveTabsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final String tabName;
    /**
     * A raw List handed straight to saveTracks; this class shares the caller's list object and
     * does not copy it.
     */
    public final List items;

    /**
     * The constructor takes the parent continuation first, followed by the activity, tab name and
     * items.
     */
    public SaveTabsContinuation(Continuation continuation, MainActivity mainActivity, String tabName, List items) {
        super(2, continuation);
        this.activity = mainActivity;
        this.tabName = tabName;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The value argument is ignored, and all three captured values are forwarded unchanged to
        // the new instance.
        return new SaveTabsContinuation(completion, this.activity, this.tabName, this.items);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SaveTabsContinuation create = (SaveTabsContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        create.invokeSuspend(unit);
        // invoke always returns kotlin.Unit.INSTANCE, whatever invokeSuspend does.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumed value is rethrown here, so nothing is saved in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        Gson gson = MusicTrendingCache.GSON;
        // Saves directly inside the body with no suspension point, then returns kotlin.Unit.INSTANCE.
        MusicTrendingCache.saveTracks(this.activity, this.tabName, this.items);
        return kotlin.Unit.INSTANCE;
    }
}
