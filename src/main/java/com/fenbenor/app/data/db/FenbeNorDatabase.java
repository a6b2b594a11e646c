package com.fenbenor.app.data.db;

import unnamed.CacheDao;
import unnamed.ParticleSystem;
import unnamed.PlaylistDao;
import unnamed.SqliteDatabase;
import unnamed.TabIndicatorHelper;
import unnamed.TrashDao;

public abstract class FenbeNorDatabase extends SqliteDatabase {
    /**
     * Volatile, so a reference written by one thread is seen fully by other threads.
     */
    public static volatile FenbeNorDatabase instance;
    public static final TabIndicatorHelper lock = new TabIndicatorHelper();

    public abstract ParticleSystem getLikedSongsDao();

    public abstract PlaylistDao getPlaylistDao();

    public abstract CacheDao getPlaylistSongDao();

    public abstract TrashDao getTrashDao();
}
