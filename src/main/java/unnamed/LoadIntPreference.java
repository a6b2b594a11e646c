/*
 * Coroutine body started from SettingsActivity that computes a count for the activity through
 * AppUtils.getStorageUsage. It returns the count as its result and never suspends.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import com.fenbenor.app.ui.SettingsActivity;

public final class LoadIntPreference extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SettingsActivity activity;

    public LoadIntPreference(SettingsActivity settingsActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = settingsActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // create ignores the value argument and binds a new instance, sharing the same activity,
        // to completion.
        return new LoadIntPreference(this.activity, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to CoroutineScope. The new instance then runs at once with
        // Unit as the resumed value, and its boxed Integer becomes invoke's result.
        LoadIntPreference create = (LoadIntPreference) create((CoroutineScope) obj, (Continuation) obj2);
        return create.invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the resumed value is a failed Result, so an error from the caller surfaces
        // before any work is done.
        kotlin.ResultKt.throwOnFailure(obj);
        AppUtils.Companion mediaFiles = MusicPlayerController.MediaFiles;
        SettingsActivity settingsActivity = this.activity;
        // Throws if the activity is null, naming the parameter "context" in the message.
        Intrinsics.checkNotNullParameter(settingsActivity, "context");
        // The file count from getStorageUsage is converted to an int and boxed as the coroutine
        // result.
        int i = ((Number) AppUtils.getStorageUsage(settingsActivity).getSecond()).intValue();
        return new Integer(i);
    }
}
