package unnamed;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenbenor.app.data.model.PlaylistSong;

/** Updates a playlist_songs row, matched by its id, with every field of the entity. */
public final class EntityUpdater extends EntityDeletionOrUpdateAdapter<Object> {
    public final int kind;

    public EntityUpdater(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        return "UPDATE OR ABORT `playlist_songs` SET `id` = ?,`playlistId` = ?,`videoId` = ?,`title` = ?,`artist` = ?,`thumbnailUrl` = ?,`duration` = ?,`position` = ? WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        PlaylistSong song = (PlaylistSong) entity;
        SongInserter.bindSong(statement, song);
        statement.bindLong(9, song.getId());
    }
}
