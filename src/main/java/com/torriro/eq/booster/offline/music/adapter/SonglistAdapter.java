/*
 * Binds a list of Songlist items to RecyclerView rows, each showing a title, a cover image and the
 * list's song count. onBindViewHolder fills a SongViewHolder from items, and then showSongCount
 * loads that list's songs through MusicStore on the io scheduler and writes the count on the main
 * thread. Row clicks go to the inherited listener, and the menu control works only when that
 * listener is an OnMusicItemListener. addItem appends to the same items list that binding reads
 * and notifies one insertion.
 */
package com.torriro.eq.booster.offline.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.bean.Songlist;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SonglistAdapter extends BaseListAdapter<Songlist> {

    public SonglistAdapter(ArrayList<Songlist> items) {
        super(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_common_item_createfolder, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SongViewHolder songViewHolder = (SongViewHolder) holder;
        final Songlist songlist = items.get(position);
        songViewHolder.title.setText(songlist.title);
        // Only index 0 gets ic_cover_songlist_favroite, so whichever Songlist is first in items is
        // drawn with that cover.
        if (position == 0) {
            songViewHolder.cover.setImageResource(R.mipmap.ic_cover_songlist_favroite);
        } else {
            songViewHolder.cover.setImageResource(R.mipmap.ic_cover_songlist);
        }

        showSongCount(songlist.id, songViewHolder);

        // listener is read when the click happens, so a listener set after binding still gets
        // clicks; position is the index captured at bind time.
        songViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(songlist, position);
                }
            }
        });
        // The row's menu control is shown only to a listener that handles it.
        songViewHolder.more.setVisibility(listener instanceof OnMusicItemListener ? View.VISIBLE : View.GONE);
        // The cast depends on the visibility check above, because the control is visible only when
        // listener is an OnMusicItemListener. The position comes from getAdapterPosition() at
        // click time, not from the bind position.
        songViewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnMusicItemListener<Songlist>) listener).onItemMenuClick(songlist, holder.getAdapterPosition(), v);
            }
        });
    }

    /**
     * Appends at the end and notifies that one index; for example, with 3 items the new one is
     * inserted at index 3.
     */
    public void addItem(Songlist songlist) {
        items.add(songlist);
        notifyItemInserted(items.size() - 1);
    }

    // Loads the songs of the list off the main thread and shows their count in the subtitle. The
    // subtitle is tagged with the id, so a count that arrives after the row was bound again is
    // dropped.
    private void showSongCount(final String songlistId, final SongViewHolder holder) {
        // The tag is set synchronously, before any work starts, so a rebind replaces it at once.
        holder.subtitle.setTag(songlistId);
        Observable.just(songlistId)
                .map(new Function<String, ArrayList<Music>>() {
                    @Override
                    public ArrayList<Music> apply(String songlistId) throws Exception {
                        // This runs on an io thread, and App.getInstance() supplies the Context
                        // that MusicStore needs.
                        return MusicStore.getInstance().getSongs(App.getInstance(), songlistId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Music>>() {
                    @Override
                    public void accept(ArrayList<Music> musicList) throws Exception {
                        if (!songlistId.equals(holder.subtitle.getTag())) {
                            return;
                        }
                        try {
                            // R.string.footer is used as a format string with the list size as its
                            // only argument. If either of the two caught exceptions is thrown, it
                            // is printed and the subtitle keeps its old text.
                            holder.subtitle.setText(String.format(holder.subtitle.getContext().getString(R.string.footer),
                                    musicList.size()));
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //ignore
                    }
                });
    }

    /**
     * Holds one row's views, looked up by id once when the row is inflated;
     * HiddenFooterSonglistAdapter also reaches subtitle through this class.
     */
    class SongViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public ImageView cover;
        public TextView title;
        public TextView subtitle;
        public ImageView more;

        public SongViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            more = itemView.findViewById(R.id.more);
        }
    }
}
