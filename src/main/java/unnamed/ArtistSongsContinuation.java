package unnamed;

import com.fenbenor.app.service.FenbeNorService;

public final class ArtistSongsContinuation extends vf {
    public FenbeNorService cachedService;
    public Object result;
    public int label;
    public final FenbeNorService service;
    public String artist;

    public ArtistSongsContinuation(FenbeNorService service, sf completion) {
        super(completion);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit of label marks a resume, so buildArtistSongs continues from the
        // state saved here.
        this.label |= Integer.MIN_VALUE;
        return this.service.buildArtistSongs(null, this);
    }
}
