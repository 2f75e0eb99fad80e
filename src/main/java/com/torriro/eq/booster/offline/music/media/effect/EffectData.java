package com.torriro.eq.booster.offline.music.media.effect;

import android.content.Context;
import android.media.audiofx.Equalizer;

import com.torriro.eq.booster.offline.music.media.Preferences;

import java.util.ArrayList;

/**
 * The saved sound effect state: the equalizer screen's bands, its preset name and the bass boost
 * and virtualizer percentages (0-100). The music effect panel uses it as its controller too:
 * applyEffect sets one of its effects on the live effects.
 */
public class EffectData {
    private static final String KEY_PRESET = "_key_effect_preset_";
    private static final String KEY_BASS_BOOST = "_key_effect_bass_boost_";
    private static final String KEY_VIRTUALIZER = "_key_effect_virtualizer_";
    private static final String KEY_PRESENT = "_key_effect_present_";
    private static final String KEY_BAND_COUNT = "_key_effect_bands_";
    private static final String KEY_BAND = "_key_effect_band_";

    /**
     * Band levels of each panel effect in percent of the highest band level, lowest band first.
     * Effect 0 is none, 1-6 are the tiles: virtual, rotate, bass, vocal, treble, low tone.
     */
    private static final int[][] EFFECT_BANDS = {
            {0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0},
            {30, 0, -10, 20, 40},
            {0, 0, 0, 0, 0},
            {-20, 20, 60, 30, -10},
            {0, 0, 20, 50, 80},
            {80, 50, 20, 0, 0}
    };
    /**
     * Bass boost and virtualizer percentages of each panel effect.
     */
    private static final int[] EFFECT_BASS_BOOST = {0, 0, 0, 100, 0, 0, 0};
    private static final int[] EFFECT_VIRTUALIZER = {0, 100, 60, 0, 0, 0, 0};

    private ArrayList<BandInfo> bands = new ArrayList<>();
    private String presetName = "";
    private int bassBoost = 0;
    private int virtualizer = 0;
    private int present = 0;

    /**
     * Reads the saved state. Throws IllegalStateException when no bands were saved yet; the
     * preset name and percentages are read before that.
     */
    public void load(Context context) {
        presetName = Preferences.getString(context, KEY_PRESET, "");
        bassBoost = Preferences.getInt(context, KEY_BASS_BOOST, 0);
        virtualizer = Preferences.getInt(context, KEY_VIRTUALIZER, 0);
        present = Preferences.getInt(context, KEY_PRESENT, 0);

        int count = Preferences.getInt(context, KEY_BAND_COUNT, 0);
        if (count == 0) {
            throw new IllegalStateException("no saved bands");
        }
        bands.clear();
        for (int i = 0; i < count; i++) {
            // min,max,range,progress,label; the label comes last as it is free text
            String[] values = Preferences.getString(context, KEY_BAND + i, "").split(",", 5);
            BandInfo band = new BandInfo();
            band.setMin(Integer.parseInt(values[0]));
            band.setMax(Integer.parseInt(values[1]));
            band.setRange(Integer.parseInt(values[2]));
            band.setProgress(Integer.parseInt(values[3]));
            band.setLabel(values[4]);
            bands.add(band);
        }
    }

    public void save(Context context) {
        Preferences.put(context, KEY_PRESET, presetName);
        Preferences.put(context, KEY_BASS_BOOST, bassBoost);
        Preferences.put(context, KEY_VIRTUALIZER, virtualizer);
        Preferences.put(context, KEY_PRESENT, present);
        Preferences.put(context, KEY_BAND_COUNT, bands.size());
        for (int i = 0; i < bands.size(); i++) {
            BandInfo band = bands.get(i);
            Preferences.put(context, KEY_BAND + i, band.getMin() + "," + band.getMax() + ","
                    + band.getRange() + "," + band.getProgress() + "," + band.getLabel());
        }
    }

    /**
     * Null when there is no band i, e.g. when nothing was saved and there is no equalizer.
     */
    public BandInfo getBand(int i) {
        return i < bands.size() ? bands.get(i) : null;
    }

    /**
     * Replaces the band with the same label, or adds it after the others.
     */
    public void setBand(BandInfo band) {
        for (int i = 0; i < bands.size(); i++) {
            if (bands.get(i).getLabel().equals(band.getLabel())) {
                bands.set(i, band);
                return;
            }
        }
        bands.add(band);
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public int getBassBoost() {
        return bassBoost;
    }

    public void setBassBoost(int bassBoost) {
        this.bassBoost = bassBoost;
    }

    public int getVirtualizer() {
        return virtualizer;
    }

    public void setVirtualizer(int virtualizer) {
        this.virtualizer = virtualizer;
    }

    /**
     * The panel effect applied last, 0 for none.
     */
    public int getPresent() {
        return present;
    }

    /**
     * Starts the panel's controller from the saved state, so the bass boost and virtualizer
     * percentages its effects set are saved together with the equalizer screen's bands. Throws
     * like load when nothing is saved yet.
     */
    public void init(Context context) {
        load(context);
    }

    /**
     * Sets effect 0 (none: flat bands, no bass boost or virtualizer) to 6 on the panel's equalizer,
     * the bass boost and the virtualizer. The five band steps are spread over the equalizer's bands.
     */
    public void applyEffect(int effect) {
        Equalizer equalizer = EqualizerManager2.getInstance().getEqualizer();
        if (equalizer != null) {
            short maxLevel = equalizer.getBandLevelRange()[1];
            short count = equalizer.getNumberOfBands();
            for (short i = 0; i < count; i++) {
                int percent = EFFECT_BANDS[effect][i * 5 / count];
                equalizer.setBandLevel(i, (short) (maxLevel * percent / 100));
            }
        }
        bassBoost = EFFECT_BASS_BOOST[effect];
        virtualizer = EFFECT_VIRTUALIZER[effect];
        // Scaled by ten like the equalizer screen's knobs: 100% is strength 1000.
        BassBoost.getInstance().setStrength((short) (bassBoost * 10));
        Virtualizer.getInstance().setStrength((short) (virtualizer * 10));
        present = effect;
    }

    public void release(Context context) {
        save(context);
    }
}
