/*
 * Rating dialog with five stars. Tapping a star selects it and every star before it, and choosing
 * the fifth star opens the app's own store page through MusicUtils and closes the dialog. The
 * positive button repeats that check and otherwise thanks the user with a toast; the negative
 * button just closes.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.media.MusicUtils;

public final class ParseDialog extends BaseCenterDialog {

    private int[] starIds = {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};
    private ImageView[] starViews = new ImageView[5];
    /**
     * Zero-based index of the last tapped star, so 4 means five stars. It starts at 0, which is
     * the same value as one star.
     */
    private int rating = 0;

    public ParseDialog(Context context) {
        super(context);
    }

    @Override
    void initView() {
        for (int i = 0; i < starViews.length; i++) {
            starViews[i] = findViewById(starIds[i]);
            final int index = i;
            starViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating = index;
                    for (int j = 0; j < 5; j++) {
                        // For example, tapping index 2 selects stars 0 to 2 and clears stars 3 and
                        // 4.
                        if (j <= index) {
                            if (starViews[j] != null) {
                                starViews[j].setSelected(true);
                            }
                        } else {
                            if (starViews[j] != null) {
                                starViews[j].setSelected(false);
                            }
                        }
                    }
                    if (rating == 4) {
                        MusicUtils.openAppPage(getContext(), getContext().getPackageName());
                        dismiss();
                    }

                }

            });
        }

        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without any star tap, rating is still 0, so this takes the toast path.
                if (rating == 4) {
                    MusicUtils.openAppPage(getContext(), getContext().getPackageName());
                    dismiss();
                    return;
                }
                Toast.makeText(getContext()," Thank You For Your Support",Toast.LENGTH_LONG).show();
                dismiss();

            }

        });
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_parse;
    }
}
