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
 * One row per song: title, artist and a more button. A row tap goes to onItemClick, the more
 * button to onItemMenuClick of the OnMusicItemListener the caller sets, anchored to the button.
 */
public class SongAdapter extends BaseListAdapter<Music> {
    private final int layoutId;
    private final int buttonId;

    public SongAdapter(List<Music> items) {
        this(items, R.layout.item_song, R.id.more);
    }

    /**
     * Rows of the given layout, whose button buttonId reports onItemMenuClick.
     */
    protected SongAdapter(List<Music> items, int layoutId, int buttonId) {
        super(items);
        this.layoutId = layoutId;
        this.buttonId = buttonId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SongViewHolder songViewHolder = (SongViewHolder) holder;
        Music music = items.get(position);
        songViewHolder.title.setText(music.title);
        songViewHolder.subtitle.setText(music.author);

        // The position is read when the row is tapped, so rows below a removed one report their
        // new index, which in the playing queue is also their index in the player's queue.
        songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = songViewHolder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(items.get(index), index);
                }
            }
        });
        songViewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = songViewHolder.getAdapterPosition();
                if (listener != null) {
                    ((OnMusicItemListener<Music>) listener).onItemMenuClick(items.get(index), index, v);
                }
            }
        });
    }

    class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView more;

        public SongViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            more = itemView.findViewById(buttonId);
        }
    }
}
