/*
 * Tests the effect panel, MusicEffectDialog, in Robolectric: the none_image button turns effects
 * on and off, and the tiles apply their effect to the EqualizerManager2 equalizer and the bass
 * boost. Each test checks the highlighted tile, the shown effect name and the stored choice again
 * after a relaunch, and the panel closes on a downward swipe or a tap above its menu. Equalizer
 * calls go to the DeviceEqualizer shadow, and each test first plays a song so the effects have an
 * audio session.
 */
package com.torriro.eq.booster.offline.music;

import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.dialog.MusicEffectDialog;
import com.torriro.eq.booster.offline.music.host.DeviceEqualizer;
import com.torriro.eq.booster.offline.music.media.effect.BassBoost;
import com.torriro.eq.booster.offline.music.media.effect.EqualizerManager2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The platform Equalizer is served by the DeviceEqualizer shadow in every test of this class.
 */
@Config(shadows = DeviceEqualizer.class)
public class EffectPanelTest extends Hosted {
    private static final int[] IMAGES = {R.id.virtual_imgae, R.id.rotate_image, R.id.bass_image,
            R.id.vocal_image, R.id.tone_high_image, R.id.tone_low_image};

    @Before
    public void givePlayerASession() {
        // JUnit runs the Hosted setup first, so the library and host exist before the song plays.
        playFirstSong();
    }

    /**
     * A fresh panel starts off, as the first test shows, so one click on none_image turns it on.
     */
    private MusicEffectDialog turnedOn() {
        MusicEffectDialog panel = launch(MusicEffectDialog.class);
        panel.findViewById(R.id.none_image).performClick();
        return panel;
    }

    /**
     * The effect name the panel shows, in quotes, such as "Treble"; empty while off.
     */
    private static String shown(MusicEffectDialog panel) {
        return ((TextView) panel.findViewById(R.id.getMusicEffect)).getText().toString();
    }

    @Test
    public void toggleTurnsEffectsOnAndOffAndIsRemembered() {
        MusicEffectDialog panel = launch(MusicEffectDialog.class);
        // A tile clicked while the panel is off sets no effect.
        panel.findViewById(R.id.bass).performClick();
        assertEquals(0, EqualizerManager2.getInstance().getEffect());
        panel.findViewById(R.id.none_image).performClick();
        assertTrue(panel.findViewById(R.id.none_image).isSelected());
        assertTrue(EqualizerManager2.getInstance().getEqualizer().getEnabled());

        // A new launch must show the on state the last panel left.
        panel = launch(MusicEffectDialog.class);
        assertTrue(panel.findViewById(R.id.none_image).isSelected());
        assertTrue(EqualizerManager2.getInstance().getEqualizer().getEnabled());
        panel.findViewById(R.id.none_image).performClick();
        assertFalse(panel.findViewById(R.id.none_image).isSelected());
        assertFalse(EqualizerManager2.getInstance().getEqualizer().getEnabled());
        // The off state must also hold across a launch.
        assertFalse(launch(MusicEffectDialog.class).findViewById(R.id.none_image).isSelected());
        assertFalse(EqualizerManager2.getInstance().getEqualizer().getEnabled());
    }

    @Test
    public void tileAppliesItsEffectIsHighlightedAndRemembered() throws Exception {
        MusicEffectDialog panel = turnedOn();
        panel.findViewById(R.id.tone_high).performClick();
        Equalizer equalizer = EqualizerManager2.getInstance().getEqualizer();
        // The treble tile sets effect 5.
        assertEquals(5, EqualizerManager2.getInstance().getEffect());
        // treble: 0, 0, 20, 50 and 80 % of the highest level, 1500 mB
        assertEquals(300, equalizer.getBandLevel((short) 2));
        assertEquals(1200, equalizer.getBandLevel((short) 4));
        assertTrue(panel.findViewById(R.id.tone_high_image).isSelected());
        assertEquals("\"Treble\"", shown(panel));

        // Switching tiles flattens the treble band and sets the bass boost to strength 1000.
        panel.findViewById(R.id.bass).performClick();
        assertEquals(0, equalizer.getBandLevel((short) 4));
        assertEquals(1000, ((android.media.audiofx.BassBoost) EqualizerTest.live(BassBoost.getInstance())).getRoundedStrength());
        assertFalse(panel.findViewById(R.id.tone_high_image).isSelected());
        // The selected tile's label is drawn in opaque white.
        assertEquals(0xffffffff, ((TextView) panel.findViewById(R.id.bass_text)).getCurrentTextColor());

        // The last tile chosen comes back highlighted on the next launch.
        panel = launch(MusicEffectDialog.class);
        assertTrue(panel.findViewById(R.id.bass_image).isSelected());
        assertEquals("\"Bass\"", shown(panel));
    }

    @Test
    public void offGreysAllTilesAndFlattensTheEffect() throws Exception {
        MusicEffectDialog panel = turnedOn();
        panel.findViewById(R.id.tone_low).performClick();
        // Turning off after a tile clears every tile, greys the labels, empties the name and
        // flattens band 0.
        panel.findViewById(R.id.none_image).performClick();
        for (int id : IMAGES) {
            assertFalse(panel.findViewById(id).isSelected());
        }
        assertEquals(panel.getResources().getColor(R.color.A2),
                ((TextView) panel.findViewById(R.id.tone_low_text)).getCurrentTextColor());
        assertEquals("", shown(panel));
        assertEquals(0, EqualizerManager2.getInstance().getEffect());
        assertEquals(0, EqualizerManager2.getInstance().getEqualizer().getBandLevel((short) 0));
        // While off, a tile click does not select it.
        panel.findViewById(R.id.rotate).performClick();
        assertFalse(panel.findViewById(R.id.rotate_image).isSelected());
    }

    @Test
    public void swipeDownClosesThePanel() {
        MusicEffectDialog panel = launch(MusicEffectDialog.class);
        View whole = panel.findViewById(R.id.whole);
        // Swipes are placed relative to the top menu's y so they hit the same spot on any layout.
        float menu = panel.findViewById(R.id.top_menu).getY();
        // An upward drag from 40 to 10 px below the menu leaves the panel open.
        EqualizerTest.touch(whole, 10, menu + 40, 10, menu + 10);
        assertFalse(panel.isFinishing());
        // A downward drag of 30 px starting below the menu closes it.
        EqualizerTest.touch(whole, 10, menu + 10, 10, menu + 40);
        assertTrue(panel.isFinishing());
        panel = launch(MusicEffectDialog.class);
        // A tap 10 px above the menu with no movement also closes a new panel.
        EqualizerTest.touch(panel.findViewById(R.id.whole), 10, menu - 10, 10, menu - 10);
        assertTrue(panel.isFinishing());
    }
}
