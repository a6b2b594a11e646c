/*
 * Abstract Room database that declares four DAO getters and, for each, a lowercase accessor that
 * forwards to it. The shared instance is obtained through getInstance, which hands the context to
 * the static holder. Both playlistSongDao() and playlistImportDao() return the same CacheDao.
 */
package com.fenbenor.app.data.db;

import android.content.Context;

import androidx.room.RoomDatabase;

import unnamed.CacheDao;
import unnamed.LikedSongDao;
import unnamed.PlaylistDao;
import unnamed.TabIndicatorHelper;
import unnamed.TrashDao;

public abstract class FenbeNorDatabase extends RoomDatabase {
    public static volatile FenbeNorDatabase instance;
    /**
     * Companion refers to this same object, so both names reach one holder.
     */
    public static final TabIndicatorHelper lock = new TabIndicatorHelper();
    /** Java callers reach the singleton holder under this name too. */
    public static final TabIndicatorHelper Companion = lock;

    /**
     * Delegates entirely to the holder, so the instance is created or reused by it, not by this
     * class.
     */
    public static FenbeNorDatabase getInstance(Context context) {
        return lock.getDatabase(context);
    }

    public abstract LikedSongDao getLikedSongsDao();

    public abstract PlaylistDao getPlaylistDao();

    public abstract CacheDao getPlaylistSongDao();

    public abstract TrashDao getTrashDao();

    public LikedSongDao likedSongsDao() {
        return getLikedSongsDao();
    }

    public PlaylistDao playlistDao() {
        return getPlaylistDao();
    }

    /** The playlist-import DAO (the accessor keeps its historical name). */
    public CacheDao playlistSongDao() {
        return getPlaylistSongDao();
    }

    /**
     * Same call as playlistSongDao(). Both names yield whatever single CacheDao getPlaylistSongDao
     * returns.
     */
    public CacheDao playlistImportDao() {
        return getPlaylistSongDao();
    }

    public TrashDao trashDao() {
        return getTrashDao();
    }
}
