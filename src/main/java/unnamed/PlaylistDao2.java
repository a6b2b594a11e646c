package unnamed;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Reusable playlist statements, by kind: 2 deletes a song by id, 3 sets a song's position
 * (position, id), 4 renames a playlist (name, id), 5 deletes a playlist by id, 6 deletes the songs
 * of a playlist, 7 deletes every playlist and 8 every playlist song.
 */
public final class PlaylistDao2 extends SharedSQLiteStatement {
    public final int kind;

    public PlaylistDao2(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        switch (kind) {
            case 2:
                return "DELETE FROM playlist_songs WHERE id = ?";
            case 3:
                return "UPDATE playlist_songs SET position = ? WHERE id = ?";
            case 4:
                return "UPDATE playlists SET name = ? WHERE id = ?";
            case 5:
                return "DELETE FROM playlists WHERE id = ?";
            case 6:
                return "DELETE FROM playlist_songs WHERE playlistId = ?";
            case 7:
                return "DELETE FROM playlists";
            default:
                return "DELETE FROM playlist_songs";
        }
    }
}
