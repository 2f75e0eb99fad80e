/*
 * Singleton access to player.db for songlists and the songs they contain. Each method takes a
 * Context only to build the DatabaseHelper on first use. Songlists live in SONGLIST, and each MENU
 * row links a song id to a list through menu_id, so deleting a list clears both tables. Failed
 * reads return empty lists or false, and every call runs on the caller's thread, including the
 * main thread when called from BaseContentsActivity.
 */
package com.torriro.eq.booster.offline.music.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.bean.Songlist;

import java.util.ArrayList;

public class MusicStore {
    private static MusicStore instance;
    private DatabaseHelper helper = null;

    private MusicStore() {

    }

    /**
     * Creates the store under the class lock the first time; later calls return the same object.
     */
    public static MusicStore getInstance() {
        if (instance == null) {
            synchronized (MusicStore.class) {
                if (instance == null) {
                    instance = new MusicStore();
                }
            }
        }
        return instance;
    }

    /**
     * The first caller's context builds the helper, and contexts passed in later are not used.
     */
    private DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        return helper;
    }

    /**
     * UNIQUE on id plus insert or ignore means an id that already exists keeps its row unchanged.
     */
    public void insertSonglist(Context context, String songlistId, String title) {
        SQLiteDatabase db = getHelper(context).getWritableDatabase();
        db.execSQL("insert or ignore into SONGLIST(id, title) values(?,?)", new String[]{songlistId, title});
    }

    /**
     * Rows are returned unsorted. On a query error, the rows read before the error are returned,
     * which may be none.
     */
    public ArrayList<Songlist> getSonglists(Context context) {
        ArrayList<Songlist> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getHelper(context).getReadableDatabase().rawQuery("select * from SONGLIST", null);
            while (cursor.moveToNext()) {
                Songlist songlist = new Songlist();
                songlist.id = cursor.getString(cursor.getColumnIndex("id"));
                songlist.title = cursor.getString(cursor.getColumnIndex("title"));
                list.add(songlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void renameSonglist(Context context, String songlistId, String title) {
        getHelper(context).getWritableDatabase().execSQL("update SONGLIST set title=? where id=?", new String[]{title, songlistId});
    }

    /**
     * These are two separate statements: the list row is deleted first, then all of its MENU
     * entries.
     */
    public void deleteSonglist(Context context, String songlistId) {
        getHelper(context).getWritableDatabase().execSQL("delete from SONGLIST where id=?", new String[]{songlistId});
        getHelper(context).getWritableDatabase().execSQL("delete from MENU where menu_id=?", new String[]{songlistId});
    }

    /**
     * Looks up the (song id, menu_id) pair first so this method does not add the same song to one
     * list twice. If the lookup throws, shouldInsert becomes true and the insert is tried anyway;
     * insert errors are printed, not thrown.
     */
    public void addSongToSonglist(Context context, String songlistId, Music music) {
        Cursor cursor = null;
        boolean shouldInsert = false;
        try {
            cursor = getHelper(context).getReadableDatabase()
                    .rawQuery("select * from MENU where id=? and menu_id=?", new String[]{music.id, songlistId});
            // Insert only if the song is not in the list yet
            if (cursor.getCount() > 0) {
                shouldInsert = false;
            } else {
                shouldInsert = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            shouldInsert = true;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

                if (shouldInsert) {
                    getHelper(context).getWritableDatabase()
                            .execSQL("insert into MENU(menu_id, id, author, title, lrc, pic, url) values(?,?,?,?,?,?,?)",
                                    new String[]{
                                            songlistId, music.id, music.author, music.title, music.lrc, music.pic, music.url
                                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void removeSongFromSonglist(Context context, String songlistId, String id) {
        getHelper(context).getWritableDatabase().execSQL("delete from MENU where menu_id=? and id=?", new String[]{songlistId, id});
    }

    /**
     * Each Music is rebuilt from the copy of its fields stored in MENU, and the rows are not
     * sorted.
     */
    public ArrayList<Music> getSongs(Context context, String songlistId) {
        ArrayList<Music> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getHelper(context).getReadableDatabase().rawQuery("select * from MENU where menu_id=?", new String[]{songlistId});
            while (cursor.moveToNext()) {
                Music music = new Music();
                music.id = cursor.getString(cursor.getColumnIndex("id"));
                music.author = cursor.getString(cursor.getColumnIndex("author"));
                music.title = cursor.getString(cursor.getColumnIndex("title"));
                music.lrc = cursor.getString(cursor.getColumnIndex("lrc"));
                music.pic = cursor.getString(cursor.getColumnIndex("pic"));
                music.url = cursor.getString(cursor.getColumnIndex("url"));
                list.add(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * This is the same lookup that addSongToSonglist uses; a query error counts as not contained.
     */
    public boolean containsSong(Context context, String songlistId, String id) {
        Cursor cursor = null;
        try {
            cursor = getHelper(context).getReadableDatabase()
                    .rawQuery("select * from MENU where menu_id=? and id=?", new String[]{songlistId,id});
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
