/*
 * Coroutine body that saves a named list through RecommendationsCache, passing the activity along.
 * create copies the captured activity, name and list into a new instance bound to the given
 * continuation. invoke builds that instance and runs its body at once. invokeSuspend checks the
 * incoming result, performs the save and finishes with Unit.
 */
package unnamed;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import com.google.gson.Gson;
import com.fenbenor.app.ui.MainActivity;

import java.util.List;

public final class JsonSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final List items;
    public final String name;

    public JsonSaveCoroutine(Continuation continuation, MainActivity mainActivity, String str, List list) {
        super(2, continuation);
        this.activity = mainActivity;
        this.items = list;
        this.name = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        List list = this.items;
        String str = this.name;
        return new JsonSaveCoroutine(continuation, this.activity, str, list);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        JsonSaveCoroutine coroutine = (JsonSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body has no suspension point, so this one call runs the save to completion; its
        // return value is ignored and Unit is returned instead.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineUtils.throwOnFailure(obj);
        Gson gson = RecommendationsCache.gson;
        RecommendationsCache.save(this.activity, this.name, this.items);
        return Unit.INSTANCE;
    }
}
