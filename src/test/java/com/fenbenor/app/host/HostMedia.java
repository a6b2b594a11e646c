/*
 * The host's stand-in for the device's media framework, which Robolectric's own shadows don't play: they
 * read no file and keep none. A media extractor that reads the tracks of an MP4 file; a muxer that keeps a
 * raw-audio track as a WAV file (a device writes MP4; ExoPlayer reads either by its content); and the
 * MediaStore provider ("media") with the rows and files that the app inserts, reads and opens.
 */
package com.fenbenor.app.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Every member is static: install registers the MediaStore provider with Robolectric, and the two
 * nested shadow classes stand in for MediaExtractor and MediaMuxer wherever the test configuration
 * applies them.
 */
public final class HostMedia {
    private HostMedia() {}

    /** Registers the MediaStore provider, as the system has it. */
    public static void install() {
        Robolectric.setupContentProvider(Store.class, "media");
    }

    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            // Drops every track registered so far, so a path that was written again is read afresh
            // instead of adding to tracks left from an earlier read.
            ShadowMediaExtractor.reset();
            try {
                // The tracks are registered under this path's DataSource before the super call,
                // which looks tracks up by data source.
                readMp4(path);
            } catch (IOException | RuntimeException notMp4) {
                // no tracks, as a device's extractor finds none in a file it can't read
            }
            super.setDataSource(path);
        }

        /** Each track of the file's moov box: its format from the sample entry, its samples from the chunk tables. */
        private static void readMp4(String path) throws IOException {
            // Each box starts with a 4-byte big-endian size, which includes its 8-byte header,
            // followed by a 4-byte type; ByteBuffer's default big-endian order matches this. Only
            // these 32-bit sizes are read.
            ByteBuffer f = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()));
            int[] moov = box(f, 0, f.limit(), "moov");
            // Walks the children of moov by adding each box's size to reach the next one; only
            // trak boxes are read.
            for (int at = moov[0]; at < moov[1]; at += f.getInt(at)) {
                if (!type(f, at).equals("trak")) continue;
                int[] mdia = box(f, at + 8, at + f.getInt(at), "mdia");
                // The hdlr payload starts with 4 bytes of version and flags and 4 of pre_defined,
                // so the handler type ("soun" or "vide") is read as if a box header started 4
                // bytes into the payload.
                String handler = type(f, box(f, mdia[0], mdia[1], "hdlr")[0] + 4);
                int[] stbl = box(f, mdia[0], mdia[1], "minf");
                stbl = box(f, stbl[0], stbl[1], "stbl");
                // The stsd payload holds version/flags and an entry count before its first sample
                // entry, which is itself a box whose type is the codec's fourcc. Only that first
                // entry is read.
                int entry = box(f, stbl[0], stbl[1], "stsd")[0] + 8;
                String fourcc = type(f, entry);
                // A "sowt" entry becomes raw audio, the one type the muxer shadow writes as WAV.
                // Any other fourcc is prefixed by the handler, so an "mp4a" entry under "soun"
                // becomes "audio/mp4a".
                String mime = fourcc.equals("sowt") ? MediaFormat.MIMETYPE_AUDIO_RAW : (handler.equals("soun") ? "audio/" : "video/") + fourcc;
                // In an audio sample entry the channel count is at +24 and the 16.16 fixed-point
                // rate is at +32, so >>> 16 keeps its integer part. For 44100 Hz the int is
                // 0xAC440000, which is negative, and only the unsigned shift returns 44100. A
                // video entry has width at +32 and height at +34.
                MediaFormat format = handler.equals("soun")
                        ? MediaFormat.createAudioFormat(mime, f.getInt(entry + 32) >>> 16, f.getShort(entry + 24))
                        : MediaFormat.createVideoFormat(mime, f.getShort(entry + 32), f.getShort(entry + 34));
                int stsz = box(f, stbl[0], stbl[1], "stsz")[0], stsc = box(f, stbl[0], stbl[1], "stsc")[0];
                int stco = box(f, stbl[0], stbl[1], "stco")[0];
                ByteArrayOutputStream samples = new ByteArrayOutputStream();
                // Chunks are numbered from 1, and the stco offsets start at payload +8, so chunk 1
                // reads the int at stco + 8.
                for (int chunk = 1, sample = 0; chunk <= f.getInt(stco + 4); chunk++) {
                    int perChunk = 0;
                    // The stsc entries are 12 bytes each (first chunk, samples per chunk,
                    // description index). The loop keeps the samples-per-chunk value of the last
                    // entry whose first chunk is not after this one. With entries (1,4) and (3,2),
                    // chunks 1 and 2 hold 4 samples and chunk 3 holds 2.
                    for (int e = 0; e < f.getInt(stsc + 4) && f.getInt(stsc + 8 + e * 12) <= chunk; e++) perChunk = f.getInt(stsc + 12 + e * 12);
                    int offset = f.getInt(stco + 4 + chunk * 4), size = 0;
                    // A nonzero size at stsz + 4 is the same for every sample. Otherwise each
                    // sample's size comes from the table at stsz + 12, indexed by the running
                    // sample count carried across chunks.
                    for (int s = 0; s < perChunk; s++, sample++) size += f.getInt(stsz + 4) != 0 ? f.getInt(stsz + 4) : f.getInt(stsz + 12 + sample * 4);
                    // The samples of all chunks are joined in chunk order into one byte array,
                    // with no boundaries kept between samples.
                    samples.write(f.array(), offset, size);
                }
                // The extractor shadow takes one byte array per track.
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, samples.toByteArray());
            }
        }

        /** The payload's start and the end of the first box of [type] between [from] and [to]. */
        private static int[] box(ByteBuffer f, int from, int to, String type) {
            for (int at = from; at + 8 <= to; at += f.getInt(at)) {
                if (type(f, at).equals(type)) return new int[] {at + 8, at + f.getInt(at)};
            }
            throw new IllegalArgumentException("no " + type);
        }

        private static String type(ByteBuffer f, int boxStart) {
            return new String(f.array(), boxStart + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }

    @Implements(MediaMuxer.class)
    public static class Muxer {
        private OutputStream out;
        private final List<MediaFormat> formats = new ArrayList<>();
        /**
         * Samples are kept in memory per track, in the same order as formats, until stop writes
         * them.
         */
        private final List<ByteArrayOutputStream> tracks = new ArrayList<>();

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            out = new FileOutputStream(path);
        }

        @Implementation
        protected void __constructor__(FileDescriptor fd, int format) {
            out = new FileOutputStream(fd);
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            formats.add(format);
            tracks.add(new ByteArrayOutputStream());
            // Track indices are the list positions, counted from 0 in the order addTrack is
            // called.
            return tracks.size() - 1;
        }

        @Implementation
        protected void start() {}

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            // Reads by absolute index from info.offset, so the buffer's position is left
            // unchanged.
            for (int i = 0; i < info.size; i++) tracks.get(track).write(data.get(info.offset + i));
        }

        /** The first track: raw audio as a WAV file, anything else as its samples. */
        @Implementation
        protected void stop() throws IOException {
            // Only track 0 reaches the file; any later tracks are buffered but never written.
            byte[] samples = tracks.isEmpty() ? new byte[0] : tracks.get(0).toByteArray();
            if (!formats.isEmpty() && MediaFormat.MIMETYPE_AUDIO_RAW.equals(formats.get(0).getString(MediaFormat.KEY_MIME))) {
                int rate = formats.get(0).getInteger(MediaFormat.KEY_SAMPLE_RATE), channels = formats.get(0).getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                // The 44-byte header is little-endian as WAV requires. The RIFF size is 36 plus
                // the data length, and the fmt chunk is 16 bytes with format 1 (PCM). Byte rate
                // and block align assume 16-bit samples, so 44100 Hz stereo gives a byte rate of
                // 176400 and a block align of 4.
                ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                head.put("RIFF".getBytes()).putInt(36 + samples.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                        .putShort((short) channels).putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2))
                        .putShort((short) 16).put("data".getBytes()).putInt(samples.length);
                out.write(head.array());
            }
            out.write(samples);
            out.flush();
        }

        @Implementation
        protected void release() {}
    }

    /** content://media/<volume>/<audio|video|...>/media[/<id>]: one table, the volumes as one. */
    public static class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lasts only as long as this provider
            // instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media_type TEXT, _display_name TEXT, mime_type TEXT,"
                    + " relative_path TEXT, is_pending INTEGER, _data TEXT)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("media_type", uri.getPathSegments().get(1));
            // The file path is derived from relative_path and _display_name under external
            // storage. openFile later opens this path, and delete removes the file at it.
            row.put("_data", new File(Environment.getExternalStorageDirectory(),
                    values.getAsString("relative_path") + "/" + values.getAsString("_display_name")).getPath());
            return ContentUris.withAppendedId(uri, db.insert("files", null, row));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("files", projection, where(uri, selection), args(uri, args), null, null, sortOrder);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, where(uri, selection), args(uri, args));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Files are deleted before their rows, since the paths are read from the rows that are
            // about to be removed.
            try (Cursor c = query(uri, new String[] {"_data"}, selection, args, null)) {
                while (c.moveToNext()) new File(c.getString(0)).delete();
            }
            return db.delete("files", where(uri, selection), args(uri, args));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                File file = new File(c.getString(0));
                // The parent directories are created so that a write mode can create the file at a
                // new relative path.
                file.getParentFile().mkdirs();
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        private static boolean isItem(Uri uri) {
            // A trailing all-digit segment, as added by insert, marks a single row.
            return uri.getLastPathSegment().matches("\\d+");
        }

        private static String where(Uri uri, String selection) {
            // The caller's selection is parenthesized so that an OR inside it cannot widen the
            // media_type and _id filter. For .../audio/media/7 with "is_pending = ?" the clause
            // becomes "media_type = ? AND _id = ? AND (is_pending = ?)".
            return "media_type = ?" + (isItem(uri) ? " AND _id = ?" : "") + (selection == null ? "" : " AND (" + selection + ")");
        }

        private static String[] args(Uri uri, String[] args) {
            // The placeholder values follow the clause order of where: the media type, then the id
            // when present, then the caller's args. The example for where gives ["audio", "7",
            // "0"] when args is {"0"}.
            List<String> all = new ArrayList<>(List.of(uri.getPathSegments().get(1)));
            if (isItem(uri)) all.add(uri.getLastPathSegment());
            if (args != null) all.addAll(Arrays.asList(args));
            return all.toArray(new String[0]);
        }
    }
}
