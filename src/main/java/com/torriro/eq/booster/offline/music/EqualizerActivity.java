/*
 * Screen for a five-band equalizer, bass boost and virtualizer dials, and preset buttons. onCreate
 * binds views, then restoreState reads the "_key_equalizer_" preference and applyState switches
 * the sliders, dials and the four effect singletons on or off. Enabling runs initEffects, which
 * loads EffectData once per activity, falling back to the live Equalizer's levels if loading
 * throws. It then binds the dials, band sliders and presets. Every slider or dial change is
 * written both to effectData and to the matching effect singleton. onDestroy saves effectData.
 */
package com.torriro.eq.booster.offline.music;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.base.BaseActivity;
import com.torriro.eq.booster.offline.music.media.Preferences;
import com.torriro.eq.booster.offline.music.media.effect.BandInfo;
import com.torriro.eq.booster.offline.music.media.effect.BassBoost;
import com.torriro.eq.booster.offline.music.media.effect.EffectData;
import com.torriro.eq.booster.offline.music.media.effect.EqualizerManager;
import com.torriro.eq.booster.offline.music.media.effect.EqualizerManager2;
import com.torriro.eq.booster.offline.music.media.effect.PresetItem;
import com.torriro.eq.booster.offline.music.media.effect.Virtualizer;
import com.torriro.eq.booster.offline.music.view.croller.CrollerListener;
import com.torriro.eq.booster.offline.music.view.croller.CrollerView;
import com.torriro.eq.booster.offline.music.view.vertical.SeekbarListener;
import com.torriro.eq.booster.offline.music.view.vertical.VerticalSeekbar;

import java.util.ArrayList;

public class EqualizerActivity extends BaseActivity {
	private ImageView switchView;
	private CrollerView crollerBass;
	private CrollerView crollerVirtualizer;
	private TextView bassProgressText;
	private TextView virtualizerProgressText;
	/**
	 * Five slider ids; seekbars, tagTexts and the fixed loop in setupTags all assume this count of
	 * five.
	 */
	private int[] seekbarIds = { R.id.vseek_1, R.id.vseek_2, R.id.vseek_3,
			R.id.vseek_4, R.id.vseek_5 };
	private VerticalSeekbar[] seekbars = new VerticalSeekbar[seekbarIds.length];
	private int[] tagIds = { R.id.tag_1, R.id.tag_2, R.id.tag_3, R.id.tag_4,
			R.id.tag_5 };
	/**
	 * Ten preset buttons matched by position to presetImageIds and presetTextIds. presetLayouts is
	 * filled in setupPresets, not initViews.
	 */
	private int[] presetIds = { R.id.normal, R.id.classic, R.id.dance,
			R.id.flat, R.id.folk, R.id.heavymeta, R.id.hiphop, R.id.jazz,
			R.id.popular, R.id.rock };
	private int[] presetImageIds = { R.id.normal_image, R.id.classic_image,
			R.id.dance_image, R.id.flat_image, R.id.folk_image,
			R.id.heavymeta_image, R.id.hiphop_image, R.id.jazz_image,
			R.id.popular_image, R.id.rock_image };
	private int[] presetTextIds = { R.id.normal_text, R.id.classic_text,
			R.id.dance_text, R.id.flat_text, R.id.folk_text,
			R.id.heavymeta_text, R.id.hiphop_text, R.id.jazz_text,
			R.id.popular_text, R.id.rock_text };

	private LinearLayout[] presetLayouts = new LinearLayout[presetIds.length];
	private ImageView[] presetImages = new ImageView[presetImageIds.length];
	private TextView[] presetTexts = new TextView[presetTextIds.length];
	private TextView[] tagTexts = new TextView[tagIds.length];
	/**
	 * Stays null until the equalizer is enabled once, since only initEffects creates it.
	 */
	private EffectData effectData = null;
	private boolean enabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equalizer);
		initViews();
		restoreState();
		setupSwitch();
	}

	@Override
	protected void onDestroy() {
		try {
			// If the equalizer was never enabled here, effectData is null, the
			// NullPointerException is caught and nothing is saved.
			effectData.save(this);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		try {
			if (crollerBass != null) {
				crollerBass.destroy();
			}
			if (crollerVirtualizer != null) {
				crollerVirtualizer.destroy();
			}

			for (int i = 0; i < seekbars.length; i++) {
				seekbars[i].destroy();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	protected void initViews() {
		switchView = findViewById(R.id.switchState);
		crollerBass = findViewById(R.id.croller);
		crollerVirtualizer = findViewById(R.id.croller_viltualizer);
		bassProgressText = findViewById(R.id.progressBassBoot);
		virtualizerProgressText = findViewById(R.id.progress_viltualizer);

		for (int i = 0; i < seekbarIds.length; i++) {
			seekbars[i] = findViewById(seekbarIds[i]);
		}
		for (int i = 0; i < tagIds.length; i++) {
			tagTexts[i] = findViewById(tagIds[i]);
		}
		for (int i = 0; i < presetImageIds.length; i++) {
			presetImages[i] = findViewById(presetImageIds[i]);
		}
		for (int i = 0; i < presetTextIds.length; i++) {
			presetTexts[i] = findViewById(presetTextIds[i]);
		}
	}

	/**
	 * Loops over presetLayouts.length but indexes presetTexts and presetImages, so all three
	 * arrays must stay the same length. An index outside 0..9, such as -1, unhighlights every
	 * preset.
	 */
	private void highlightPreset(int index) {
		for (int i = 0; i < presetLayouts.length; i++) {
			if (index == i) {
				presetTexts[i]
						.setTextColor(getResources().getColor(R.color.A3));
				presetImages[i].setSelected(true);
			} else {
				presetTexts[i]
						.setTextColor(getResources().getColor(R.color.A2));
				presetImages[i].setSelected(false);
			}
		}
	}

	/**
	 * 初始化监听器等
	 * 
	 */
	private void setupSwitch() {
		switchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The switch's selected state is the current on/off state. Turning it off also
				// clears every preset highlight, because applyState(false) does not touch presets.
				if (v.isSelected()) {
					Preferences.put(EqualizerActivity.this,
							"_key_equalizer_", false);

					switchView.setSelected(false);

					applyState(false);

					for (int i = 0; i < presetImageIds.length; i++) {
						presetImages[i].setSelected(false);
					}
					for (int i = 0; i < presetTextIds.length; i++) {
						presetTexts[i]
								.setTextColor(getResources().getColor(R.color.A2));
					}
				} else {
					Preferences.put(EqualizerActivity.this,
							"_key_equalizer_", true);
					switchView.setSelected(true);
					// Turning on runs initEffects through applyState, which re-highlights the
					// saved preset.
					applyState(true);
				}
			}
		});
	}

	private void restoreState(){
		// Defaults to off when the preference was never written.
		applyState(Preferences.getBoolean(this, "_key_equalizer_", false));
	}

	private void applyState(boolean enabled){
		switchView.setSelected(enabled);
		for (int i = 0; i < seekbars.length; i++) {
			seekbars[i].setActive(enabled);
		}

		Log.e("daljsdja", "state="+enabled);

		crollerBass.setIsSelectedStatus(enabled);
		crollerVirtualizer.setIsSelectedStatus(enabled);

		// The effects are toggled on every call. Listeners and values are set up only when
		// enabling, and the listeners stay attached after disabling.
		EqualizerManager.getInstance().setEnabled(enabled);
		BassBoost.getInstance().setEnabled(enabled);
		EqualizerManager2.getInstance().setEnabled(enabled);
		Virtualizer.getInstance().setEnabled(enabled);

		if(enabled){
			initEffects();
		}
	}

	private void initEffects(){
		// effectData is built only once, so later toggles reuse the in-memory values rather than
		// reloading them.
		if(effectData==null){
			effectData = new EffectData();
			try{
				effectData.load(this);
				Log.e("easd", "effectData.getPresent()="+effectData.getPresent()+" "+effectData.getPresetName());

			}catch (Exception e){
				// If load throws, the bands are read from the device equalizer into the new
				// effectData through setupBand.
				loadBands();
				Log.e("easd", "effectData.getPresent()="+effectData.getPresent()+" "+effectData.getPresetName());
				e.printStackTrace();
			}
		}

		setupBassBoost();
		setupVirtualizer();
		setupTags();
		setupPresets();

	}

	private void loadBands(){
		// With no Equalizer instance no bands are read, so effectData keeps no bands and bindBand
		// skips them.
		Equalizer equalizer = EqualizerManager.getInstance().getEqualizer();
		if (equalizer == null) {
			return;
		}
		short minRange = equalizer.getBandLevelRange()[0];
		short maxRange = equalizer.getBandLevelRange()[1];
		short count = equalizer.getNumberOfBands();

		// Only the first five bands have a slider and a tag.
		for (short i = 0; i < count && i < seekbars.length; i++) {
			// getCenterFreq returns milliHertz, so dividing by 1000 gives Hz. For example, 60000
			// becomes 60 and formats as "60.0Hz", and 14000000 becomes 14000 and formats as
			// "14.0KHz".
			final int frequency = equalizer.getCenterFreq(i) / 1000;
			short nowGain = equalizer.getBandLevel(i);
			Log.e("jkashdsjka", "current="+nowGain+" "+frequency);
			setupBand(i, minRange, maxRange,
					nowGain, formatFrequency(frequency), tagTexts[i], seekbars[i]);
		}
	}

	private void setupBand(final int index, short min, short max, int current, String text,
						   TextView textView, VerticalSeekbar seekbar){
		final BandInfo band = new BandInfo();
		band.setMin(min);
		band.setMax(max);
		band.setRange(max - min);
		// map the band level onto the seekbar's 0..range scale
		band.setProgress(current >= 0 ? current - min : current + max);
		band.setLabel(text);
		bindBand(band, index, textView, seekbar);
		EffectData data = effectData;
		if (data != null) {
			data.setBand(band);
		}
	}

	private void bindBand(final BandInfo band, final int index,
						  TextView textView, VerticalSeekbar seekbar){
		if (band == null){
			return;
		}

		textView.setText(band.getLabel());
		seekbar.setMax(band.getRange());
		seekbar.setProgress(band.getProgress());
		seekbar.setListener(new SeekbarListener() {
			@Override
			public void onProgressChanged(int process) {
				// The band object is updated only while effectData exists, but the level is always
				// sent to the equalizer. Progress 1200 with min -1500 sends level -300, the
				// inverse of setupBand's mapping.
				if (effectData != null) {
					band.setProgress(process);
					effectData.setBand(band);
				}
				EqualizerManager.getInstance().setBandLevel((short) index,
						(short) (band.getMin() + process));
			}
		});
	}

	/**
	 * The int frequency is widened to float, so output always carries a decimal, e.g. "60.0Hz" or
	 * "14.0KHz".
	 */
	private String formatFrequency(float target) {
		if (target >= 1000){
			return (target / 1000) + "KHz";
		}else {
			return target + "Hz";
		}
	}

	private void setupBassBoost(){
		bassProgressText.setText(effectData.getBassBoost() + "%");
		crollerBass.setProgress(effectData.getBassBoost());
		crollerBass.setListener(new CrollerListener() {

			@Override
			public void onProgressChanged(int progress) {
				bassProgressText.setText(progress + "%");
				effectData.setBassBoost(progress);
				// The dial value is scaled by ten, so 50 becomes strength 500.
				BassBoost.getInstance().setStrength((short) (progress * 10f));
			}

			@Override
			public void onStartTrackingTouch(int progress) {

			}

			@Override
			public void onStopTrackingTouch(int progress) {

			}
		});
	}

	private void setupVirtualizer(){
		virtualizerProgressText.setText(effectData.getVirtualizer() + "%");
		crollerVirtualizer.setProgress(effectData.getVirtualizer());
		crollerVirtualizer.setListener(new CrollerListener() {

			@Override
			public void onProgressChanged(int progress) {
				virtualizerProgressText.setText(progress + "%");
				effectData.setVirtualizer(progress);
				// Same scaling as bass boost: dial 30 gives strength 300.
				Virtualizer.getInstance().setStrength((short) (progress * 10f));
			}

			@Override
			public void onStartTrackingTouch(int progress) {

			}

			@Override
			public void onStopTrackingTouch(int progress) {

			}
		});
	}

	private void setupPresets(){
		// Stays empty if effectData is null, and then no device preset name matches.
		String selectedPreset = "";
		try{
			selectedPreset = effectData.getPresetName();
		}catch (NullPointerException e){
			e.printStackTrace();
		}

		final ArrayList<PresetItem> presets = new ArrayList<>();
		int selectedIndex = 0;
		short count = EqualizerManager.getInstance().getNumberOfPresets();
		for (short i = 0; i < count; i++) {
			try {
				// Names are upper-cased so they compare with the stored preset name. If nothing
				// matches, selectedIndex stays 0 and the first preset is applied.
				String name = EqualizerManager.getInstance().getPresetName(i).toUpperCase();
				PresetItem item = new PresetItem();
				item.index = i;
				item.name = name;
				if (name.equals(selectedPreset)){
					selectedIndex = i;
				}
				presets.add(item);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				break;
			}
		}

		for (int i = 0; i < presetIds.length; i++) {
			// All ten buttons get a listener even when the device has fewer presets. For a missing
			// index, presets.get throws and the click does nothing.
			presetLayouts[i] = findViewById(presetIds[i]);

			final int index = i;
			presetLayouts[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks apply only while the equalizer preference is on; an unset preference
					// counts as on here.
					if(Preferences.getBoolean(EqualizerActivity.this,
							"_key_equalizer_", true)){
						try {
							PresetItem preset = presets.get(index);
							EqualizerManager.getInstance().usePreset(preset.index);
							// After usePreset, loadBands re-reads the new levels into the sliders
							// and effectData, so the saved bands follow the preset.
							loadBands();
							effectData.setPresetName(preset.name);
							highlightPreset(index);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			// The size check keeps a device with fewer presets than buttons from indexing past the
			// list.
			if(selectedIndex == i && i < presets.size()){
				PresetItem item = presets.get(i);
				EqualizerManager.getInstance().usePreset(item.index);
				effectData.setPresetName(item.name);
				highlightPreset(i);
			}
		}
	}

	private void setupTags(){
		// The fixed count of five matches the slider arrays. A null band from effectData is
		// skipped inside bindBand.
		for(int i=0;i<5;i++){
			bindBand(effectData.getBand(i), i, tagTexts[i], seekbars[i]);
		}
	}
}
