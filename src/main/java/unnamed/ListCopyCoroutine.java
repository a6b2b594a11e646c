/*
 * Wraps a one-argument suspend lambda over a captured ArrayList. invoke builds a fresh instance
 * bound to the given Continuation and runs invokeSuspend, which returns whatever Nc.q0 gives for
 * the list.
 */
package unnamed;

import java.util.ArrayList;

public final class ListCopyCoroutine extends ArityLambda implements Function1 {
    public final ArrayList items;

    public ListCopyCoroutine(ArrayList arrayList, Continuation continuation) {
        super(1, continuation);
        this.items = arrayList;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new ListCopyCoroutine(this.items, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((ListCopyCoroutine) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        T9.p0(obj);
        return Nc.q0(this.items);
    }
}
