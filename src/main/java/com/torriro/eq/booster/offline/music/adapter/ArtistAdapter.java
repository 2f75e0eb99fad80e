/*
 * Each view holder inflates item_artist, and each bind sets only the artist's title. The list and
 * the tap listener come from BaseListAdapter.
 */
package com.torriro.eq.booster.offline.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.bean.Artist;

import java.util.List;

/**
 * One row per artist, showing its name; a tap goes to onItemClick.
 */
public class ArtistAdapter extends BaseListAdapter<Artist> {

    public ArtistAdapter(List<Artist> items) {
        super(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ArtistViewHolder artistViewHolder = (ArtistViewHolder) holder;
        // Only called for positions below getItemCount, so items is non-null here.
        final Artist artist = items.get(position);
        artistViewHolder.title.setText(artist.title);
        // Setting a new listener on each bind makes a recycled row report the artist now bound to
        // it, with the bind-time position.
        artistViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOnItemClickListener or after release are ignored.
                if (listener != null) {
                    listener.onItemClick(artist, position);
                }
            }
        });
    }

    /**
     * Views are found once per holder, not on every bind.
     */
    class ArtistViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
