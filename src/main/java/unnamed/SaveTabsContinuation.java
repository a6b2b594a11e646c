package unnamed;

import com.google.gson.Gson;
import com.fenbenor.app.ui.MainActivity;

import java.util.List;

public final class SaveTabsContinuation extends U10 implements Ar {
    public final MainActivity activity;
    public final String tabName;
    public final List items;

    public SaveTabsContinuation(sf continuation, MainActivity mainActivity, String tabName, List items) {
        super(2, continuation);
        this.activity = mainActivity;
        this.tabName = tabName;
        this.items = items;
    }

    @Override
    public final sf create(Object value, sf completion) {
        // The new instance keeps the same activity, tab name and items; only the completion
        // changes.
        return new SaveTabsContinuation(completion, this.activity, this.tabName, this.items);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SaveTabsContinuation create = (SaveTabsContinuation) create((Qf) obj, (sf) obj2);
        b70 unit = b70.a;
        create.invokeSuspend(unit);
        // invoke always returns b70.a, whatever invokeSuspend does.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Rf coroutineSingletons = Rf.COROUTINE_SUSPENDED;
        T9.p0(obj);
        Gson gson = MusicTrendingCache.gson;
        // Saves directly inside the body with no suspension point, then returns b70.a.
        MusicTrendingCache.saveTracks(this.activity, this.tabName, this.items);
        return b70.a;
    }
}
