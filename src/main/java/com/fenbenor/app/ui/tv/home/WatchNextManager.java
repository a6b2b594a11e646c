/*
 * Maintains a single Watch Next launcher entry for the video now playing, through the platform
 * TvContract content provider. updateNowPlaying builds the program columns. It then updates the
 * remembered row if the stored video id matches and the row still exists; otherwise it deletes the
 * old row, inserts a new one and saves the new row id and video id. removeCurrent deletes the
 * remembered row and clears both keys. The two preference keys are the only state shared across
 * calls, so the stored id may name a row the launcher has already removed, which watchNextExists
 * checks.
 */
package com.fenbenor.app.ui.tv.home;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import unnamed.AbstractBaseRecord;
import unnamed.EmptyBaseWrapper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResultKt;
import unnamed.StringUtils;
import unnamed.WatchNextProgramWrapper;
import android.media.tv.TvContract.WatchNextPrograms;

/**
 * Keeps one entry for the current video in the Watch Next row of the TV launcher. The
 * inserted program id and its video id are remembered in SharedPreferences, so the
 * entry is updated while the same video plays and replaced when another one starts.
 */
public final class WatchNextManager {
    public static final WatchNextManager INSTANCE = new WatchNextManager();

    private static final String DEEP_LINK_BASE = "fenbenor://play/";

    private static final String PREFS_NAME = "fenbenor_prefs";

    /**
     * Row id of the last inserted program. The read default is -1, and any value at or below 0
     * counts as no entry.
     */
    private static final String PREF_WATCH_NEXT_ID = "tv_watch_next_program_id";

    /**
     * Video id the remembered row was inserted for; comparing it with the incoming id chooses
     * between update and replace.
     */
    private static final String PREF_WATCH_NEXT_VIDEO = "tv_watch_next_video_id";

    private static final String TAG = "WatchNextMgr";

    private WatchNextManager() {
    }

    /**
     * Insert or update the Watch Next program for {@code videoId}. An existing entry is
     * updated only if it belongs to the same video; otherwise it is deleted and a new
     * one is inserted. Without a thumbnail URL the video's default thumbnail is used.
     */
    public final void updateNowPlaying(Context context, String videoId, String title, String artist,
                                       String thumbnailUrl, long durationMs, long positionMs) {
        String httpUrl;
        long parseId;
        String str;
        Throwable th;
        SecurityException exc;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(videoId, "videoId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(artist, "artist");
        Intrinsics.checkNotNullParameter(thumbnailUrl, "thumbnailUrl");
        // An empty id returns before the prefs are read, leaving any existing entry and the stored
        // ids as they are.
        if (videoId.length() == 0) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
        long j = sharedPreferences.getLong(PREF_WATCH_NEXT_ID, -1L);
        String string = sharedPreferences.getString(PREF_WATCH_NEXT_VIDEO, "");
        if (string == null) {
            string = "";
        }
        String string2 = thumbnailUrl;
        // An empty thumbnail URL falls back to a default image URL built from the video id.
        if (string2.length() == 0) {
            httpUrl = StringUtils.concat("https://i.ytimg.com/vi/", videoId, "/hqdefault.jpg");
        } else {
            httpUrl = string2;
        }

        // Columns are collected in this record's ContentValues and then handed to
        // WatchNextProgramWrapper, whose toContentValues feeds both the update and the insert.
        AbstractBaseRecord record = new EmptyBaseWrapper();
        Integer tmp = 7;
        ((ContentValues) record.values).put("type", tmp);
        tmp = 0;
        ((ContentValues) record.values).put("watch_next_type", tmp);
        // The engagement time is stamped on every call, so the update path refreshes it too.
        Long tmpRef = System.currentTimeMillis();
        ((ContentValues) record.values).put("last_engagement_time_utc_millis", tmpRef);

        ((ContentValues) record.values).put("title", title);
        ((ContentValues) record.values).put("short_description", artist);
        Uri uri = Uri.parse(httpUrl);
        str = uri == null ? null : uri.toString();
        ((ContentValues) record.values).put("poster_art_uri", str);
        tmp = 0;
        ((ContentValues) record.values).put("poster_art_aspect_ratio", tmp);
        // The launcher opens the entry through this deep link, which carries the video id.
        uri = Uri.parse("fenbenor://play/" + videoId);
        str = uri == null ? null : uri.toString();
        ((ContentValues) record.values).put("intent_uri", str);
        int duration = (int) durationMs;
        // Negative values are stored as 0; for example, durationMs -5 casts to -5 and becomes 0.
        // Playback position below is handled the same way.
        tmp = duration < 0 ? 0 : duration;
        ((ContentValues) record.values).put("duration_millis", tmp);
        int position = (int) positionMs;
        tmp = position < 0 ? 0 : position;
        ((ContentValues) record.values).put("last_playback_position_millis", tmp);

        WatchNextProgramWrapper program = new WatchNextProgramWrapper();
        program.values = (ContentValues) record.values;
        try {
            // The update path needs all three conditions: a stored id above 0, the same video id
            // and the row still present. For example, if row 42 is stored for video A and A is
            // reported again while 42 exists, row 42 gets the new position and the prefs stay
            // untouched.
            if (j > 0L && string.equals(videoId) && watchNextExists(context, j)) {
                ContentResolver contentResolverCR = context.getContentResolver();
                Uri uri2 = ContentUris.withAppendedId(WatchNextPrograms.CONTENT_URI, j);
                contentResolverCR.update(uri2, program.toContentValues(), null, null);
                str = TAG;
                StringBuilder sb = new StringBuilder("Watch Next bumped id=");
                sb.append(j);
                sb.append(" pos=");
                sb.append(positionMs);
                sb.append("ms");
                Log.d(str, sb.toString());
                return;
            }
            // Reached for a different video or a vanished row. The old row is deleted first; a
            // failed delete is ignored so the insert still runs.
            if (j > 0L) {
                try {
                    ContentResolver contentResolverCR5 = context.getContentResolver();
                    Uri uri5 = ContentUris.withAppendedId(WatchNextPrograms.CONTENT_URI, j);
                    contentResolverCR5.delete(uri5, null, null);
                } catch (Exception e3) {
                }
            }
            Uri inserted = context.getContentResolver().insert(WatchNextPrograms.CONTENT_URI, program.toContentValues());
            // A null result means no row was created. The prefs then still hold the previous ids.
            if (inserted == null) {
                return;
            }
            parseId = ContentUris.parseId(inserted);
            // Both keys are written in one edit, so the stored id is paired with the video it was
            // inserted for.
            sharedPreferences.edit()
                    .putLong(PREF_WATCH_NEXT_ID, parseId)
                    .putString(PREF_WATCH_NEXT_VIDEO, videoId)
                    .apply();
            str = TAG;
            StringBuilder parseIdBuilder = new StringBuilder("Watch Next inserted id=");
            parseIdBuilder.append(parseId);
            parseIdBuilder.append(" title=");
            parseIdBuilder.append(title);
            Log.d(str, parseIdBuilder.toString());
            return;
        } catch (SecurityException securityException) {
            exc = securityException;
            StringUtils.logWithPrefix("Watch Next update denied: ", exc.getMessage(), TAG);
            return;
        } catch (Exception e2) {
            th = e2;
        }
        Log.e(TAG, "Watch Next update failed: " + th.getMessage(), th);
    }

    /**
     * Reports whether a row with this id is still in the provider by querying its item URI and
     * checking for a first row. A null cursor or any exception counts as absent.
     */
    private boolean watchNextExists(Context context, long programId) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = ContentUris.withAppendedId(WatchNextPrograms.CONTENT_URI, programId);
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            boolean moved;
            try {
                moved = cursor.moveToNext();
            } catch (Throwable th) {
                // Close the cursor with the failure attached, then rethrow it.
                ResultKt.closeFinally(cursor, th);
                throw th;
            }
            // The success path closes the cursor too, so it is released whether or not moveToNext
            // threw.
            ResultKt.closeFinally(cursor, null);
            return moved;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the remembered entry and forgets it. With no stored id above 0, nothing happens. A
     * failed delete is ignored and both keys are still removed, so a later updateNowPlaying
     * inserts a fresh entry.
     */
    public final void removeCurrent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
        long j = sharedPreferences.getLong(PREF_WATCH_NEXT_ID, -1L);
        if (j <= 0) {
            return;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uriWithAppendedId = ContentUris.withAppendedId(WatchNextPrograms.CONTENT_URI, j);
            contentResolver.delete(uriWithAppendedId, null, null);
        } catch (Exception e) {
        }
        sharedPreferences.edit().remove(PREF_WATCH_NEXT_ID).remove(PREF_WATCH_NEXT_VIDEO).apply();
    }
}
