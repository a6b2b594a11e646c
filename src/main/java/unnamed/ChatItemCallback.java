package unnamed;

/**
 * One row of the playlists tab (TrackListAdapter2): a local playlist with its song count and
 * cover, plus the progress of a YouTube import that fills it.
 */
public final class ChatItemCallback {
    public final long id;
    public final String title;
    public final long createdAt;
    public final int trackCount;
    public final String coverUrl;
    // Import state: "running", "pending", "paused", "failed" or null when the playlist is not
    // being imported.
    public final String status;
    public final int importedCount;
    public final int importTotal;

    public ChatItemCallback(long id, String title, long createdAt, int trackCount, String coverUrl,
                            String status, int importedCount, int importTotal) {
        this.id = id;
        this.title = title;
        this.createdAt = createdAt;
        this.trackCount = trackCount;
        this.coverUrl = coverUrl;
        this.status = status;
        this.importedCount = importedCount;
        this.importTotal = importTotal;
    }

    public ChatItemCallback(long id, String title, long createdAt, int trackCount, String coverUrl) {
        this(id, title, createdAt, trackCount, coverUrl, null, 0, 0);
    }
}
