package unnamed;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Reusable liked_songs statements. Kind 0 deletes a song by videoId; kind 1 stamps a play
 * (lastPlayedAt = ?, playCount + 1) on a videoId.
 */
public final class EntityStatement extends SharedSQLiteStatement {
    public final int kind;

    public EntityStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM liked_songs WHERE videoId = ?";
            default:
                return "UPDATE liked_songs SET lastPlayedAt = ?, playCount = playCount + 1 WHERE videoId = ?";
        }
    }
}
