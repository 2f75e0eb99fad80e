/*
 * Checks that the equalizer switch turns on with the player connected but no song played, and that
 * the screen can be launched again afterwards.
 */
package com.torriro.eq.booster.offline.music;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class EqualizerNoSongTest extends Hosted {

    @Test
    public void theSwitchTurnsOnBeforeAnySongHasGivenTheEffectsASession() {
        connectPlayer();
        EqualizerActivity screen = launch(EqualizerActivity.class);
        screen.findViewById(R.id.switchState).performClick();
        assertTrue(screen.findViewById(R.id.switchState).isSelected());
        launch(EqualizerActivity.class);
    }
}
