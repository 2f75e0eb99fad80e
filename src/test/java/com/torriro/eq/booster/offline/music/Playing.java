package com.torriro.eq.booster.offline.music;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.fragment.AllSongsFragment;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Base of the player tests: the home screen with a row of its song list tapped. */
public abstract class Playing extends Hosted {
    protected LocalMusicActivity home;

    /** Taps row index of all songs: 0 Blue Room (62 s), 1 Morning Road (65 s), 2 Night Drive (70 s). */
    protected void play(int index) {
        home = launch(LocalMusicActivity.class);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllSongsFragment) {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                list.findViewHolderForAdapterPosition(index).itemView.performClick();
            }
        }
        settle();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Lets the player's clock run for the given seconds. */
    protected void run(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    protected static String title() {
        return PlayerClient.getInstance().getCurrentMusic().title.trim();
    }

    protected static String state() {
        return PlayerClient.getInstance().getPlayState();
    }
}
