package com.torriro.eq.booster.offline.music;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.host.NoRenderScript;
import com.torriro.eq.booster.offline.music.media.MediaLibrary;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NoRenderScript.class)
public class ImageLoaderTest extends Hosted {

    /** The main screen playing the first song, with the art files given to the first songs. */
    private MainActivity playing(String... pictures) {
        connectPlayer();
        List<Music> songs = MediaLibrary.queryMusic(app);
        for (int i = 0; i < pictures.length; i++) {
            songs.get(i).pic = pictures[i];
        }
        PlayerClient.getInstance().setPlaylist(songs);
        PlayerClient.getInstance().playIndex(0);
        settle();
        return launch(MainActivity.class);
    }

    /** A PNG, red on the left half and blue on the right. */
    private String art() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(32, 0, 64, 64, blue);
        File file = folder.newFile("art.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric's native runtime looks up its JNI classes on first use, and two of Glide's
        // threads doing that at once abort the run: a first decode from a file descriptor here does it.
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        return file.getPath();
    }

    /** Waits for Glide to put a loaded bitmap, or else the default, in view. */
    private void await(ImageView view, Class<?> type) {
        for (int i = 0; i < 25 && !type.isInstance(view.getDrawable()); i++) {
            settle();
        }
        assertTrue(String.valueOf(view.getDrawable()), type.isInstance(view.getDrawable()));
    }

    /** Waits for Glide to put in view a bitmap, the art or the default, of colour at its middle row's start. */
    private void await(ImageView view, int colour) {
        for (int i = 0; i < 25 && start(view) != colour; i++) {
            settle();
        }
        assertEquals(Integer.toHexString(colour), Integer.toHexString(start(view)));
    }

    private static int start(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(1, bitmap.getHeight() / 2);
    }

    @Test
    public void coverAndBlurredBackgroundLoadFromTheArtFile() throws Exception {
        MainActivity main = playing(art());
        ImageView cover = main.findViewById(R.id.pageCover);
        await(cover, Color.RED);
        Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() - 2, bitmap.getHeight() / 2));
        await((ImageView) main.findViewById(R.id.blurBackground), BitmapDrawable.class);

        main.findViewById(R.id.btn_playing_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView background = dialog.findViewById(R.id.blurBackground);
        await(background, BitmapDrawable.class);
        bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // the blur (radius 25) mixes the halves 12 px either side of their border
        for (int x = bitmap.getWidth() / 2 - 12; x <= bitmap.getWidth() / 2 + 12; x += 24) {
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 20 && Color.blue(pixel) > 20);
        }
    }

    @Test
    public void unreadableOrMissingArtShowsTheDefaultCover() throws Exception {
        File broken = folder.newFile("broken.png");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // the third song keeps the media library's art: none, a null url
        MainActivity main = playing(art(), broken.getPath());
        ImageView cover = main.findViewById(R.id.pageCover);
        await(cover, Color.RED);
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.btn_next).performClick();
            settle();
            await(cover, 0xFFB0BEC5);
            cover.setImageDrawable(null);
        }
    }
}
