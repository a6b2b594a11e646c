/*
 * Coroutine body that loads the cached track list for one MainActivity tab from MusicTrendingCache
 * and returns it, with no suspension point.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import com.google.gson.Gson;
import com.fenbenor.app.ui.MainActivity;

public final class LoadTabContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final int tabIndex;

    /**
     * The constructor takes tabIndex first and activity last, and create passes them back in that
     * same order.
     */
    public LoadTabContinuation(int tabIndex, Continuation completion, MainActivity activity) {
        super(2, completion);
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        MainActivity mainActivity = this.activity;
        return new LoadTabContinuation(this.tabIndex, completion, mainActivity);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadTabContinuation create = (LoadTabContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        // Runs the new instance at once with Unit and returns whatever loadTracks produced as the
        // coroutine result.
        return create.invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumed value is rethrown here, before the cache is read.
        kotlin.ResultKt.throwOnFailure(obj);
        Gson gson = MusicTrendingCache.GSON;
        int tabIndex = this.tabIndex;
        MainActivity mainActivity = this.activity;
        // The cache key is "tab" followed by the index: index 2 gives "tab2", and index 0 gives
        // "tab0".
        String key = "tab" + tabIndex;
        return MusicTrendingCache.loadTracks(mainActivity, key);
    }
}
