package com.torriro.eq.booster.offline.music.adapter;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.bean.Music;

import java.util.List;

/**
 * The playing queue: one row per song with its title, artist and a remove button. A row tap goes
 * to onItemClick, the remove button to onItemMenuClick of the OnMusicItemListener the caller sets.
 */
public class PlayingListAdapter extends SongAdapter {

    public PlayingListAdapter(List<Music> items) {
        super(items, R.layout.item_playing, R.id.remove);
    }
}
