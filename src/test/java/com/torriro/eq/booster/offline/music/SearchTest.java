/*
 * Checks search mode on the player screen, which ListCase.player() opens. search() types a query,
 * fires the keyboard search action, settles and returns the titles in the result list. It reads
 * the field main, which each test sets first.
 */
package com.torriro.eq.booster.offline.music;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends ListCase {
    private MainActivity main;

    @Test
    public void searchListsSongsByArtistOrTitleAndAResultPlays() {
        main = player();
        main.findViewById(R.id.search).performClick();
        // A query padded with spaces and written in upper case still returns Blue Room.
        assertEquals(Arrays.asList("Blue Room"), search(" ANNA "));
        assertEquals(Arrays.asList("Night Drive"), search("night"));

        row(results(), "Night Drive").performClick();
        settle();
        assertEquals("Night Drive", playing());
    }

    @Test
    public void cancelClearsTheQueryAndBackOrMenuLeaveSearchMode() {
        main = player();
        EditText query = main.findViewById(R.id.searchText);
        View search = main.findViewById(R.id.search);
        search.performClick();
        search("rivers");
        // A second tap on the search button while searching clears the query but keeps the field
        // shown.
        search.performClick();
        assertEquals("", query.getText().toString());
        assertTrue(query.isShown());

        main.onBackPressed();
        assertFalse(query.isShown());
        assertFalse(results().isShown());
        // Back leaves search mode without finishing the activity.
        assertFalse(main.isFinishing());

        search.performClick();
        assertTrue(query.isShown());
        main.findViewById(R.id.menu).performClick();
        assertFalse(query.isShown());
    }

    private RecyclerView results() {
        return main.findViewById(R.id.searchRecycler);
    }

    private List<String> search(String text) {
        EditText query = main.findViewById(R.id.searchText);
        query.setText(text);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return titles(results());
    }
}
