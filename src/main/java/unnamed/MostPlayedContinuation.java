/*
 * Continuation object for FenbeNorService.buildMostPlayed. It carries the resume label, the last
 * result and a saved service reference between suspensions.
 */
package unnamed;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

import com.fenbenor.app.service.FenbeNorService;

public final class MostPlayedContinuation extends ContinuationImpl {
    public FenbeNorService savedService;
    public Object result;
    public int label;
    public final FenbeNorService service;

    public MostPlayedContinuation(FenbeNorService service, Continuation completion) {
        super(completion);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Passes this same object back in, so the method can read label and result from it and
        // continue.
        return service.buildMostPlayed(this);
    }
}
