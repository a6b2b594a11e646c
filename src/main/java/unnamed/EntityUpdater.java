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
        statement.bindLong(1, song.getId());
        statement.bindLong(2, song.getPlaylistId());
        statement.bindString(3, song.getVideoId());
        statement.bindString(4, song.getTitle());
        statement.bindString(5, song.getArtist());
        statement.bindString(6, song.getThumbnailUrl());
        statement.bindLong(7, song.getDuration());
        statement.bindLong(8, song.getPosition());
        statement.bindLong(9, song.getId());
    }
}
