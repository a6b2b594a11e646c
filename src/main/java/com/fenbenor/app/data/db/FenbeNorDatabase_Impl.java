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

import unnamed.CacheDao;
import unnamed.DatabaseConfig;
import unnamed.JsonReaderErrors;
import unnamed.OpenDelegate;
import unnamed.OpenHelper;
import unnamed.OpenHelperConfig;
import unnamed.ParticleSystem;
import unnamed.PlaylistDao;
import unnamed.TableChangeTracker;
import unnamed.TrashDao;

public final class FenbeNorDatabase_Impl extends FenbeNorDatabase {

    public volatile ParticleSystem likedSongsDao;

    public volatile PlaylistDao playlistDao;

    public volatile CacheDao playlistSongDao;

    public volatile TrashDao trashDao;

    @Override
    public final TableChangeTracker createTableChangeTracker() {
        HashMap map = new HashMap(0);
        HashMap map2 = new HashMap(0);
        return new TableChangeTracker(this, map, map2, "liked_songs", "playlists", "playlist_songs", "playlist_imports", "trash_songs");
    }

    @Override
    public final OpenHelper createOpenHelper(DatabaseConfig config) {
        JsonReaderErrors jsonReaderErrors = new JsonReaderErrors(config, new OpenDelegate(this), "e7e6230d63c4e9f96c8856e1787e92d2", "14b77259d812d374be4ab8852c27d856");
        Context context = config.context;
        // The helper comes from the config's factory and is not built here. The two false flags go
        // straight into OpenHelperConfig.
        return config.openHelperFactory.create(new OpenHelperConfig(context, config.name, jsonReaderErrors, false, false));
    }

    @Override
    public final List getMigrations(LinkedHashMap linkedHashMap) {
        return new ArrayList();
    }

    @Override
    public final Set getMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getDaoConverters() {
        HashMap map = new HashMap();
        map.put(ParticleSystem.class, Collections.emptyList());
        map.put(PlaylistDao.class, Collections.emptyList());
        map.put(CacheDao.class, Collections.emptyList());
        map.put(TrashDao.class, Collections.emptyList());
        return map;
    }

    @Override // com.fenbenor.app.data.db.FenbeNorDatabase
    public final ParticleSystem getLikedSongsDao() {
        ParticleSystem particleSystem;
        if (this.likedSongsDao != null) {
            return this.likedSongsDao;
        }
        // All four getters lock on this, so first-time creation of one DAO briefly blocks the
        // others' first creation.
        synchronized (this) {
            if (this.likedSongsDao == null) {
                this.likedSongsDao = new ParticleSystem(this);
            }
            particleSystem = this.likedSongsDao;
        }
        return particleSystem;
    }

    @Override // com.fenbenor.app.data.db.FenbeNorDatabase
    public final PlaylistDao getPlaylistDao() {
        PlaylistDao playlistDao;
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
