/*
 * Coroutine body run on PlayerActivity once a playlist addition is done; create, invoke and
 * invokeSuspend follow the usual SuspendLambda order, and nothing in the body suspends.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;

import android.widget.Toast;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.Playlist;
import com.fenbenor.app.ui.PlayerActivity;

/**
 * Shows a short toast built from player_added_to_playlist and the playlist name.
 */
public final class ShowPlaylistAddedToast extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerActivity activity;
    public final Playlist playlist;

    public ShowPlaylistAddedToast(PlayerActivity playerActivity, Playlist playlist, Continuation continuation) {
        super(2, continuation);
        this.activity = playerActivity;
        this.playlist = playlist;
    }

    /**
     * Copies the captured activity and playlist into a new instance for continuation; the scope
     * argument is unused.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowPlaylistAddedToast(this.activity, this.playlist, continuation);
    }

    /**
     * Runs the new instance immediately with Unit and returns Unit whatever invokeSuspend gives
     * back.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ShowPlaylistAddedToast showPlaylistAddedToast = (ShowPlaylistAddedToast) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        showPlaylistAddedToast.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result in obj is rethrown before the toast is built.
        kotlin.ResultKt.throwOnFailure(obj);
        PlayerActivity playerActivity = this.activity;
        // The playlist name fills the string's format argument; duration 0 is passed straight to
        // makeText.
        Toast.makeText(playerActivity, playerActivity.getString(R.string.player_added_to_playlist, this.playlist.getName()), 0).show();
        return kotlin.Unit.INSTANCE;
    }
}
