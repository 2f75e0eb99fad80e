/*
 * Tests the visualizer screens with Robolectric's native graphics, so what a view draws can be
 * checked as pixels. DeviceVisualizer supplies the capture limits. Before each test the record
 * permission is granted and a song is played, giving the player an audio session. capture reaches
 * the activity's private visualizer, feeds its shadow full-scale waveform and FFT bytes, and fires
 * a capture. drawn then renders the view to a bitmap and samples the line area and the first bar.
 * The tests cover the swipe page on the main screen, drawing, release on session change and on
 * destroy, the mode switch, and a denied permission.
 */
package com.torriro.eq.booster.offline.music;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.view.View;

import com.torriro.eq.booster.offline.music.host.DeviceVisualizer;
import com.torriro.eq.booster.offline.music.player.PlayerClient;
import com.torriro.eq.booster.offline.music.player.PlayerEventDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = DeviceVisualizer.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerTest extends Hosted {
    @Before
    public void givePlayerASession() {
        // The denial test overrides this grant with its own denyPermissions call.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        playFirstSong();
    }

    /** The activity's visualizer captures a loud waveform (the line at the top) and a full spectrum. */
    private static void capture(Activity activity) throws Exception {
        // The real Visualizer comes from the activity's field, and its Robolectric shadow takes
        // the fake source.
        ShadowVisualizer visualizer = Shadow.extract(visualizer(activity));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // (byte) 255 stores -1, which read as an unsigned 8-bit sample is 255, the
                // maximum. Returning 0 is Visualizer.SUCCESS.
                Arrays.fill(waveform, (byte) 255);
                return 0;
            }

            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 100);
                return 0;
            }
        });
        visualizer.triggerDataCapture();
    }

    private static Object visualizer(Activity activity) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, so each activity
        // passed here must declare visualizer; otherwise NoSuchFieldException is thrown.
        Field field = activity.getClass().getDeclaredField("visualizer");
        field.setAccessible(true);
        return field.get(activity);
    }

    /** Whether the view (no background) draws its line near the top and the first of its 32 bars, not black. */
    private static boolean[] drawn(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        boolean line = false;
        // Any visible pixel in the top tenth at x = width/32 counts as the line; a 400-pixel-high
        // view checks rows 0 to 39.
        for (int y = 0; y < view.getHeight() / 10; y++) {
            line |= Color.alpha(bitmap.getPixel(view.getWidth() / 32, y)) > 0;
        }
        // x = width/64 is the middle of the first of 32 bars: for a width of 640 that is x = 10,
        // inside bar 0 at pixels 0 to 19. It is sampled at three-quarters height, where any red
        // means not black.
        return new boolean[]{line, Color.red(bitmap.getPixel(view.getWidth() / 64, view.getHeight() * 3 / 4)) > 0};
    }

    @Test
    public void mainScreenSwipeShowsTheWavePageAndBackTheCover() throws Exception {
        MainActivity main = launch(MainActivity.class);
        View pages = main.findViewById(R.id.Switchinglayout);
        View wave = main.findViewById(R.id.visualizerView);
        assertTrue(main.findViewById(R.id.pageCover).isShown());
        assertFalse(wave.isShown());
        // A drag from x = 100 to x = 200 along y = 50 moves to the wave page; settle lets the page
        // change finish before visibility is checked.
        EqualizerTest.touch(pages, 100, 50, 200, 50);
        settle();
        assertTrue(wave.isShown());
        assertFalse(main.findViewById(R.id.pageCover).isShown());
        capture(main);
        // The failure message prints both flags. Each drawn call renders again.
        assertTrue(Arrays.toString(drawn(wave)), drawn(wave)[0] && drawn(wave)[1]);
        // The opposite drag, from x = 200 back to 100, returns to the cover.
        EqualizerTest.touch(pages, 200, 50, 100, 50);
        assertTrue(main.findViewById(R.id.pageCover).isShown());
        assertFalse(wave.isShown());
    }

    @Test
    public void visualizerDrawsCapturedWaveformAndFft() throws Exception {
        VisualizerActivity screen = launch(VisualizerActivity.class);
        View view = screen.findViewById(R.id.visualizerView);
        assertFalse(drawn(view)[0] || drawn(view)[1]);
        capture(screen);
        assertTrue(Arrays.toString(drawn(view)), drawn(view)[0] && drawn(view)[1]);
    }

    @Test
    public void leavingReleasesTheVisualizerOfEachSession() throws Exception {
        // The controller is kept so the test can later drive pause, stop and destroy itself.
        ActivityController<VisualizerActivity> controller = Robolectric.buildActivity(VisualizerActivity.class).setup();
        settle();
        Visualizer first = (Visualizer) visualizer(controller.get());
        // A session id one above the player's current one makes the activity build a different
        // Visualizer, checked by identity below.
        PlayerEventDispatcher.getInstance().dispatchAudioSessionIdChanged(PlayerClient.getInstance().getAudioSessionId() + 1);
        settle();
        assertTrue(first != visualizer(controller.get()));
        controller.pause().stop().destroy();
        try {
            // A released Visualizer throws IllegalStateException here; reaching the empty catch is
            // the pass.
            first.getEnabled();
            fail("the first session's visualizer was not released");
        } catch (IllegalStateException released) {
        }
    }

    @Test
    public void leftAndRightSwitchToTheTextureModeAndBack() throws Exception {
        VisualizerActivity screen = launch(VisualizerActivity.class);
        View view = screen.findViewById(R.id.visualizerView);
        View texture = screen.findViewById(R.id.textureView);
        // btn_left shows the texture view in place of the bar view. Capturing there also runs the
        // texture path.
        screen.findViewById(R.id.btn_left).performClick();
        settle();
        assertTrue(texture.isShown());
        assertFalse(view.isShown());
        capture(screen);
        screen.findViewById(R.id.btn_right).performClick();
        settle();
        assertTrue(view.isShown());
        assertFalse(texture.isShown());
        capture(screen);
        assertTrue(drawn(view)[0] && drawn(view)[1]);
        // From the bar view, btn_right goes to the texture view again, so right moves between the
        // two modes just as left does.
        screen.findViewById(R.id.btn_right).performClick();
        assertTrue(texture.isShown());
    }

    @Test
    public void withoutRecordPermissionItIsAskedForAndADenialIsTold() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VisualizerActivity screen = launch(VisualizerActivity.class);
        // The activity asked with request code 1; the denial is then delivered by calling
        // onRequestPermissionsResult directly with that code.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.permission_not_allowed), ShadowToast.getTextOfLatestToast());
        // After the denial the activity holds no Visualizer.
        assertNull(visualizer(screen));
    }
}
