/*
 * Shows a sheet of six sound-effect tiles plus an on/off switch (noneImage), and keeps the choice
 * in Preferences. The boolean key "_KEY_MUSICEFFECT_DIALOG_" gates everything: while it is false,
 * tile taps are ignored, and the switch flips it and enables or disables EqualizerManager2. The
 * tile at position i maps to effect i+1. applyPreset hands that effect to both the EffectData
 * controller and EqualizerManager2 and saves it under key "0", so initViews can highlight it the
 * next time the sheet opens.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.media.effect.EffectData;
import com.torriro.eq.booster.offline.music.media.effect.EqualizerManager2;
import com.torriro.eq.booster.offline.music.media.Preferences;

public final class MusicEffectDialog extends AppCompatActivity {
    /**
     * These are parallel id tables: entry i of each array belongs to the same tile, and that
     * tile's position i becomes effect i+1 in applyPreset. Each table must keep six entries to
     * match the view arrays below.
     */
    private int[] itemIds = {R.id.virtual, R.id.rotate, R.id.bass, R.id.vocal, R.id.tone_high, R.id.tone_low};
    private int[] textIds = {R.id.virtual_text, R.id.rotate_text, R.id.bass_text, R.id.vocal_text, R.id.tone_high_text, R.id.tone_low_text};
    private int[] imageIds = {R.id.virtual_imgae, R.id.rotate_image, R.id.bass_image, R.id.vocal_image, R.id.tone_high_image, R.id.tone_low_image};
    /**
     * initViews fills these from the id tables above. Every handler indexes them, so they hold
     * nulls until initViews has run.
     */
    private LinearLayout[] itemLayouts = new LinearLayout[6];
    private TextView[] itemTexts = new TextView[6];
    private ImageView[] itemImages = new ImageView[6];    private LinearLayout topMenu;
    /**
     * downY is recorded on ACTION_DOWN and compared with upY on release to detect a downward drag.
     */
    private float downY;
    private float upY;
    /**
     * initController creates this lazily, and every applyPreset call reuses it. After onCreate it
     * is set even if its init threw.
     */
    private EffectData controller = null;
    private ImageView noneImage;
    private TextView effectText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_effect);
         initViews();
         restoreState();
         // initController runs last so that a controller exists even when effects are off, because
         // restoreState only creates one when they are on. The switch's off path calls
         // applyPreset(0), which uses the controller.
         initController();

    }

    /**
     * Wraps the tile's label in quote marks for the summary text; a tile labelled Bass shows
     * "Bass" with the quotes.
     */
    private void showEffectName(int index){
        effectText.setText("\""+itemTexts[index].getText()+"\"");
    }

    private void initViews() {
        noneImage = findViewById(R.id.none_image);

        topMenu = findViewById(R.id.top_menu);
        effectText = findViewById(R.id.getMusicEffect);
        for (int i = 0; i < itemImages.length; i++) {
            itemImages[i] = findViewById(imageIds[i]);
        }
        for (int i = 0; i < itemTexts.length; i++) {
            itemTexts[i] = findViewById(textIds[i]);
        }
        for (int i = 0; i < itemIds.length; i++) {
            itemLayouts[i] = findViewById(itemIds[i]);
            // The index is copied to a final local so that each anonymous listener captures its
            // own position rather than the loop variable.
            final int position = i;

            itemLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // While effects are off a tap does nothing. This return leaves onClick
                        // entirely, so applyPreset below is skipped as well.
                        if (!Preferences.getBoolean(MusicEffectDialog.this, "_KEY_MUSICEFFECT_DIALOG_", false)) {
                            return;
                        }

                        selectItem(position);
                        showEffectName(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the try so the preset is still applied if highlighting throws.
                    // Position 0 becomes effect 1, and position 5 becomes effect 6.
                    applyPreset(position+1);
                }
            });
        }

        noneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Turning off applies effect 0, clears the label and greys every tile before
                    // storing false and disabling the panel's equalizer. Key "0" is left untouched,
                    // so the last choice is still highlighted when effects are turned back on.
                    // Turning on stores true and enables the panel's equalizer; no effect is
                    // reapplied until a tile is tapped.
                    if (Preferences.getBoolean(MusicEffectDialog.this, "_KEY_MUSICEFFECT_DIALOG_", false)) {
                        noneImage.setSelected(false);
                        noneImage.setTag("off");
                        applyPreset(0);
                        effectText.setText("");
                        for (int i =0;i<6;i++){
                            itemTexts[i].setTextColor(Color.parseColor("#e6000000"));
                            itemImages[i].setSelected(false);
                            itemLayouts[i].setBackgroundResource(R.mipmap.bg_grey);

                        }
                        for (int i = 0; i < itemImages.length; i++) {
                            itemImages[i].setSelected(false);
                        }
                        for (int i = 0; i < itemTexts.length; i++) {
                            itemTexts[i].setTextColor(getResources().getColor(R.color.A2));
                        }
                        Preferences.put(MusicEffectDialog.this, "_KEY_MUSICEFFECT_DIALOG_", false);
                        setEffectEnabled(false);
                }
                else {

                    noneImage.setSelected(true);
                    Preferences.put(MusicEffectDialog.this, "_KEY_MUSICEFFECT_DIALOG_", true);
                    setEffectEnabled(true);
                }
            }

        });
        // Dismiss gestures for the whole sheet. A press above the top menu closes it at once, and
        // a release or cancel lower than the press point (a downward drag) closes it too, both
        // with the exit animation. Returning true consumes the press, which is what keeps the
        // later UP and CANCEL events coming to this listener.
        findViewById(R.id.whole).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        if(downY < topMenu.getY()){
                            finish();
                            overridePendingTransition(0,R.anim.popup_window_exit);

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        upY = event.getY();
                        if(upY > downY){
                            finish();
                            overridePendingTransition(0,R.anim.popup_window_exit);
                        }

                        break;
                }

                return true;
            }
        });
        // The initial look follows the stored switch. Off shows nothing selected and uses the A2
        // text color; on marks the switch and restores the last tile.
        if (!Preferences.getBoolean(MusicEffectDialog.this, "_KEY_MUSICEFFECT_DIALOG_", false))
        {
            noneImage.setSelected(false);

            for (int i = 0; i < itemImages.length; i++) {
                itemImages[i].setSelected(false);
            }
            for (int i = 0; i < itemTexts.length; i++) {
                itemTexts[i].setTextColor(getResources().getColor(R.color.A2));
            }
        }else
        {
            noneImage.setSelected(true);
            // key "0" holds the last selected effect (1-6)
            int index = Integer.parseInt( Preferences.getString(this,0+"","-1"));

            // Only 1 to 6 map to a tile, through array slot index-1 (0 to 5). The default -1, and
            // effect 0, which applyPreset never saves, leave every tile plain. For example, a
            // stored "3" highlights slot 2 and copies its label into effectText.
            if (index != -1 && index >= 1 && index <= 6){
                itemTexts[index-1].setTextColor(Color.parseColor("#ffffff"));
                itemLayouts[index-1].setBackgroundResource(R.mipmap.bg_blue);//blue
                itemImages[index-1].setSelected(true);
                effectText.setText("\""+itemTexts[index-1].getText()+"\"");
            }

        }
    }

    private void restoreState() {
        // Brings EqualizerManager2 in line with the stored switch each time the activity is
        // created; when the switch is on, this also creates the controller.
        setEffectEnabled(Preferences.getBoolean(this, "_KEY_MUSICEFFECT_DIALOG_", false));
    }

    /**
     * Enabling also makes sure a controller exists. Disabling leaves any existing controller in
     * place.
     */
    private void setEffectEnabled(boolean enabled) {
        EqualizerManager2.getInstance().setEnabled(enabled);
        if (enabled)
            initController();
    }

    private void initController() {
        // The null guard means repeated calls from onCreate and setEffectEnabled create and init
        // only one EffectData. A failed init is only printed, and because the field stays set,
        // init is not tried again.
        if (controller == null) {
            controller = new EffectData();

            try {
                controller.init(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paints the tile at index as chosen (blue background, white text, selected image and layout)
     * and every other tile grey with dark text. An index outside 0 to 5 greys all six.
     */
    private void selectItem(int index) throws Exception {

        for (int i = 0; i < itemLayouts.length; i++) {

            if (i == index) {
                itemLayouts[i].setSelected(true);
                itemTexts[i].setTextColor(Color.parseColor("#ffffff"));
                itemLayouts[i].setBackgroundResource(R.mipmap.bg_blue);//blue
                itemImages[i].setSelected(true);
            } else {
                itemTexts[i].setTextColor(Color.parseColor("#e6000000"));
                itemLayouts[i].setSelected(false);
                itemLayouts[i].setBackgroundResource(R.mipmap.bg_grey);
                itemImages[i].setSelected(false);
            }
        }
        for (int i = 0; i < itemImages.length; i++) {

            if (i == index) {
                itemLayouts[i].setSelected(true);
            } else {
                itemLayouts[i].setSelected(false);
            }
        }
    }

    /**
     * Index 0 turns the effect off in both the controller and EqualizerManager2 without touching
     * key "0". Indexes 1 to 6 apply that effect to both and then save it as a string under key
     * "0"; any other index does nothing. Within each case, an exception from applyEffect skips the
     * later steps, so the saved choice changes only after the controller and manager calls
     * complete.
     */
    private void applyPreset(int index) {
        switch (index) {
            case 0: {
                try {
                    controller.applyEffect(0);

                    EqualizerManager2.getInstance().setEffect((short) 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
            case 1: {
                try {

                    controller.applyEffect(1);

                    EqualizerManager2.getInstance().setEffect((short) 1);
                    Log.e("adwqdq",EqualizerManager2.getInstance().getEffect()+"");
                    Preferences.put(this,0+"","1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
            case 2: {
                try {

                    controller.applyEffect(2);

                    EqualizerManager2.getInstance().setEffect((short) 2);
                    Log.e("adwqdq",EqualizerManager2.getInstance().getEffect()+"");
                    Preferences.put(this,0+"","2");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
            case 3: {
                try {

                    controller.applyEffect(3);

                    EqualizerManager2.getInstance().setEffect((short) 3);
                    Log.e("adwqdq",EqualizerManager2.getInstance().getEffect()+"");
                    Preferences.put(this,0+"","3");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
            case 4: {
                try {

                    controller.applyEffect(4);

                    EqualizerManager2.getInstance().setEffect((short) 4);
                    Log.e("adwqdq",EqualizerManager2.getInstance().getEffect()+"");
                    Preferences.put(this,0+"","4");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
            case 5: {
                try {

                    controller.applyEffect(5);

                    EqualizerManager2.getInstance().setEffect((short) 5);
                    Log.e("adwqdq",EqualizerManager2.getInstance().getEffect()+"");
                    Preferences.put(this,0+"","5");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
            case 6: {
                try {

                    controller.applyEffect(6);

                    EqualizerManager2.getInstance().setEffect((short) 6);
                    Log.e("adwqdq",EqualizerManager2.getInstance().getEffect()+"");
                    Preferences.put(this,0+"","6");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same exit animation as the gesture dismiss paths instead of the default
        // transition.
        overridePendingTransition(0,R.anim.popup_window_exit);

    }

    @Override
    protected void onDestroy() {
        try {

            // Releases the controller. A NullPointerException, such as when the field was never
            // set, is printed, and destruction still goes on to super.onDestroy.
            controller.release(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


}
