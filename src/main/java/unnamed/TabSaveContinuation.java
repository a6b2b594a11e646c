/*
 * Saves one tab's track list through MusicTrendingCache.saveTracks, with the activity as the first
 * argument and a key made of "tab" followed by the tab index. The body does not suspend, so the
 * whole save runs inside invokeSuspend on whichever dispatcher started the coroutine.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;

import com.google.gson.Gson;
import com.fenbenor.app.ui.MainActivity;

import java.util.List;

public final class TabSaveContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;


    public final int tabIndex;

    public final List tabs;


    public TabSaveContinuation(MainActivity mainActivity, int i, List list, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.tabIndex = i;
        this.tabs = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TabSaveContinuation(this.activity, this.tabIndex, this.tabs, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance from the captured activity, index and list; the scope
        // argument is not kept.
        TabSaveContinuation continuation = (TabSaveContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the incoming result carries one, before anything is saved.
        kotlin.ResultKt.throwOnFailure(obj);
        List list = this.tabs;
        Gson gson = MusicTrendingCache.GSON;
        // For tabIndex 3 the key is "tab3", so the same index always writes under the same key.
        MusicTrendingCache.saveTracks(this.activity, "tab" + this.tabIndex, list);
        return kotlin.Unit.INSTANCE;
    }
}
