package com.torriro.eq.booster.offline.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.bean.Music;

import java.util.List;

/**
 * The playing queue: one row per song with its title, artist and a remove button. A row tap goes
 * to onItemClick, the remove button to onItemMenuClick of the OnMusicItemListener the caller sets.
 */
public class PlayingListAdapter extends BaseListAdapter<Music> {

    public PlayingListAdapter(List<Music> items) {
        super(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing, parent, false);
        return new PlayingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PlayingViewHolder playingViewHolder = (PlayingViewHolder) holder;
        Music music = items.get(position);
        playingViewHolder.title.setText(music.title);
        playingViewHolder.subtitle.setText(music.author);

        // The position is read when the row is tapped, so rows below a removed one report their
        // new index, which is also their index in the player's queue.
        playingViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = playingViewHolder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(items.get(index), index);
                }
            }
        });
        playingViewHolder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = playingViewHolder.getAdapterPosition();
                if (listener != null) {
                    ((OnMusicItemListener<Music>) listener).onItemMenuClick(items.get(index), index, v);
                }
            }
        });
    }

    class PlayingViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView remove;

        public PlayingViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
