package unnamed;

import com.google.gson.Gson;
import com.fenbenor.app.ui.MainActivity;

import java.util.List;

/**
 * Saves one tab's track list under a key built from its tab index. The whole body runs to
 * completion without suspending.
 */
public final class TabSaveContinuation extends ArityLambda implements SuspendFunction2 {
    public final MainActivity activity;


    public final int tabIndex;

    public final List tabs;


    public TabSaveContinuation(MainActivity mainActivity, int i, List list, sf continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.tabIndex = i;
        this.tabs = list;
    }

    @Override
    public final sf create(Object obj, sf continuation) {
        return new TabSaveContinuation(this.activity, this.tabIndex, this.tabs, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance from the stored fields and runs it, so the result is
        // always unit.
        TabSaveContinuation continuation = (TabSaveContinuation) create((Qf) obj, (sf) obj2);
        b70 unit = b70.a;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Rf coroutineSingletons = Rf.COROUTINE_SUSPENDED;
        T9.p0(obj);
        List list = this.tabs;
        Gson gson = MusicTrendingCache.gson;
        // The key is "tab" followed by the index, so index 2 is stored as "tab2" and distinct
        // indices never share a key.
        MusicTrendingCache.saveTracks(this.activity, "tab" + this.tabIndex, list);
        return b70.a;
    }
}
