// Host stand-in (tests and start only): Android's media library at authority "media", kept in an in-memory SQLite DB and filled by the scanner with tags read by jaudiotagger.
package com.torriro.eq.booster.offline.music.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Answers the audio, artists, albums and album queries of MediaLibrary, the scanner's scan_file
 * call (a file that is gone or unreadable leaves the library), and the player's durations.
 */
public class MediaProvider extends ContentProvider implements ShadowMediaPlayer.MediaInfoProvider {
    private static final Logger TAG_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        TAG_LOG.setLevel(Level.OFF);
    }

    private static final int AUDIO = 1;
    private static final int ARTISTS = 2;
    private static final int ALBUMS = 3;
    private static final int ALBUM = 4;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        matcher.addURI(MediaStore.AUTHORITY, "external/audio/media", AUDIO);
        matcher.addURI(MediaStore.AUTHORITY, "external/audio/artists", ARTISTS);
        matcher.addURI(MediaStore.AUTHORITY, "external/audio/albums", ALBUMS);
        matcher.addURI(MediaStore.AUTHORITY, "external/audio/albums/#", ALBUM);

        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
                + " title_key TEXT, artist TEXT, artist_key TEXT, artist_id INTEGER, album TEXT, album_key TEXT,"
                + " album_id INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE artist_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
        db.execSQL("CREATE TABLE album_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE, album_art TEXT)");
        // Artists and albums are those of the audio rows, so they go when their last song goes.
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                + " COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, audio.album AS album, album_key, artist,"
                + " album_art, COUNT(*) AS numsongs FROM audio JOIN album_ids ON album_ids._id = album_id"
                + " GROUP BY album_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case AUDIO:
                return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
            case ARTISTS:
                return db.query("artists", projection, selection, selectionArgs, null, null, sortOrder);
            case ALBUMS:
                return db.query("albums", projection, selection, selectionArgs, null, null, sortOrder);
            case ALBUM:
                return db.query("albums", projection, "_id = ?", new String[]{uri.getLastPathSegment()},
                        null, null, sortOrder);
        }
        return null;
    }

    // MediaScannerConnection.scanFile reaches the provider as MediaStore.scanFile's call.
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        result.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        return result;
    }

    /**
     * Adds or refreshes the file's row from its tags and returns its uri; a file that is gone or
     * that jaudiotagger cannot read as audio is removed and gives null.
     */
    public synchronized Uri scan(File file) {
        String path = file.getAbsolutePath();
        AudioFile audioFile;
        try {
            audioFile = AudioFileIO.read(file);
        } catch (Exception e) {
            db.delete("audio", "_data = ?", new String[]{path});
            return null;
        }
        Tag tag = audioFile.getTag();
        String name = file.getName();
        String title = field(tag, FieldKey.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        String artist = field(tag, FieldKey.ARTIST, "<unknown>");
        // Like Android, a song without an album tag is put in an album named after its folder.
        String album = field(tag, FieldKey.ALBUM, file.getParentFile().getName());
        long albumId = idOf("album_ids", "album", album);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ARTIST_KEY, artist.toLowerCase());
        values.put(MediaStore.Audio.Media.ARTIST_ID, idOf("artist_ids", "artist", artist));
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_KEY, album.toLowerCase());
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.Audio.Media.DURATION,
                (int) Math.round(audioFile.getAudioHeader().getPreciseTrackLength() * 1000));
        if (db.update("audio", values, "_data = ?", new String[]{path}) == 0) {
            db.insert("audio", null, values);
        }

        // Embedded cover art is kept as a file, named by the album id, as the album's art.
        Artwork artwork = tag == null ? null : tag.getFirstArtwork();
        if (artwork != null) {
            File art = new File(getContext().getCacheDir(), "albumart/" + albumId);
            art.getParentFile().mkdirs();
            try {
                Files.write(art.toPath(), artwork.getBinaryData());
                ContentValues artValues = new ContentValues();
                artValues.put(MediaStore.Audio.Albums.ALBUM_ART, art.getAbsolutePath());
                db.update("album_ids", artValues, "_id = ?", new String[]{String.valueOf(albumId)});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                DatabaseUtils.longForQuery(db, "SELECT _id FROM audio WHERE _data = ?", new String[]{path}));
    }

    private static String field(Tag tag, FieldKey key, String fallback) {
        String value = tag == null ? null : tag.getFirst(key).trim();
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    // The id of the artist or album named value, made on first sight.
    private long idOf(String table, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return DatabaseUtils.longForQuery(db, "SELECT _id FROM " + table + " WHERE " + column + " = ?",
                new String[]{value});
    }

    // The player knows a data source's duration when it is a song of the library.
    @Override
    public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
        Cursor cursor = db.query("audio", new String[]{"_data", "duration"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (DataSource.toDataSource(cursor.getString(0)).equals(dataSource)) {
                    return new ShadowMediaPlayer.MediaInfo(cursor.getInt(1), 0);
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (matcher.match(uri) != AUDIO) {
            return 0;
        }
        return db.delete("audio", selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
