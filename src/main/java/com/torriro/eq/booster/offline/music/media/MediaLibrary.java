/*
 * Reads audio tracks, artists and albums from the Android MediaStore external content provider and
 * turns each row into a Music, Artist or Album bean. The four track queries share one body. It
 * skips rows of one minute or less and rows whose file is missing, looks up album art with a
 * second query per track, and maps "<unknown>" or empty titles and authors to the localized
 * unknown string. Each method closes its cursor in finally and catches every exception. It then
 * returns whatever it gathered before the failure, which may be an empty list.
 */
package com.torriro.eq.booster.offline.music.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.bean.Album;
import com.torriro.eq.booster.offline.music.bean.Artist;
import com.torriro.eq.booster.offline.music.bean.Music;

import java.io.File;
import java.util.ArrayList;

public final class MediaLibrary {

	/**
	 * Sorted by plain TITLE, while the album, artist and search queries sort by TITLE_KEY.
	 */
	public static ArrayList<Music> queryMusic(Context context) {
		ArrayList<Music> arrayList = new ArrayList<>();
		Cursor cursor = null;
		try {
			String sortOrder = MediaStore.Audio.AudioColumns.TITLE;
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null, null, null, sortOrder);
			// A null cursor from query throws here, and the catch below then returns the
			// still-empty list.
			while (cursor.moveToNext()) {
				// Duration is in milliseconds, so only tracks longer than one minute pass: 60000
				// is dropped, 60001 kept.
				if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 60000) {
					String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					// Rows whose DATA path does not exist on disk right now are skipped.
					if (!new File(data).exists())
						continue;
					Music music = new Music();
					music.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
					music.author = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					music.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					music.lrc = null;
					int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					// One extra provider query per kept track; an empty string means no art was
					// found.
					music.pic = queryAlbumArt(context.getContentResolver(), albumId);
					music.url = data;
					// Duration is kept as its millisecond count in text, for example 245000
					// becomes "245000".
					music.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))+"";
					// Both checks map "<unknown>" and empty text to R.string.unknown; the author
					// check is written so a null ARTIST stays null instead of throwing.
					if (music.title.equals("<unknown>") || music.title.equals("")) {
						music.title = context.getString(R.string.unknown);
					}
					if ("<unknown>".equals(music.author) || "".equals(music.author)) {
						music.author = context.getString(R.string.unknown);
					}
					arrayList.add(music);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return arrayList;
	}

	private static String queryAlbumArt(ContentResolver resolver, int albumId) {
		String pic = "";
		Cursor cursor = null;
		try {
			// Appends the album id to the albums content URI, so album 12 is looked up at that URI
			// followed by "/12".
			cursor = resolver.query(Uri.parse(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.toString() +
							File.separator + albumId),
					new String[]{MediaStore.Audio.Albums.ALBUM_ART}, null, null, null);
			if (cursor.moveToNext()) {
				// ALBUM_ART is the only projected column, hence index 0; with no row the ""
				// default is returned.
				pic = cursor.getString(0);
			}
		} catch (Exception e) {
			// A failure is logged with the album id, and the empty default is returned.
			Logger.log(albumId + " has no cover e=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pic;
	}

	public static ArrayList<Artist> queryArtists(Context context) {
		ArrayList<Artist> arrayList = new ArrayList<>();
		Cursor cursor = null;
		try {
			String sortOrder = MediaStore.Audio.Artists.ARTIST_KEY;
			cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
					null, null, null, sortOrder);
			while (cursor.moveToNext()) {
				Artist artist = new Artist();
				artist.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
				artist.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
				// Empty names become the literal "<unknown>", not the localized string the track
				// queries use; artists are not filtered by track length or file presence.
				if (artist.title.equals("")) {
					artist.title = "<unknown>";
				}
				arrayList.add(artist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return arrayList;
	}

	public static ArrayList<Album> queryAlbums(Context context) {
		ArrayList<Album> arrayList = new ArrayList<>();
		Cursor cursor = null;
		try {
			String sortOrder = MediaStore.Audio.Albums.ALBUM_KEY;
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					null, null, null, sortOrder);
			while (cursor.moveToNext()) {
				Album album = new Album();
				album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
				album.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
				album.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
				// Album art comes straight from this row, so album lists need no per-row
				// queryAlbumArt call.
				album.pic = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
				// Same literal "<unknown>" fallback as queryArtists.
				if (album.title.equals("")) {
					album.title = "<unknown>";
				}
				arrayList.add(album);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * Selects tracks whose ALBUM_ID equals albumId, placed in the selection text as given;
	 * filtering and name fallbacks match queryMusic.
	 */
	public static ArrayList<Music> queryMusicByAlbum(Context context, String albumId) {
		ArrayList<Music> arrayList = new ArrayList<>();
		Cursor cursor = null;
		try {
			String sortOrder = MediaStore.Audio.AudioColumns.TITLE_KEY;
			String selection = MediaStore.Audio.AudioColumns.ALBUM_ID + "=" + albumId;
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, sortOrder);
			while (cursor.moveToNext()) {
				if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 60000) {
					String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					if (!new File(data).exists())
						continue;
					Music music = new Music();
					music.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
					music.author = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					music.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					music.lrc = null;
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					music.pic = queryAlbumArt(context.getContentResolver(), id);
					music.url = data;
					music.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))+"";
					if (music.title.equals("<unknown>") || music.title.equals("")) {
						music.title = context.getString(R.string.unknown);
					}
					if ("<unknown>".equals(music.author) || "".equals(music.author)) {
						music.author = context.getString(R.string.unknown);
					}
					arrayList.add(music);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * Same as queryMusicByAlbum, but selects on ARTIST_ID.
	 */
	public static ArrayList<Music> queryMusicByArtist(Context context, String artistId) {
		ArrayList<Music> arrayList = new ArrayList<>();
		Cursor cursor = null;
		try {
			String sortOrder = MediaStore.Audio.AudioColumns.TITLE_KEY;
			String selection = MediaStore.Audio.AudioColumns.ARTIST_ID + "=" + artistId;
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, sortOrder);
			while (cursor.moveToNext()) {
				if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 60000) {
					String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					if (!new File(data).exists())
						continue;
					Music music = new Music();
					music.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
					music.author = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					music.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					music.lrc = null;
					int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					music.pic = queryAlbumArt(context.getContentResolver(), albumId);
					music.url = data;
					music.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))+"";
					if (music.title.equals("<unknown>") || music.title.equals("")) {
						music.title = context.getString(R.string.unknown);
					}
					if ("<unknown>".equals(music.author) || "".equals(music.author)) {
						music.author = context.getString(R.string.unknown);
					}
					arrayList.add(music);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * Matches tracks whose artist or title contains query anywhere, ordered by TITLE_KEY.
	 */
	public static ArrayList<Music> searchMusic(Context context, String query) {
		ArrayList<Music> arrayList = new ArrayList<>();
		Cursor cursor = null;
		try {
			String sortOrder = MediaStore.Audio.AudioColumns.TITLE_KEY;
			String selection = MediaStore.Audio.AudioColumns.ARTIST + " like ?" +
					" OR " +
					MediaStore.Audio.AudioColumns.TITLE + " like ?";
			// The query is bound as a LIKE argument, so "rain" becomes "%rain%" for both
			// placeholders, and % or _ typed in query still act as wildcards.
			String[] selectionArgs = new String[]{"%" + query + "%", "%" + query + "%"};
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);
			// Duration, file-existence and unknown-name handling are the same as in queryMusic.
			while (cursor.moveToNext()) {
				if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 60000) {
					String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					if (!new File(data).exists())
						continue;
					Music music = new Music();
					music.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
					music.author = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					music.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					music.lrc = null;
					int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					music.pic = queryAlbumArt(context.getContentResolver(), albumId);
					music.url = data;
					music.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))+"";
					if (music.title.equals("<unknown>") || music.title.equals("")) {
						music.title = context.getString(R.string.unknown);
					}
					if ("<unknown>".equals(music.author) || "".equals(music.author)) {
						music.author = context.getString(R.string.unknown);
					}
					arrayList.add(music);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return arrayList;
	}
}
