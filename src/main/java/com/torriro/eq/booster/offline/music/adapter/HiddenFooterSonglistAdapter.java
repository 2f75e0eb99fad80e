package com.torriro.eq.booster.offline.music.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.bean.Songlist;

import java.util.ArrayList;

public final class HiddenFooterSonglistAdapter
        extends SonglistAdapter
{
    public HiddenFooterSonglistAdapter(ArrayList<Songlist> items)
    {
        super(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The base binding runs first so that hiding the footer afterwards is not undone. Every row
        // bound here ends up with its song count (the subtitle) GONE.
        super.onBindViewHolder(holder, position);
        SonglistAdapter.SongViewHolder viewHolder = (SonglistAdapter.SongViewHolder) holder;
        viewHolder.subtitle.setVisibility(View.GONE);
    }
}
