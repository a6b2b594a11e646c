/*
 * Holds the suspended state of FenbeNorService.buildArtistSongs. On resumption, invokeSuspend
 * stores the result, sets the sign bit of label and calls buildArtistSongs again with itself,
 * passing null as the first argument.
 */
package unnamed;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

import com.fenbenor.app.service.FenbeNorService;

public final class ArtistSongsContinuation extends ContinuationImpl {
    public FenbeNorService cachedService;
    public Object result;
    public int label;
    public final FenbeNorService service;
    public String artist;

    public ArtistSongsContinuation(FenbeNorService service, Continuation completion) {
        super(completion);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells buildArtistSongs that it is being re-entered with this continuation
        // rather than called fresh.
        this.label |= Integer.MIN_VALUE;
        return this.service.buildArtistSongs(null, this);
    }
}
