/*
 * Concrete Room database behind FenbeNorDatabase. Room first calls createInvalidationTracker and
 * createOpenHelper. The OpenDelegate built around this instance then calls onDatabaseOpened, which
 * stores the database and starts change tracking. Each DAO is created lazily on first request and
 * then reused, guarded by double-checked locking on this object. clearAllTables empties all five
 * tables in one transaction and then compacts the file.
 */
package com.fenbenor.app.data.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import unnamed.CacheDao;
import unnamed.LikedSongDao;
import unnamed.OpenDelegate;
import unnamed.PlaylistDao;
import unnamed.TrashDao;

public final class FenbeNorDatabase_Impl extends FenbeNorDatabase {

    /**
     * The DAO fields are volatile so that the getters' unlocked first read sees a fully
     * constructed DAO published by another thread.
     */
    public volatile LikedSongDao likedSongsDao;

    public volatile PlaylistDao playlistDao;

    public volatile CacheDao playlistSongDao;

    public volatile TrashDao trashDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> map = new HashMap<>(0);
        HashMap<String, Set<String>> map2 = new HashMap<>(0);
        // No shadow tables and no views are registered. Five table names are tracked, so writes to
        // any of them notify observers, even though there are only four DAOs.
        return new InvalidationTracker(this, map, map2, "liked_songs", "playlists", "playlist_songs", "playlist_imports", "trash_songs");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper checks these two identity hashes against the ones recorded in an existing
        // database file to decide whether the stored schema matches this one.
        RoomOpenHelper jsonReaderErrors = new RoomOpenHelper(config, new OpenDelegate(this), "e7e6230d63c4e9f96c8856e1787e92d2", "14b77259d812d374be4ab8852c27d856");
        Context context = config.context;
        // The helper comes from the config's factory and is not built here. The two false flags go
        // straight into the helper configuration.
        return config.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, config.name, jsonReaderErrors, false, false));
    }

    /** Called by the open delegate once the database is open: keeps it and starts change tracking. */
    public final void onDatabaseOpened(SupportSQLiteDatabase db) {
        this.mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public final void clearAllTables() {
        // Room's main-thread check throws when this runs on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so a failure part-way rolls back and no
            // table is left half-cleared.
            super.beginTransaction();
            db.execSQL("DELETE FROM `liked_songs`");
            db.execSQL("DELETE FROM `playlists`");
            db.execSQL("DELETE FROM `playlist_songs`");
            db.execSQL("DELETE FROM `playlist_imports`");
            db.execSQL("DELETE FROM `trash_songs`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended in finally so a throwing DELETE cannot leave it open. The
            // checkpoint and VACUUM then run whether the deletes succeeded or not.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped if a caller still holds
            // an outer one.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> linkedHashMap) {
        // Returns no auto-migrations, so any schema change depends on migrations supplied
        // elsewhere.
        return new ArrayList<>();
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO is registered with an empty converter list, meaning none of them needs a type
        // converter.
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(LikedSongDao.class, Collections.emptyList());
        map.put(PlaylistDao.class, Collections.emptyList());
        map.put(CacheDao.class, Collections.emptyList());
        map.put(TrashDao.class, Collections.emptyList());
        return map;
    }

    @Override // com.fenbenor.app.data.db.FenbeNorDatabase
    public final LikedSongDao getLikedSongsDao() {
        LikedSongDao particleSystem;
        // Fast path without the lock. Once the field is set, later calls return it directly.
        if (this.likedSongsDao != null) {
            return this.likedSongsDao;
        }
        synchronized (this) {
            // The field is checked again under the lock, so two threads that both missed the fast
            // path still end up with a single LikedSongDao.
            if (this.likedSongsDao == null) {
                this.likedSongsDao = new LikedSongDao(this);
            }
            particleSystem = this.likedSongsDao;
        }
        return particleSystem;
    }

    @Override // com.fenbenor.app.data.db.FenbeNorDatabase
    public final PlaylistDao getPlaylistDao() {
        PlaylistDao playlistDao;
        // Same double-checked pattern as getLikedSongsDao, here for PlaylistDao.
        if (this.playlistDao != null) {
            return this.playlistDao;
        }
        synchronized (this) {
            if (this.playlistDao == null) {
                this.playlistDao = new PlaylistDao(this);
            }
            playlistDao = this.playlistDao;
        }
        return playlistDao;
    }

    @Override // com.fenbenor.app.data.db.FenbeNorDatabase
    public final CacheDao getPlaylistSongDao() {
        CacheDao cacheDao;
        // This one CacheDao serves both the playlistSongDao() and playlistImportDao() accessors.
        if (this.playlistSongDao != null) {
            return this.playlistSongDao;
        }
        synchronized (this) {
            if (this.playlistSongDao == null) {
                this.playlistSongDao = new CacheDao(this);
            }
            cacheDao = this.playlistSongDao;
        }
        return cacheDao;
    }

    @Override // com.fenbenor.app.data.db.FenbeNorDatabase
    public final TrashDao getTrashDao() {
        TrashDao trashDao;
        // Same lazy double-checked creation, for the TrashDao.
        if (this.trashDao != null) {
            return this.trashDao;
        }
        synchronized (this) {
            if (this.trashDao == null) {
                this.trashDao = new TrashDao(this);
            }
            trashDao = this.trashDao;
        }
        return trashDao;
    }
}
