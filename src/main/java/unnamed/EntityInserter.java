package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenbenor.app.data.model.LikedSong;
import com.fenbenor.app.data.model.PlaylistImport;
import com.fenbenor.app.data.model.TrashSong;

/**
 * Row inserter for the app tables. Kind 0 inserts trash_songs (an id of 0 lets SQLite assign
 * one), kind 1 liked_songs and kind 2 playlist_imports; liked songs and imports replace an
 * existing row with the same key.
 */
public final class EntityInserter extends EntityInsertionAdapter<Object> {
    public final int kind;

    public EntityInserter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        switch (kind) {
            case 0:
                return "INSERT OR ABORT INTO `trash_songs` (`id`,`videoId`,`title`,`artist`,`thumbnailUrl`,`duration`,`sourcePlaylistName`,`deletedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `liked_songs` (`videoId`,`title`,`artist`,`thumbnailUrl`,`duration`,`addedAt`,`playCount`,`lastPlayedAt`,`tags`,`relatedVideoIds`,`tempo`,`energy`,`dominantFrequency`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `playlist_imports` (`playlistId`,`ytPlaylistId`,`ytSourceTitle`,`ytSourceThumb`,`totalSongs`,`importedSongs`,`skippedSongs`,`status`,`lastContinuation`,`errorMessage`,`startedAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        switch (kind) {
            case 0: {
                TrashSong song = (TrashSong) entity;
                statement.bindLong(1, song.getId());
                statement.bindString(2, song.getVideoId());
                statement.bindString(3, song.getTitle());
                statement.bindString(4, song.getArtist());
                statement.bindString(5, song.getThumbnailUrl());
                statement.bindLong(6, song.getDuration());
                statement.bindString(7, song.getSourcePlaylistName());
                statement.bindLong(8, song.getDeletedAt());
                return;
            }
            case 1: {
                LikedSong song = (LikedSong) entity;
                statement.bindString(1, song.getVideoId());
                statement.bindString(2, song.getTitle());
                statement.bindString(3, song.getArtist());
                statement.bindString(4, song.getThumbnailUrl());
                statement.bindLong(5, song.getDuration());
                statement.bindLong(6, song.getAddedAt());
                statement.bindLong(7, song.getPlayCount());
                statement.bindLong(8, song.getLastPlayedAt());
                statement.bindString(9, song.getTags());
                statement.bindString(10, song.getRelatedVideoIds());
                statement.bindDouble(11, song.getTempo());
                statement.bindDouble(12, song.getEnergy());
                statement.bindDouble(13, song.getDominantFrequency());
                return;
            }
            default: {
                PlaylistImport row = (PlaylistImport) entity;
                statement.bindLong(1, row.getPlaylistId());
                statement.bindString(2, row.getYtPlaylistId());
                statement.bindString(3, row.getYtSourceTitle());
                statement.bindString(4, row.getYtSourceThumb());
                statement.bindLong(5, row.getTotalSongs());
                statement.bindLong(6, row.getImportedSongs());
                statement.bindLong(7, row.getSkippedSongs());
                statement.bindString(8, row.getStatus());
                if (row.getLastContinuation() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, row.getLastContinuation());
                }
                if (row.getErrorMessage() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, row.getErrorMessage());
                }
                statement.bindLong(11, row.getStartedAt());
                statement.bindLong(12, row.getUpdatedAt());
            }
        }
    }
}
