/*
 * Wraps the platform Virtualizer as one shared SessionEffect, so a strength set here reaches the
 * effect on the player's current session.
 */
package com.torriro.eq.booster.offline.music.media.effect;

/**
 * The virtualizer on the player's audio session. Strength runs from 0 to 1000.
 */
public final class Virtualizer extends SessionEffect<android.media.audiofx.Virtualizer> {
    private static Virtualizer instance;

    private Virtualizer() {
    }

    public static Virtualizer getInstance() {
        if (instance == null) {
            synchronized (Virtualizer.class) {
                if (instance == null) {
                    instance = new Virtualizer();
                }
            }
        }
        return instance;
    }

    @Override
    protected android.media.audiofx.Virtualizer create(int sessionId) {
        return new android.media.audiofx.Virtualizer(0, sessionId);
    }

    /**
     * The strength is not kept: one set without a session, or before a session change, must be set
     * again.
     */
    public void setStrength(short strength) {
        android.media.audiofx.Virtualizer virtualizer = current();
        if (virtualizer != null) {
            virtualizer.setStrength(strength);
        }
    }
}
