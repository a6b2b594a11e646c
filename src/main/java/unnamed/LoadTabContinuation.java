package unnamed;

import com.google.gson.Gson;
import com.fenbenor.app.ui.MainActivity;

public final class LoadTabContinuation extends U10 implements Ar {
    public final MainActivity activity;
    public final int tabIndex;

    public LoadTabContinuation(int tabIndex, sf completion, MainActivity activity) {
        super(2, completion);
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public final sf create(Object value, sf completion) {
        MainActivity mainActivity = this.activity;
        // The value argument is ignored; only the completion changes.
        return new LoadTabContinuation(this.tabIndex, completion, mainActivity);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadTabContinuation create = (LoadTabContinuation) create((Qf) obj, (sf) obj2);
        // invoke returns whatever invokeSuspend loads, as the coroutine result.
        return create.invokeSuspend(b70.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Rf coroutineSingletons = Rf.COROUTINE_SUSPENDED;
        T9.p0(obj);
        Gson gson = MusicTrendingCache.gson;
        int tabIndex = this.tabIndex;
        MainActivity mainActivity = this.activity;
        // The key is "tab" followed by the index; for example, index 2 reads key "tab2".
        String key = "tab" + tabIndex;
        return MusicTrendingCache.loadTracks(mainActivity, key);
    }
}
