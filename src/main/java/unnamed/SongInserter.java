package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenbenor.app.data.model.Playlist;
import com.fenbenor.app.data.model.PlaylistSong;

/**
 * Playlist inserters. Kind 2 writes playlists (replacing a row with the same id); kind 3 inserts
 * playlist_songs and fails on an existing id, which lets the upsert fall back to an update.
 */
public final class SongInserter extends EntityInsertionAdapter<Object> {
    public final int kind;

    public SongInserter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        if (kind == 2) {
            return "INSERT OR REPLACE INTO `playlists` (`id`,`name`,`createdAt`) VALUES (?,?,?)";
        }
        return "INSERT INTO `playlist_songs` (`id`,`playlistId`,`videoId`,`title`,`artist`,`thumbnailUrl`,`duration`,`position`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        if (kind == 2) {
            Playlist playlist = (Playlist) entity;
            statement.bindLong(1, playlist.getId());
            statement.bindString(2, playlist.getName());
            statement.bindLong(3, playlist.getCreatedAt());
            return;
        }
        bindSong(statement, (PlaylistSong) entity);
    }

    /** The eight playlist_songs columns in table order (EntityUpdater binds the same, then the id). */
    static void bindSong(SupportSQLiteStatement statement, PlaylistSong song) {
        statement.bindLong(1, song.getId());
        statement.bindLong(2, song.getPlaylistId());
        statement.bindString(3, song.getVideoId());
        statement.bindString(4, song.getTitle());
        statement.bindString(5, song.getArtist());
        statement.bindString(6, song.getThumbnailUrl());
        statement.bindLong(7, song.getDuration());
        statement.bindLong(8, song.getPosition());
    }
}
