/*
 * A one-shot Kotlin coroutine body that loads the current track's thumbnail into a given
 * FrameLayout through MainActivity. It reads the now-playing value from the running service's
 * music player at the moment it runs, not by collecting the flow. create copies the activity and
 * layout into a fresh instance, and invoke runs it synchronously.
 */
package unnamed;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.StateFlow;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import android.widget.FrameLayout;

import com.fenbenor.app.data.model.NowPlaying;
import com.fenbenor.app.service.FenbeNorService;
import com.fenbenor.app.ui.MainActivity;

public final class ThumbnailLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MainActivity activity;
    public final FrameLayout layout;

    public ThumbnailLoader(MainActivity mainActivity, FrameLayout frameLayout, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.layout = frameLayout;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ThumbnailLoader(this.activity, this.layout, continuation);
    }

    @Override // unnamed.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        // Runs a copy bound to the new continuation straight away and always returns Unit.
        ThumbnailLoader loader = (ThumbnailLoader) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        FenbeNorService fenbeNorService = FenbeNorService.instance;
        MusicPlayerController musicPlayer;
        StateFlow nowPlayingFlow;
        // Any missing link (no service instance, no player, no flow) yields null instead of
        // throwing, so the loader quietly does nothing when playback is not set up.
        NowPlaying value = (fenbeNorService == null || (musicPlayer = fenbeNorService.getMusicPlayer()) == null || (nowPlayingFlow = musicPlayer.getNowPlayingFlow()) == null) ? null : (NowPlaying) nowPlayingFlow.getValue();
        String thumbnailUrl;
        // An empty thumbnail URL is skipped, so loadThumbnail only ever receives a non-empty
        // string.
        if (value != null && (thumbnailUrl = value.getThumbnailUrl()).length() > 0) {
            this.activity.loadThumbnail(this.layout, thumbnailUrl);
        }
        return Unit.INSTANCE;
    }
}
