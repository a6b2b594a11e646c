package unnamed;

import com.fenbenor.app.ui.SettingsActivity;

public final class LoadIntPreference extends U10 implements Ar {
    public final SettingsActivity activity;

    public LoadIntPreference(SettingsActivity settingsActivity, sf continuation) {
        super(2, continuation);
        this.activity = settingsActivity;
    }

    @Override
    public final sf create(Object value, sf completion) {
        return new LoadIntPreference(this.activity, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadIntPreference create = (LoadIntPreference) create((Qf) obj, (sf) obj2);
        return create.invokeSuspend(b70.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Rf coroutineSingletons = Rf.COROUTINE_SUSPENDED;
        T9.p0(obj);
        AppUtils mediaFiles = MusicPlayerController.MediaFiles;
        SettingsActivity settingsActivity = this.activity;
        Nc.r(settingsActivity, "context");
        // The h value from getStorageUsage is converted to an int and boxed as the coroutine
        // result.
        int i = ((Number) AppUtils.getStorageUsage(settingsActivity).h).intValue();
        return new Integer(i);
    }
}
