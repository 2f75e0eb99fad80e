/*
 * Gives tests a user's route into the library screens. It finds a tab's fragment view, reads the
 * titles of the rows on screen, taps a row or an item of its popup menu, fills a dialog and builds
 * the activity that a tap started. It also reads the player's current song and queue, the stored
 * songlists and favourites, and file paths from the media store, so tests can compare results with
 * what the user saw.
 */
package com.torriro.eq.booster.offline.music;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.bean.Songlist;
import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Ways to reach the library's lists, rows, menus and dialogs as a user does. */
abstract class ListCase extends Hosted {
    // Titles are trimmed: the host's tag reading keeps the WAV tags' NUL padding.
    static final String FAVORITES = "0x0x0x0x0x0x0x0x";

    /**
     * Walks the fragments held by the activity's fragment manager and returns the root view of the
     * first one of the given type; if none matches, the test fails with that type as the message.
     */
    static View page(LocalMusicActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    static RecyclerView tab(LocalMusicActivity home, Class<? extends Fragment> type) {
        return page(home, type).findViewById(R.id.recyclerView);
    }

    /**
     * Only rows currently laid out as children are read, so rows scrolled off screen are not
     * included.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().trim());
        }
        return titles;
    }

    static View row(RecyclerView list, String title) {
        // A title that is not among the rows gives index -1, and getChildAt then returns null.
        return list.getChildAt(titles(list).indexOf(title));
    }

    /** Opens the row's menu and taps one of its items. */
    void menu(View row, int item) {
        row.findViewById(R.id.more).performClick();
        // The item is looked up in the latest popup window the app showed, which is the menu the
        // click above has just opened.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        settle();
    }

    static Dialog dialog() {
        // This is always the most recently shown dialog, so callers must read it straight after
        // the tap that opens it.
        return ShadowDialog.getLatestDialog();
    }

    /** Types text into the shown input or rename dialog and confirms it. */
    void enter(String text) {
        ((TextView) dialog().findViewById(R.id.edittext)).setText(text);
        // Both the text field and the confirm button are looked up through the latest dialog, so
        // the two must belong to the same dialog.
        dialog().findViewById(R.id.positive).performClick();
        settle();
    }

    void pickFirst(Dialog dialog) {
        // Settling first lets the dialog's list lay out its rows before the first row is tapped.
        settle();
        ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        settle();
    }

    /** Builds the activity that from started last, with its intent. */
    Activity opened(Activity from) {
        // Takes the next started intent off the activity's queue, so a second call gets the one
        // after it, and with none left the result is null.
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        Activity activity;
        try {
            // The class named by the intent's component is created, started and resumed with that
            // same intent, so it sees the extras the app passed.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
        return activity;
    }

    /** The player screen, as the home screen's player bar opens it. */
    MainActivity player() {
        LocalMusicActivity home = launch(LocalMusicActivity.class);
        home.findViewById(R.id.playerBar).performClick();
        return (MainActivity) opened(home);
    }

    static String playing() {
        // Current and queued titles are trimmed like row titles, so the two can be compared
        // directly.
        return PlayerClient.getInstance().getCurrentMusic().title.trim();
    }

    static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (Music music : PlayerClient.getInstance().getPlaylist()) {
            titles.add(music.title.trim());
        }
        return titles;
    }

    List<String> songlists() {
        List<String> titles = new ArrayList<>();
        for (Songlist songlist : MusicStore.getInstance().getSonglists(app)) {
            // Songlist titles are kept untrimmed, unlike song titles.
            titles.add(songlist.title);
        }
        return titles;
    }

    List<String> favorites() {
        List<String> titles = new ArrayList<>();
        // Favourites are read as the songs stored under the FAVORITES songlist key.
        for (Music music : MusicStore.getInstance().getSongs(app, FAVORITES)) {
            titles.add(music.title.trim());
        }
        return titles;
    }

    /** The library's file of the first song matching where, or null when it holds none. */
    String path(String where, String arg) {
        // Queries the media store's external audio table with one bound argument, so where must
        // hold exactly one placeholder.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, where, new String[]{arg}, null)) {
            // Only the first matching row is read, and the try block closes the cursor whether or
            // not a row was found.
            return c.moveToNext() ? c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)) : null;
        }
    }

    String path(String title) {
        // Titles are matched by prefix, so padding after a stored title still matches, and a title
        // that is a prefix of another may match either one.
        return path("title LIKE ?", title + "%");
    }
}
