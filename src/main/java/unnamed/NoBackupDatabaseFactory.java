/*
 * One holder object serving four interfaces, each of which casts delegate to the type it needs: a
 * Context for opening databases, a FunctionDispatcher for events, a SongRepository for execute,
 * and a VideoSource for frames. An instance therefore works only through the interface matching
 * what it was built with; the others throw ClassCastException.
 */
package unnamed;

import android.content.Context;

import com.fenbenor.app.FenbeNorApp;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

public final class NoBackupDatabaseFactory implements VideoSink, EventSink, Transformer2, Executable {
    public final Object delegate;

    public NoBackupDatabaseFactory(Object target) {
        this.delegate = target;
    }

    @Override
    public DatabaseOpenHelper transform(DatabaseConfiguration configuration) {
        Context context = (Context) this.delegate;
        DatabaseCallback callback = configuration.callback;
        Nc.r(callback, "callback");
        String dbName = configuration.name;
        // The helper is opened by name in the no-backup directory, so a name is required; both
        // null and empty fail.
        if (dbName == null || dbName.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new FrameworkOpenHelper(context, dbName, callback, true, true);
    }

    @Override
    public void dispatch(Object event) {
        int flags = FenbeNorApp.INITIAL_STATE;
        FunctionDispatcher dispatch2 = (FunctionDispatcher) this.delegate;
        dispatch2.invoke(event);
    }

    @Override
    public Object execute() {
        SongRepository repo = (SongRepository) this.delegate;
        for (BackendContext context : (Iterable<BackendContext>) ((UU) repo.store).h(new StoreFunction(5))) {
            repo.scheduler.schedule(context, 1, false);
        }
        return null;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        VideoSource.b((VideoSource) this.delegate, frame);
    }
}
