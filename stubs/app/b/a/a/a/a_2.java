// Stand-in: blur transformation under the shipped short name b.a.a.a.a_2; a Glide 4 BitmapTransformation doing a box blur on the pixels.
package b.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.d.g;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class a_2 extends BitmapTransformation implements g {
    private static final byte[] ID_BYTES = "b.a.a.a.a_2".getBytes(Charset.forName("UTF-8"));

    private final int radius;

    public a_2(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);

        // A box blur along the rows, then along the columns.
        blur(pixels, rows, height, width, width, 1);
        blur(rows, pixels, width, height, 1, width);

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // Averages each pixel of every line over the 2 * radius + 1 pixels around it, edges repeated.
    private void blur(int[] in, int[] out, int lines, int length, int lineStep, int step) {
        int size = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                int added = in[start + Math.min(i + radius + 1, length - 1) * step];
                int removed = in[start + Math.max(i - radius, 0) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof a_2 && ((a_2) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return 31 * a_2.class.getName().hashCode() + radius;
    }
}
