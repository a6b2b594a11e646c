/*
 * Two-argument coroutine body that returns MusicPlayerController.resolveMediaUri for the stored
 * repository and key, with no suspension point. create copies both values into a new instance for
 * each completion.
 */
package unnamed;

public final class FetchContinuation extends U10 implements Ar {
    public final MusicPlayerController repository;
    public final String key;

    public FetchContinuation(MusicPlayerController repository, String key, sf continuation) {
        super(2, continuation);
        this.repository = repository;
        this.key = key;
    }

    @Override
    public final sf create(Object value, sf completion) {
        return new FetchContinuation(this.repository, this.key, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a new instance bound to the given completion and runs its body at once, passing
        // b70.a as the resumed value.
        FetchContinuation create = (FetchContinuation) create((Qf) obj, (sf) obj2);
        return create.invokeSuspend(b70.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Rf coroutineSingletons = Rf.COROUTINE_SUSPENDED;
        T9.p0(obj);

        return MusicPlayerController.resolveMediaUri(this.repository, this.key);
    }
}
