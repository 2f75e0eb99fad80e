/*
 * Lets the user choose a sleep time: off, 10, 20, 30 or 60 minutes, or a custom number of minutes
 * typed into the field. On opening, the timer's remaining time picks the matching choice, and
 * selectOption shows only that choice's mark. selectedOption holds the choice until onConfirm,
 * which restarts the SleepTimer with it and closes the screen.
 */
package com.torriro.eq.booster.offline.music;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torriro.eq.booster.offline.music.base.BaseActivity;
import com.torriro.eq.booster.offline.music.media.SleepTimer;

/**
 * Picks a sleep time. The options and the custom field are in minutes; SleepTimer takes
 * milliseconds and pauses playback when it runs out.
 */
public class TimerActivity extends BaseActivity {

    /**
     * Index i matches optionImageIds and optionMinutes for 0 to 4. Index 5 is the custom choice's
     * tag view, which is both clickable and its own selection mark.
     */
    private int[] optionIds = new int[]{
            R.id.layoutNotOpen, R.id.layoutTimer_10, R.id.layoutTimer_20, R.id.layoutTimer_30, R.id.layoutTimer_60,
            R.id.tagCustom
    };

    private int[] optionImageIds = new int[]{
            R.id.layoutNotOpen_image, R.id.layoutTimer_10_image, R.id.layoutTimer_20_image, R.id.layoutTimer_30_image, R.id.layoutTimer_60_image
    };

    /**
     * Minutes of options 0-4; 0 is off.
     */
    private int[] optionMinutes = new int[]{0, 10, 20, 30, 60};

    /**
     * Only five images, so selectOption shows or hides the tag view itself for option 5.
     */
    private ImageView[] optionImages = new ImageView[optionImageIds.length];
    private View[] optionViews = new View[optionIds.length];
    private EditText editText;
    /**
     * 0 to 5, where 5 means the custom field; applyTimer reads it.
     */
    private int selectedOption = 0;

    /**
     * Applies the chosen time before closing; unparseable custom text still closes the screen with
     * the timer unchanged.
     */
    public void onConfirm(View view){
        applyTimer();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        initViews();
    }

    @Override
    protected void initViews() {
        editText = findViewById(R.id.editText);

        for(int i=0;i<optionImageIds.length;i++){
            optionImages[i] = findViewById(optionImageIds[i]);
        }

        for(int i=0;i<optionIds.length;i++){
            optionViews[i] = findViewById(optionIds[i]);
            // A final copy, so each listener keeps its own row's index.
            final int option = i;
            optionViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOption(option);
                    editText.clearFocus();
                }
            });
        }

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOption(5);
            }
        });

        // The whole minutes left on the timer are shown again. Any value other than 0, 10, 20,
        // 30 and 60 minutes falls to the custom field.
        int minutes = (int) (SleepTimer.getInstance().getRemainingTime() / 60 / 1000);
        // For example, 600000 ms remaining gives 10 and selects option 1, while 599999 ms gives 9,
        // which fills the field with "9".
        for(int i=0;i<optionMinutes.length;i++){
            if(minutes == optionMinutes[i]){
                selectOption(i);
                // Returning here leaves the custom field empty and unselected.
                return;
            }
        }
        editText.setText(minutes + "");
        selectOption(5);
    }

    /**
     * Each call shows the mark of exactly one choice and hides all the others.
     */
    private void selectOption(int option){
        selectedOption = option;
        for(int i=0;i<optionViews.length;i++){
            if(option == i){
                if(i==5){
                    optionViews[5].setVisibility(View.VISIBLE);
                }else {
                    optionImages[i].setVisibility(View.VISIBLE);
                }
            }else {
                if(i==5){
                    optionViews[5].setVisibility(View.GONE);
                }else {
                    optionImages[i].setVisibility(View.GONE);
                }
            }
        }
    }

    private void applyTimer(){
        int minutes = 0;
        if(selectedOption == 5){
            try{
                // Unparseable text leaves the timer unchanged.
                minutes = Integer.valueOf(editText.getText().toString());
            }catch (NumberFormatException e){
                e.printStackTrace();
                return;
            }
        }else {
            // Option 0 gives 0 minutes, so the timer is only cancelled.
            minutes = optionMinutes[selectedOption];
        }
        // A new time replaces the running countdown; off (0 or less) only cancels it.
        SleepTimer.getInstance().cancel();
        if(minutes > 0){
            // The long literal makes the product a long, e.g. 45 minutes gives 2700000 ms.
            SleepTimer.getInstance().setRemainingTime(minutes * 60 * 1000L);
            SleepTimer.getInstance().start();
        }
    }
}
