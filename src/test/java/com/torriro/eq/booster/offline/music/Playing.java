package com.torriro.eq.booster.offline.music;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.fragment.AllSongsFragment;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

/** Base of the player tests: the home screen with a song of its list tapped. */
public abstract class Playing extends Hosted {
    protected LocalMusicActivity home;

    /** Opens the home screen and taps the row at index of "all songs" (Blue Room, Morning Road, Night Drive). */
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

    protected static String title() {
        return PlayerClient.getInstance().getCurrentMusic().title;
    }

    protected static String state() {
        return PlayerClient.getInstance().getPlayState();
    }

    protected static void click(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
