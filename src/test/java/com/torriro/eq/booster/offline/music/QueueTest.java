/*
 * Drives the player screen's playing-queue dialog through one sequence. Playing.play(0) starts
 * Blue Room from all three songs, so the queue holds Blue Room, Morning Road and Night Drive.
 * open() taps the queue button and returns the newest dialog, and row() fetches one row of its
 * list. Every step reads and changes the one PlayerClient instance, so each assertion depends on
 * the edits made before it.
 */
package com.torriro.eq.booster.offline.music;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.dialog.PlayinglistDialog;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class QueueTest extends Playing {

    @Test
    public void theQueueCountsPlaysRemovesAndClears() {
        play(0);
        MainActivity main = launch(MainActivity.class);
        Dialog queue = open(main);
        assertTrue(texts(queue.getWindow().getDecorView()).contains("Playing queue (3)"));
        row(queue, 2).performClick();
        settle();
        assertEquals("Night Drive", title());
        assertFalse(queue.isShowing());

        queue = open(main);
        // Removing Morning Road leaves Blue Room and Night Drive, so the previous button below
        // goes from Night Drive straight to Blue Room.
        row(queue, 1).findViewById(R.id.remove).performClick();
        settle();
        assertEquals(2, PlayerClient.getInstance().getPlaylist().size());
        assertFalse(texts(queue.getWindow().getDecorView()).contains("Morning Road"));
        assertTrue(texts(queue.getWindow().getDecorView()).contains("Playing queue (2)"));
        assertEquals("Night Drive", title());
        click(main, R.id.btn_previous);
        assertEquals("Blue Room", title());

        queue.findViewById(R.id.clearBtn).performClick();
        settle();
        assertEquals(0, PlayerClient.getInstance().getPlaylist().size());
        assertEquals("_music_stopped_", state());
        assertFalse(queue.isShowing());
        assertTrue(texts(open(main).getWindow().getDecorView()).contains("Playing queue (0)"));
    }

    private Dialog open(MainActivity main) {
        click(main, R.id.btn_playing_list);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PlayinglistDialog);
        return dialog;
    }

    private static View row(Dialog queue, int index) {
        RecyclerView list = queue.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws if the index is past the rows the list has drawn.
        return list.findViewHolderForAdapterPosition(index).itemView;
    }
}
