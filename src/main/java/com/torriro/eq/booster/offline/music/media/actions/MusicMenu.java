/*
 * Popup menu for one track with six actions: play, play next, add to playlist, add to songlist,
 * share and delete. create must run before show, since it inflates the view and builds the
 * PopupWindow that show places. Each button forwards to the MusicMenuListener, if one is set, and
 * then dismisses. Dismissing clears both the listener and the popup, so showing the menu again
 * needs a new create call.
 */
package com.torriro.eq.booster.offline.music.media.actions;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.media.DensityUtils;

public final class MusicMenu {
    private PopupWindow popup = null;
    private View view;
    /**
     * Set through setListener after create; the dismiss callback sets it back to null.
     */
    private MusicMenuListener listener = null;

    public MusicMenu create(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.music_menu, null);
        popup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let the back key or a tap outside close the
        // popup.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pup_window_background));

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // With both fields cleared after dismiss, a later show on this instance needs
                // create first.
                listener = null;
                popup = null;
            }
        });
        view.findViewById(R.id.menu_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action calls the listener before popup.dismiss, because the dismiss
                // callback sets the listener to null.
                if (listener != null) {
                    listener.onPlay();
                }
                popup.dismiss();
            }
        });
        view.findViewById(R.id.menu_next_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayNext();
                }
                popup.dismiss();
            }
        });
        view.findViewById(R.id.menu_add_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddToPlaylist();
                }
                popup.dismiss();
            }
        });
        view.findViewById(R.id.menu_add_songlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddToSonglist();
                }
                popup.dismiss();
            }
        });
        view.findViewById(R.id.menu_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare();
                }
                popup.dismiss();
            }
        });
        view.findViewById(R.id.menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
                popup.dismiss();
            }
        });
        return this;
    }

    public MusicMenu show(View anchor) {
        // The screen position comes from calculateLocation; TOP | START makes the offsets count
        // from the screen's top-left corner.
        int[] loc = calculateLocation(anchor, view);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, loc[0], loc[1]);
        return this;
    }

    public MusicMenu setListener(MusicMenuListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns x and y in screen pixels. x right-aligns the menu 78 px from the right edge, and y
     * puts the menu just below the anchor, or above it when the space below is smaller than the
     * menu's height; in both cases the menu overlaps the anchor by 72 px. Example: a 1080 x 1920
     * screen, an anchor at y 1800 with height 100 and a 300 x 400 menu leave 20 px below, which is
     * less than 400, so x = 1080 - 300 - 78 = 702 and y = 1800 - 400 + 72 = 1472.
     */
    private int[] calculateLocation(View anchor, View menu) {
        int[] location = new int[2];
        int[] anchorPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        int anchorH = anchor.getHeight();
        int screenH = DensityUtils.getScreenHeight(anchor.getContext());
        int screenW = DensityUtils.getScreenWidth(anchor.getContext());
        // Measuring with unspecified specs (0, 0) gives the menu's natural wrap size before it is
        // shown.
        menu.measure(0, 0);
        int menuHeight = menu.getMeasuredHeight();
        int menuWidth = menu.getMeasuredWidth();
        // Open above the anchor when there is not enough room below it
        if (screenH - anchorPos[1] - anchorH < menuHeight) {
            location[0] = screenW - menuWidth - 78;
            location[1] = anchorPos[1] - menuHeight + 72;
        } else {
            location[0] = screenW - menuWidth - 78;
            location[1] = anchorPos[1] + anchorH - 72;
        }
        return location;
    }

    public interface MusicMenuListener {
        void onPlay();
        void onPlayNext();
        void onAddToPlaylist();
        void onAddToSonglist();
        void onShare();
        void onDelete();
    }
}
