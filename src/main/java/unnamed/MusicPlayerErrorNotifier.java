/*
 * A one-shot Kotlin coroutine body that reports a music-player info failure to a caller-supplied
 * two-argument callback. It passes false and the localized failure text taken from the player's
 * application context. create copies the callback and player into a fresh instance, and invoke
 * runs that copy's body straight away without suspending.
 */
package unnamed;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import com.fenbenor.app.R;

public final class MusicPlayerErrorNotifier extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Function2 callback;
    public final MusicPlayerController player;

    public MusicPlayerErrorNotifier(Function2 function2, MusicPlayerController musicPlayerController, Continuation continuation) {
        super(2, continuation);
        this.callback = function2;
        this.player = musicPlayerController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MusicPlayerErrorNotifier(this.callback, this.player, continuation);
    }

    @Override // unnamed.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation, then runs its body
        // synchronously and returns Unit whatever the body produced.
        MusicPlayerErrorNotifier musicPlayerErrorNotifier = (MusicPlayerErrorNotifier) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        musicPlayerErrorNotifier.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value carries a failure, so the callback never fires after an
        // upstream error.
        ResultKt.throwOnFailure(obj);
        Function2 suspendFunction2 = this.callback;
        Boolean bool = Boolean.FALSE;
        String string = this.player.appContext.getString(R.string.music_player_info_failed);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // Arguments are a success flag fixed at false and the resolved message string.
        suspendFunction2.invoke(bool, string);
        return Unit.INSTANCE;
    }
}
