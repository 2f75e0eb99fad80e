/*
 * Each view holder inflates item_album and looks up its views once. Each bind fills in one album's
 * title, artist and cover. BaseListAdapter holds the list and the listener that taps report to.
 */
package com.torriro.eq.booster.offline.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.bean.Album;
import com.torriro.eq.booster.offline.music.media.ImageLoader;

import java.util.List;

/**
 * One row per album: its cover, title and artist; a tap goes to onItemClick.
 */
public class AlbumAdapter extends BaseListAdapter<Album> {

    public AlbumAdapter(List<Album> items) {
        super(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        // Items cannot be null here, since a null list gives getItemCount 0 and no rows are bound.
        final Album album = items.get(position);
        albumViewHolder.title.setText(album.title);
        albumViewHolder.subtitle.setText(album.artist);
        // An album without art shows the default cover.
        ImageLoader.loadImage(albumViewHolder.cover.getContext(), albumViewHolder.cover, album.pic, R.mipmap.ic_cover_music);
        // A fresh listener replaces the holder's old one on every bind, so a reused row reports
        // its current album. The position reported is the one captured at bind time.
        albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener is null until setOnItemClickListener is called, and again after
                // release.
                if (listener != null) {
                    listener.onItemClick(album, position);
                }
            }
        });
    }

    /**
     * Looking the views up in the constructor lets every bind reuse them instead of searching the
     * row again.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView subtitle;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}
