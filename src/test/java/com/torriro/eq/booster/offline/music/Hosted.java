/*
 * Base of the Robolectric tests. Before each test it clears the app's singletons through
 * reflection, installs the host, writes four tagged WAV songs into a temporary folder and has the
 * host index them. JUnit runs this setup before any subclass setup, so tests may play songs in
 * their own before methods. connectPlayer, playFirstSong and launch each end in settle, which lets
 * background work post its results to the main looper.
 */
package com.torriro.eq.booster.offline.music;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.host.Host;
import com.torriro.eq.booster.offline.music.media.MediaLibrary;
import com.torriro.eq.booster.offline.music.player.BridgeService;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app as its host starts it, with a music folder of four songs (one too
 * short to be listed) as external storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {
    /**
     * Names relative to the app's package; each class must have a static field called instance.
     */
    private static final String[] SINGLETONS = {"media.media.MediaScanner", "media.MainHandler",
            "media.sync.ListenerHub", "media.effect.BassBoost", "media.effect.EqualizerManager2",
            "media.effect.EqualizerManager", "media.effect.Virtualizer", "media.SleepTimer",
            "db.MusicStore", "player.notification.NotificationHelper", "player.PlayerEventDispatcher",
            "player.PlayerClient"};

    /**
     * The folder and its songs are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected Host host;
    protected File music;

    @Before
    public void setUpHost() throws Exception {
        // The app's singletons outlive a test in the same class loader: each test starts anew.
        for (String name : SINGLETONS) {
            Field field = Class.forName("com.torriro.eq.booster.offline.music." + name).getDeclaredField("instance");
            field.setAccessible(true);
            // A static field takes null as the target; a missing class or field fails the setup.
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        host = Host.install(app);
        music = folder.newFolder("music");
        song("rock/one.wav", 65, "Morning Road", "The Rivers", "Highways");
        song("rock/two.wav", 70, "Night Drive", "The Rivers", "Highways");
        song("jazz/three.wav", 62, "Blue Room", "Anna Keys", "Late Sets");
        // Ten seconds long, so it is not listed.
        song("jazz/short.wav", 10, "Short Clip", "Anna Keys", "Late Sets");
        host.index(music);
    }

    /** Writes a WAV file (8 kHz, 8 bit) of the given length with title, artist and album tags. */
    protected File song(String path, int seconds, String title, String artist, String album) throws Exception {
        ByteArrayBuilder info = new ByteArrayBuilder().text("INFO");
        String[][] tags = {{"INAM", title}, {"IART", artist}, {"IPRD", album}};
        for (String[] tag : tags) {
            // Each value ends in one or two NULs so its length is even: a 9-character title gets
            // one, making 10 bytes.
            byte[] value = (tag[1] + (tag[1].length() % 2 == 0 ? "\0\0" : "\0")).getBytes("UTF-8");
            info.text(tag[0]).int32(value.length).bytes(value);
        }
        // Mono 8-bit at 8 kHz is 8000 bytes a second, so 65 seconds make 520000 bytes.
        byte[] data = new byte[seconds * 8000];
        // 128 is silence in unsigned 8-bit PCM.
        java.util.Arrays.fill(data, (byte) 128);
        // A 16-byte fmt chunk: PCM format 1, one channel, 8000 Hz, 8000 bytes per second, 1 byte
        // per block, 8 bits per sample.
        ByteArrayBuilder wave = new ByteArrayBuilder().text("WAVE")
                .text("fmt ").int32(16).int16(1).int16(1).int32(8000).int32(8000).int16(1).int16(8)
                .text("LIST").int32(info.size()).bytes(info.toArray())
                .text("data").int32(data.length).bytes(data);
        File file = new File(music, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The RIFF size counts every byte after the size field itself.
            out.write(new ByteArrayBuilder().text("RIFF").int32(wave.size()).bytes(wave.toArray()).toArray());
        }
        return file;
    }

    /** Starts BridgeService as the home screen does, so PlayerClient reaches the player. */
    protected void connectPlayer() {
        app.startService(new Intent(app, BridgeService.class));
        host.startServices();
        settle();
    }

    /** Plays the first song of the library ("Blue Room"), which gives the player its audio session. */
    protected void playFirstSong() {
        connectPlayer();
        PlayerClient.getInstance().setPlaylist(MediaLibrary.queryMusic(app));
        PlayerClient.getInstance().playIndex(0);
        settle();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        // setup takes the activity through create, start and resume.
        T activity = Robolectric.buildActivity(type).setup().get();
        host.startServices();
        settle();
        return activity;
    }

    /** Lets background loads finish and the main looper run what they posted. */
    protected void settle() {
        // Eight rounds of idling with 40 ms sleeps give background threads real time to post; the
        // last idle runs what they posted.
        for (int i = 0; i < 8; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view and everything under it are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Builds the RIFF file in little-endian order.
     */
    private static final class ByteArrayBuilder {
        private final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();

        ByteArrayBuilder text(String s) {
            return bytes(s.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        }

        ByteArrayBuilder int32(int v) {
            return bytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
        }

        ByteArrayBuilder int16(int v) {
            // Only the low 16 bits of v are written.
            return bytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) v).array());
        }

        ByteArrayBuilder bytes(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        int size() {
            return out.size();
        }

        byte[] toArray() {
            return out.toByteArray();
        }
    }
}
