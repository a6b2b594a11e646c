/*
 * Keeps the suspended progress of FenbeNorService.buildArtistList: each resume re-enters
 * buildArtistList with this same object, which carries the result and state back into the call.
 */
package unnamed;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

import com.fenbenor.app.service.FenbeNorService;

public final class ArtistListContinuation extends ContinuationImpl {

    public FenbeNorService serviceRef;

    public final FenbeNorService service;


    public Object result;

    public int state;

    public ArtistListContinuation(FenbeNorService fenbeNorService, Continuation continuation) {
        super(continuation);
        this.service = fenbeNorService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of state while keeping its lower bits, before this object is handed
        // back to buildArtistList.
        this.state |= Integer.MIN_VALUE;
        return this.service.buildArtistList(this);
    }
}
