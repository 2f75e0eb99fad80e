/*
 * Keeps one lazily built instance. create builds the framework effect for a session id, and
 * setStrength acts on whatever current returns.
 */
package com.torriro.eq.booster.offline.music.media.effect;

/**
 * The bass boost on the player's audio session. Strength runs from 0 to 1000.
 */
public final class BassBoost extends SessionEffect<android.media.audiofx.BassBoost> {
    private static BassBoost instance;

    private BassBoost() {
    }

    public static BassBoost getInstance() {
        if (instance == null) {
            synchronized (BassBoost.class) {
                // Checking again inside the lock stops two threads that both saw null from
                // building two instances.
                if (instance == null) {
                    instance = new BassBoost();
                }
            }
        }
        return instance;
    }

    @Override
    protected android.media.audiofx.BassBoost create(int sessionId) {
        return new android.media.audiofx.BassBoost(0, sessionId);
    }

    public void setStrength(short strength) {
        android.media.audiofx.BassBoost bassBoost = current();
        // With no current effect the strength is dropped, not stored.
        if (bassBoost != null) {
            bassBoost.setStrength(strength);
        }
    }
}
