/*
 * Keeps the suspended state of FenbeNorService.loadAutoplayQueue between resumptions.
 * invokeSuspend records the value it was resumed with, then re-enters loadAutoplayQueue on the
 * same service and passes itself, so that call can continue from label.
 */
package unnamed;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

import com.fenbenor.app.service.FenbeNorService;

import java.util.Iterator;
import java.util.List;

public final class AutoplayQueueContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public Iterator iterator;
    public List items;
    public String text;
    public FenbeNorService service;
    /**
     * The service whose loadAutoplayQueue is re-entered on every resumption; it is set once, in
     * the constructor.
     */
    public final FenbeNorService serviceRef;

    public AutoplayQueueContinuation(FenbeNorService serviceRef, Continuation completion) {
        super(completion);
        this.serviceRef = serviceRef;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this continuation as resumed before re-entering the suspend call.
        this.label |= Integer.MIN_VALUE;
        return this.serviceRef.loadAutoplayQueue(null, false, this);
    }
}
