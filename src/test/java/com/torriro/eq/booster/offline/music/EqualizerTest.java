/*
 * Tests EqualizerActivity in Robolectric: the master switch drives four effects, band labels come
 * from the equalizer, sliders and knobs set band levels and strengths, presets apply, and saved
 * state returns on relaunch or reaches the effects once the screen draws. live reaches the
 * platform effect held by a SessionEffect through reflection, touch sends a down and an up event,
 * and progress reads a slider's private value. SixBands extends the DeviceEqualizer shadow to
 * report a sixth band. Each test plays the first song first so the effects have a session.
 */
package com.torriro.eq.booster.offline.music;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.host.DeviceEqualizer;
import com.torriro.eq.booster.offline.music.media.Preferences;
import com.torriro.eq.booster.offline.music.media.effect.BandInfo;
import com.torriro.eq.booster.offline.music.media.effect.BassBoost;
import com.torriro.eq.booster.offline.music.media.effect.EffectData;
import com.torriro.eq.booster.offline.music.media.effect.EqualizerManager;
import com.torriro.eq.booster.offline.music.media.effect.EqualizerManager2;
import com.torriro.eq.booster.offline.music.media.effect.SessionEffect;
import com.torriro.eq.booster.offline.music.media.effect.Virtualizer;
import com.torriro.eq.booster.offline.music.view.vertical.VerticalSeekbar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(shadows = DeviceEqualizer.class)
public class EqualizerTest extends Hosted {

    @Before
    public void givePlayerASession() {
        // A played song gives the player the audio session the effects attach to.
        playFirstSong();
    }

    /** The effect that effect holds on the player's session. */
    static AudioEffect live(SessionEffect<?> effect) throws Exception {
        // Looked up on SessionEffect itself, so current must be declared there and not only
        // inherited.
        Method current = SessionEffect.class.getDeclaredMethod("current");
        current.setAccessible(true);
        return (AudioEffect) current.invoke(effect);
    }

    /**
     * Only a down and an up event 10 ms apart, with no move in between; VerticalSeekbar takes its
     * value from the down event.
     */
    static void touch(View view, float downX, float downY, float upX, float upY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, downY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    private static String text(EqualizerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Read through reflection since the slider has no getter; the value counts up from the band's
     * lowest level, so 2000 over a minimum of -1500 means 500 mB.
     */
    private static int progress(EqualizerActivity screen, int slider) throws Exception {
        Field progress = VerticalSeekbar.class.getDeclaredField("progress");
        progress.setAccessible(true);
        return progress.getInt(screen.findViewById(slider));
    }

    /**
     * All four effects must be enabled; the first one off ends the check.
     */
    private static boolean on() throws Exception {
        return EqualizerManager.getInstance().getEqualizer().getEnabled()
                && EqualizerManager2.getInstance().getEqualizer().getEnabled()
                && live(BassBoost.getInstance()).getEnabled() && live(Virtualizer.getInstance()).getEnabled();
    }

    /**
     * Assumes the switch starts off, so one click turns it on.
     */
    private EqualizerActivity switchedOn() {
        EqualizerActivity screen = launch(EqualizerActivity.class);
        screen.findViewById(R.id.switchState).performClick();
        return screen;
    }

    @Test
    public void switchTurnsTheEffectsOnAndOffAndIsRemembered() throws Exception {
        EqualizerActivity screen = launch(EqualizerActivity.class);
        assertFalse(screen.findViewById(R.id.switchState).isSelected());
        assertFalse(EqualizerManager.getInstance().getEqualizer().getEnabled());
        screen.findViewById(R.id.switchState).performClick();
        assertTrue(on());
        assertTrue(screen.findViewById(R.id.normal_image).isSelected());

        screen = launch(EqualizerActivity.class);
        assertTrue(screen.findViewById(R.id.switchState).isSelected());
        screen.findViewById(R.id.switchState).performClick();
        assertFalse(EqualizerManager.getInstance().getEqualizer().getEnabled() || live(BassBoost.getInstance()).getEnabled());
        assertFalse(screen.findViewById(R.id.normal_image).isSelected());
        // off: presets and knobs do nothing
        screen.findViewById(R.id.rock).performClick();
        View bass = screen.findViewById(R.id.croller);
        // At the top middle of the knob; with the switch on this gives 50 %, here it must stay 0
        // %.
        touch(bass, bass.getWidth() / 2f, 0, bass.getWidth() / 2f, 0);
        assertFalse(screen.findViewById(R.id.rock_image).isSelected());
        assertEquals("0%", text(screen, R.id.progressBassBoot));
        // The off state is stored and read by the next launch.
        assertFalse(launch(EqualizerActivity.class).findViewById(R.id.switchState).isSelected());
        assertFalse(on());
    }

    @Test
    public void bandsShowTheEqualizersFrequenciesAndASliderSetsABand() {
        EqualizerActivity screen = switchedOn();
        // Frequencies below 1 kHz show in Hz and higher ones in KHz, each with one decimal.
        assertEquals(Arrays.asList("60.0Hz", "230.0Hz", "910.0Hz", "3.6KHz", "14.0KHz"), Arrays.asList(
                text(screen, R.id.tag_1), text(screen, R.id.tag_2), text(screen, R.id.tag_3),
                text(screen, R.id.tag_4), text(screen, R.id.tag_5)));
        View slider = screen.findViewById(R.id.vseek_2);
        // y 0 is above the track top, so the fraction clamps to 1 and progress reaches its
        // maximum, 3000 above -1500, which is 1500 mB.
        touch(slider, 0, 0, 0, 0);
        Equalizer equalizer = EqualizerManager.getInstance().getEqualizer();
        assertEquals(1500, equalizer.getBandLevel((short) 1));
        // A touch at the slider's full height clamps to 0, the band's lowest level.
        touch(slider, 0, slider.getHeight(), 0, slider.getHeight());
        assertEquals(-1500, equalizer.getBandLevel((short) 1));
    }

    /** A device whose equalizer has a sixth band, at 20 kHz. */
    @Implements(Equalizer.class)
    public static class SixBands extends DeviceEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // A duplicate in native order, so the key can be read by index without moving the
            // caller's buffer.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            // The first int of the key is the parameter id.
            if (key.getInt(0) == 0) { // PARAM_NUM_BANDS
                // The flip makes the value readable from its start.
                value.putShort((short) 6).flip();
            } else if (key.getInt(0) == 3 && key.getInt(4) == 5) { // PARAM_CENTER_FREQ
                value.putInt(20000000).flip();
            } else {
                // Every other parameter gets the ordinary shadow's answer.
                return super.getDefaultParameter(parameter);
            }
            return Optional.of(value);
        }
    }

    @Test
    @Config(shadows = SixBands.class)
    public void aSixthBandIsLeftOffTheFiveSliders() {
        EqualizerActivity screen = switchedOn();
        assertTrue(screen.findViewById(R.id.switchState).isSelected());
        // The fifth label still shows the fifth band, so the sixth band gets no slider.
        assertEquals("14.0KHz", text(screen, R.id.tag_5));
    }

    @Test
    public void presetAppliesAndIsHighlighted() throws Exception {
        EqualizerActivity screen = switchedOn();
        screen.findViewById(R.id.rock).performClick();
        // Rock is preset 9 on the shadow equalizer.
        assertEquals(9, EqualizerManager.getInstance().getEqualizer().getCurrentPreset());
        // the sliders show rock's levels, 500 and -100 mB, from -1500
        assertEquals(2000, progress(screen, R.id.vseek_1));
        assertEquals(1400, progress(screen, R.id.vseek_3));
        assertTrue(screen.findViewById(R.id.rock_image).isSelected());
        assertFalse(screen.findViewById(R.id.normal_image).isSelected());
        // The selected preset's label is drawn in the A3 colour.
        assertEquals(screen.getResources().getColor(R.color.A3), ((TextView) screen.findViewById(R.id.rock_text)).getCurrentTextColor());
    }

    @Test
    public void knobsSetBassBoostAndVirtualizerStrength() throws Exception {
        EqualizerActivity screen = switchedOn();
        View bass = screen.findViewById(R.id.croller);
        View virtualizer = screen.findViewById(R.id.croller_viltualizer);
        // the top of the knob is the middle of its arc
        touch(bass, bass.getWidth() / 2f, 0, bass.getWidth() / 2f, 0);
        // At the middle of the right edge the virtualizer knob shows 83 %.
        touch(virtualizer, virtualizer.getWidth(), virtualizer.getHeight() / 2f, virtualizer.getWidth(), virtualizer.getHeight() / 2f);
        assertEquals("50%", text(screen, R.id.progressBassBoot));
        assertEquals("83%", text(screen, R.id.progress_viltualizer));
        // Strength is ten times the shown percent: 50 % gives 500 and 83 % gives 830.
        assertEquals(500, ((android.media.audiofx.BassBoost) live(BassBoost.getInstance())).getRoundedStrength());
        assertEquals(830, ((android.media.audiofx.Virtualizer) live(Virtualizer.getInstance())).getRoundedStrength());
    }

    @Test
    public void stateIsSavedAndComesBack() throws Exception {
        // The controller is kept so the screen can be paused, stopped and destroyed, which launch
        // does not allow.
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        EqualizerActivity screen = controller.get();
        screen.findViewById(R.id.switchState).performClick();
        screen.findViewById(R.id.jazz).performClick();
        View bass = screen.findViewById(R.id.croller);
        touch(bass, bass.getWidth() / 2f, 0, bass.getWidth() / 2f, 0);
        touch(screen.findViewById(R.id.vseek_2), 0, 0, 0, 0);
        controller.pause().stop().destroy();
        // the live equalizer moves on, as when the app starts anew
        EqualizerManager.getInstance().setBandLevel((short) 1, (short) 0);

        screen = launch(EqualizerActivity.class);
        assertEquals("50%", text(screen, R.id.progressBassBoot));
        assertEquals("0%", text(screen, R.id.progress_viltualizer));
        assertEquals("3.6KHz", text(screen, R.id.tag_4));
        // Jazz puts band 0 at 400 mB, 1900 above the -1500 minimum.
        assertEquals(1900, progress(screen, R.id.vseek_1));
        // The saved top value comes back although the live band 1 was set to 0 above.
        assertEquals(3000, progress(screen, R.id.vseek_2));
        assertTrue(screen.findViewById(R.id.jazz_image).isSelected());
        assertFalse(screen.findViewById(R.id.normal_image).isSelected());
        // Jazz is preset 7.
        assertEquals(7, EqualizerManager.getInstance().getEqualizer().getCurrentPreset());
    }

    @Test
    public void savedKnobsAndSlidersReachNewEffectsOnceTheScreenDraws() throws Exception {
        EffectData saved = new EffectData();
        saved.setBassBoost(67);
        saved.setVirtualizer(17);
        for (int i = 0; i < 5; i++) {
            BandInfo band = new BandInfo();
            band.setMin(-1500);
            band.setMax(1500);
            band.setRange(3000);
            // Progress 0, 600, 1200, 1800 and 2400 over a -1500 minimum stand for -1500, -900,
            // -300, 300 and 900 mB.
            band.setProgress(600 * i);
            band.setLabel("band " + i);
            saved.setBand(band);
        }
        saved.save(app);
        // Marks the effects as switched on before the screen opens.
        Preferences.put(app, "_key_equalizer_", true);

        EqualizerActivity screen = launch(EqualizerActivity.class);
        View window = screen.getWindow().getDecorView();
        // Drawing the window runs each slider's onDraw, which reports its stored progress to its
        // listener and so reaches the equalizer.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // the sliders' levels, not the Normal preset's that the screen restored before them
        for (short i = 0; i < 5; i++) {
            assertEquals(-1500 + 600 * i, EqualizerManager.getInstance().getEqualizer().getBandLevel(i));
        }
        assertEquals("67%", text(screen, R.id.progressBassBoot));
        // 67 % and 17 % reach the effects as strengths 670 and 170.
        assertEquals(670, ((android.media.audiofx.BassBoost) live(BassBoost.getInstance())).getRoundedStrength());
        assertEquals(170, ((android.media.audiofx.Virtualizer) live(Virtualizer.getInstance())).getRoundedStrength());
    }
}
