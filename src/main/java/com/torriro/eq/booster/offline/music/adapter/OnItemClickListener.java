package com.torriro.eq.booster.offline.music.adapter;

/**
 * Told when a row is tapped, with the row's item and position.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
