package com.torriro.eq.booster.offline.music.adapter;

import android.view.View;

/**
 * A row tap, and a tap on the row's second control (its menu or remove button), which is passed
 * as the view to anchor a menu to.
 */
public interface OnMusicItemListener<T> extends OnItemClickListener<T> {
    void onItemMenuClick(T item, int position, View view);
}
