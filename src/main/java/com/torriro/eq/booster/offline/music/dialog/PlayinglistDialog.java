/*
 * Bottom sheet listing the player's current queue over a blurred copy of the playing track's
 * picture. initView reads the data from PlayerClient once. Item taps and removals are sent back to
 * PlayerClient, and removals are also applied to the local list and the title count. dismiss
 * detaches and releases the adapter, and each button and item tap closes through it.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.adapter.BaseListAdapter;
import com.torriro.eq.booster.offline.music.adapter.OnMusicItemListener;
import com.torriro.eq.booster.offline.music.adapter.PlayingListAdapter;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.media.ImageLoader;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import java.util.ArrayList;

public final class PlayinglistDialog extends BaseBottomDialog {
    private ImageView blurBackground;
    private ImageView backButton;
    private ImageView clearButton;
    private RecyclerView playlistView;
    private TextView titleText;
    /**
     * Created on the first setupAdapter call, then released and cleared in dismiss.
     */
    private BaseListAdapter adapter = null;

    public PlayinglistDialog(Context context) {
        super(context);
    }

    @Override
    void initView() {
        blurBackground = findViewById(R.id.blurBackground);
        backButton = findViewById(R.id.backBtn);
        clearButton = findViewById(R.id.clearBtn);
        titleText = findViewById(R.id.title);
        playlistView = findViewById(R.id.recyclerView);

        // Called before the listeners are set; it relies on the views found just above.
        bindNowPlaying();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the queue and stops playback, then closes because nothing is left to
                // show.
                PlayerClient.getInstance().clearPlaylist();
                PlayerClient.getInstance().stop();
                dismiss();
            }

        });
    }

    @Override
    public void dismiss() {
        // The adapter is detached from the RecyclerView before it is released, so the view no
        // longer holds it.
        if (playlistView != null)
            playlistView.setAdapter(null);
        if (adapter != null)
            adapter.release();
        adapter = null;
        super.dismiss();
    }

    private void bindNowPlaying() {
        Music currentMusic = PlayerClient.getInstance().getCurrentMusic();
        // With no current track, the background keeps whatever the layout gives it.
        if (currentMusic != null)
            ImageLoader.loadBlurredImage(blurBackground.getContext(), blurBackground, currentMusic.pic);

        // The queue is cast to ArrayList so the menu handler can remove from it. A null queue
        // shows a count of 0 and is passed to the adapter as it is.
        final ArrayList<Music> musicItemList = (ArrayList<Music>)PlayerClient.getInstance().getPlaylist();
        titleText.setText(String.format(getContext().getString(R.string.now_playing),musicItemList == null? 0 : musicItemList.size()));
        setupAdapter(musicItemList);
    }

    private void setupAdapter(final ArrayList<Music> musicList) {
        if (adapter == null) {
            adapter = new PlayingListAdapter(musicList);
            adapter.setOnItemClickListener(new OnMusicItemListener<Music>() {
                @Override
                public void onItemClick(Music item, int position) {
                    PlayerClient.getInstance().playIndex(position);
                    dismiss();
                }

                @Override
                public void onItemMenuClick(Music item, int position, View view) {
                    PlayerClient.getInstance().removeMusic(item);
                    // The local list removes the first element equal to item, and
                    // notifyItemRemoved uses the adapter position, so both must refer to the same
                    // row. The title is then reformatted with the new size, so 10 tracks become 9.
                    musicList.remove(item);
                    adapter.notifyItemRemoved(position);
                    titleText.setText(String.format(getContext().getString(R.string.now_playing), musicList.size()));
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            playlistView.setLayoutManager(layoutManager);
            playlistView.setAdapter(adapter);
        } else {
            // An existing adapter only receives the new list; its listener and layout manager stay
            // as they were set.
            adapter.setData(musicList);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.playing_list_dialog;
    }
}
