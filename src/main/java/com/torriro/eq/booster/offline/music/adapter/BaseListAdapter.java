package com.torriro.eq.booster.offline.music.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of items shown one per row. Subclasses create and bind the rows and report taps to
 * listener; the list may be null, which shows no rows.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;
    protected OnItemClickListener<T> listener = null;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The callers' row listeners keep the list they first gave and remove rows from it, so a new
     * load refills that list rather than replacing it.
     */
    public void setData(List<T> items) {
        if (this.items == null || items == null) {
            this.items = items;
        } else if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Drops the list and the listener. The list itself is the caller's and is left as it is.
     */
    public void release() {
        items = null;
        listener = null;
    }
}
