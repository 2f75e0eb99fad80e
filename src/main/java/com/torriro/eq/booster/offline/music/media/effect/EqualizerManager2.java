package com.torriro.eq.booster.offline.music.media.effect;

import android.media.audiofx.Equalizer;

/**
 * The equalizer of the music effect panel: an Equalizer on the player's session. The effect number
 * (0 = none, 1-6 the panel's tiles) is only remembered here; EffectData.applyEffect sets the bands.
 */
public final class EqualizerManager2 extends SessionEffect<Equalizer> {
    private static EqualizerManager2 instance;

    private short effect = 0;

    private EqualizerManager2() {
    }

    public static EqualizerManager2 getInstance() {
        if (instance == null) {
            synchronized (EqualizerManager2.class) {
                if (instance == null) {
                    instance = new EqualizerManager2();
                }
            }
        }
        return instance;
    }

    @Override
    protected Equalizer create(int sessionId) {
        return new Equalizer(0, sessionId);
    }

    /**
     * Null while the player has no audio session.
     */
    public Equalizer getEqualizer() {
        return current();
    }

    public void setEffect(short effect) {
        this.effect = effect;
    }

    public short getEffect() {
        return effect;
    }
}
