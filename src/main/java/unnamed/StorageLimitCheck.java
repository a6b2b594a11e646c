/*
 * Coroutine body that reports whether the settings activity's used storage has reached the limit
 * stored in preferences. invoke builds a fresh copy bound to the new continuation and runs it at
 * once. The body computes its result without suspending and returns a Boolean.
 */
package unnamed;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import android.content.SharedPreferences;

import com.fenbenor.app.ui.SettingsActivity;

public final class StorageLimitCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SharedPreferences preferences;
    public final SettingsActivity activity;

    public StorageLimitCheck(SharedPreferences prefs, SettingsActivity context, Continuation continuation) {
        super(2, continuation);
        this.preferences = prefs;
        this.activity = context;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new StorageLimitCheck(this.preferences, this.activity, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((StorageLimitCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Whether the used storage has reached the configured limit in GB
        float limit = this.preferences.getFloat("storage_limit_gb", 5.0f);
        // The limit is read in gigabytes, default 5.0, and scaled by 1024 three times in float
        // arithmetic: 5.0 gives 5368709120 bytes and 2.5 gives 2684354560.
        return Boolean.valueOf(AppUtils.getStorageBytes(this.activity) >= ((long) (1024L * limit * 1024 * 1024)));
    }
}
