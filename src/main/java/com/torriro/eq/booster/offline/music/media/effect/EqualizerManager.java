/*
 * Gives the app one shared equalizer whose every call goes through SessionEffect.current, so band
 * and preset changes reach the effect on the player's present audio session, or are dropped while
 * there is none.
 */
package com.torriro.eq.booster.offline.music.media.effect;

import android.media.audiofx.Equalizer;

/**
 * The equalizer of the equalizer screen: bands and presets on the player's audio session.
 */
public final class EqualizerManager extends SessionEffect<Equalizer> {
    private static EqualizerManager instance;

    private EqualizerManager() {
    }

    /**
     * Makes the single instance on first use; the second null check inside the lock stops two
     * threads from each making one.
     */
    public static EqualizerManager getInstance() {
        if (instance == null) {
            synchronized (EqualizerManager.class) {
                if (instance == null) {
                    instance = new EqualizerManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected Equalizer create(int sessionId) {
        // Priority 0 is the normal effect priority; current() has already released any effect on
        // an older session before this runs.
        return new Equalizer(0, sessionId);
    }

    /**
     * Null while the player has no audio session.
     */
    public Equalizer getEqualizer() {
        return current();
    }

    /**
     * The level is in millibels, as the platform Equalizer expects; nothing is stored, so a level
     * set without a session is lost.
     */
    public void setBandLevel(short band, short level) {
        Equalizer equalizer = current();
        if (equalizer != null) {
            equalizer.setBandLevel(band, level);
        }
    }

    /**
     * 0 while there is no equalizer.
     */
    public short getNumberOfPresets() {
        Equalizer equalizer = current();
        return equalizer == null ? 0 : equalizer.getNumberOfPresets();
    }

    public String getPresetName(short preset) {
        Equalizer equalizer = current();
        return equalizer == null ? "" : equalizer.getPresetName(preset);
    }

    public void usePreset(short preset) {
        Equalizer equalizer = current();
        if (equalizer != null) {
            equalizer.usePreset(preset);
        }
    }
}
