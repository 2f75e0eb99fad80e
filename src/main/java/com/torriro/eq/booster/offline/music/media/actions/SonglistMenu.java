/*
 * Popup with rename and delete actions for a songlist, built the same way as the track menu.
 * create inflates the layout and builds the PopupWindow, show places it next to an anchor, and
 * each button reports to the SonglistMenuListener before closing. The dismiss callback clears the
 * listener and the popup, so a closed menu must be created again before it can be shown.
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

public class SonglistMenu {
    private PopupWindow popup = null;
    private View view;
    /**
     * Null until setListener is called; reset to null when the popup closes.
     */
    private SonglistMenuListener listener = null;

    public SonglistMenu create(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.songlist_menu, null);
        popup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pup_window_background));

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener = null;
                popup = null;
            }
        });
        view.findViewById(R.id.menu_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before popup.dismiss, since dismissing sets listener to null.
                if (listener != null) {
                    listener.onRename();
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

    public SonglistMenu show(View anchor) {
        int[] loc = calculateLocation(anchor, view);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, loc[0], loc[1]);
        return this;
    }

    public SonglistMenu setListener(SonglistMenuListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Computes x as screenW - menuWidth - 78. y places the menu's top 72 px inside the anchor's
     * bottom edge; when the menu does not fit below, its bottom sits 72 px below the anchor's top.
     * Example: an anchor at y 500 with height 120 on a 1920 px screen and a 300 px menu leave 1920
     * - 500 - 120 = 1300 px, which fits, so y = 500 + 120 - 72 = 548.
     */
    private int[] calculateLocation(View anchor, View menu) {
        int[] location = new int[2];
        int[] anchorPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        int anchorH = anchor.getHeight();
        int screenH = DensityUtils.getScreenHeight(anchor.getContext());
        int screenW = DensityUtils.getScreenWidth(anchor.getContext());
        // Unspecified measure specs give the content's wrap size, which is needed because the
        // popup has not been laid out yet.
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

    public interface SonglistMenuListener {
        void onRename();
        void onDelete();
    }
}
