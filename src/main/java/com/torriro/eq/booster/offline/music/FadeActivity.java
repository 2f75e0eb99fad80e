/*
 * Lets the user choose how long music fades. There are five fixed options (0, 2, 4, 6 and 10
 * seconds) and a custom number of seconds typed into an EditText. initViews binds the views and
 * preselects the option matching the stored "_key_music_fade_duration_" value in milliseconds.
 * selectOption records the chosen index and shows only its marker. While the activity is started,
 * a TextWatcher clamps the custom text to 1..20. onConfirm writes the choice in milliseconds to
 * Preferences and PlayerClient, then closes.
 */
package com.torriro.eq.booster.offline.music;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torriro.eq.booster.offline.music.base.BaseActivity;
import com.torriro.eq.booster.offline.music.media.Preferences;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

public class FadeActivity extends BaseActivity {

    /**
     * Index 5 is the custom option, which has no entry in optionImageIds; selectOption shows or
     * hides that view itself instead.
     */
    private int[] optionIds = new int[]{
            R.id.layoutNotOpen, R.id.layoutTimer_10, R.id.layoutTimer_20, R.id.layoutTimer_30, R.id.layoutTimer_60,
            R.id.tagCustom
    };

    private int[] optionImageIds = new int[]{
            R.id.layoutNotOpen_image, R.id.layoutTimer_10_image, R.id.layoutTimer_20_image, R.id.layoutTimer_30_image, R.id.layoutTimer_60_image
    };

    private ImageView[] optionImages = new ImageView[optionImageIds.length];
    private View[] optionViews = new View[optionIds.length];
    private EditText editText;
    /**
     * Index 0..5 into optionIds, read by applyFade.
     */
    private int selectedOption = 0;

    public void onConfirm(View view){
        // Nothing is stored or applied until this runs. Leaving any other way keeps the previous
        // fade.
        applyFade();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fade);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The watcher is attached only from onStart, so the setText in initViews, which runs
        // during onCreate, is not clamped. A stored 25000 ms shows "25" unchanged.
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(editText!=null)
            editText.removeTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        textWatcher = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        editText = findViewById(R.id.editText);

        for(int i=0;i<optionImageIds.length;i++){
            optionImages[i] = findViewById(optionImageIds[i]);
        }

        for(int i=0;i<optionIds.length;i++){
            optionViews[i] = findViewById(optionIds[i]);
            final int option = i;
            optionViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectOption(option);
                    // Picking a fixed option takes focus off the custom field.
                    if (editText != null)
                    editText.clearFocus();
                }
            });
        }

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field switches to the custom option.
                selectOption(5);
            }
        });

        // Integer division drops sub-second parts: a stored 2500 gives 2 and selects the 2-second
        // option, and 500 gives 0 and selects option 0.
        int option = Preferences.getInt(this, "_key_music_fade_duration_", 0) / 1000;

        if(option == 0)
            selectOption(0);
        else if(option == 2)
            selectOption(1);
        else if(option == 4)
            selectOption(2);
        else if(option == 6)
            selectOption(3);
        else if(option == 10)
            selectOption(4);
        else{
            // Any value other than the five presets is shown as custom seconds.
            editText.setText(option + "");
            selectOption(5);
        }

    }

    private void selectOption(int option){
        selectedOption = option;
        for(int i=0;i<optionViews.length;i++){
            if(option == i){
                // Option 5 toggles its own view, and the others toggle their check image, so
                // exactly one marker is visible.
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

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try{
                // Setting the text re-enters afterTextChanged, but the new value is in range, so
                // it stops after one pass. Typing "35" becomes "20" and "0" becomes "1".
                int number = Integer.valueOf(s.toString());

                if(number<1){
                    editText.setText("1");
                }else if(number>20){
                    editText.setText("20");
                }
            }catch (Exception ignored){
                // Empty or non-numeric text fails to parse and becomes "1", so the field cannot be
                // left empty while the watcher is attached.
                editText.setText("1");
            }
        }
    };

    private void applyFade(){
        switch (selectedOption){
            case 0:
                Preferences.put(FadeActivity.this, "_key_music_fade_duration_", 0);
                PlayerClient.getInstance().setFadeDuration(0);
                break;
            case 1:
                Preferences.put(FadeActivity.this, "_key_music_fade_duration_", 2 * 1000);
                PlayerClient.getInstance().setFadeDuration(2 * 1000);
                break;
            case 2:
                Preferences.put(FadeActivity.this, "_key_music_fade_duration_", 4 * 1000);
                PlayerClient.getInstance().setFadeDuration(4 * 1000);
                break;
            case 3:
                Preferences.put(FadeActivity.this, "_key_music_fade_duration_", 6 * 1000);
                PlayerClient.getInstance().setFadeDuration(6 * 1000);
                break;
            case 4:
                Preferences.put(FadeActivity.this, "_key_music_fade_duration_", 10 * 1000);
                PlayerClient.getInstance().setFadeDuration(10 * 1000);
                break;
            case 5:
                try{
                    // Seconds are stored as milliseconds, so 15 becomes 15000. If the text does
                    // not parse, nothing is stored and the activity still finishes.
                    int seconds = Integer.valueOf(editText.getText().toString());
                    if(seconds==0){
                        Preferences.put(FadeActivity.this, "_key_music_fade_duration_", 0);
                        PlayerClient.getInstance().setFadeDuration(0);
                    }else {
                        Preferences.put(FadeActivity.this, "_key_music_fade_duration_", seconds * 1000);
                        PlayerClient.getInstance().setFadeDuration(seconds * 1000);
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                break;
        }
    }
}
