package com.torriro.eq.booster.offline.music.media.effect;

import android.media.audiofx.AudioEffect;

import com.torriro.eq.booster.offline.music.player.PlayerClient;

/**
 * One audio effect on the player's audio session. The effect is made when first needed and made
 * again when the player's session changes, so it always follows the player. While the player has
 * no session (-1) there is no effect and every call does nothing.
 */
public abstract class SessionEffect<T extends AudioEffect> {
    private T effect = null;
    private int sessionId = -1;
    private boolean enabled = false;

    protected abstract T create(int sessionId);

    /**
     * Returns the effect on the current session, or null when there is no session or the device
     * cannot make the effect. A new effect starts with the last enabled state set here.
     */
    protected T current() {
        int session = PlayerClient.getInstance().getAudioSessionId();
        if (session == -1) {
            return null;
        }
        if (effect == null || session != sessionId) {
            if (effect != null) {
                effect.release();
                effect = null;
            }
            sessionId = session;
            try {
                effect = create(session);
                effect.setEnabled(enabled);
            } catch (RuntimeException e) {
                // AudioEffect constructors throw when the effect is not available on the device.
                e.printStackTrace();
                effect = null;
            }
        }
        return effect;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        T effect = current();
        if (effect != null) {
            effect.setEnabled(enabled);
        }
    }
}
