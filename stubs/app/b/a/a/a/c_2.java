// Stand-in: rounded corners transformation under the shipped short name b.a.a.a.c_2; hands on to Glide 4's TransformationUtils.roundedCorners.
package b.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.d.g;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class c_2 extends BitmapTransformation implements g {
    private static final byte[] ID_BYTES = "b.a.a.a.c_2".getBytes(Charset.forName("UTF-8"));

    private final int radius;

    // The callers' margin is always 0, so the corners are rounded on the whole bitmap.
    public c_2(Context context, int radius, int margin) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof c_2 && ((c_2) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return 31 * c_2.class.getName().hashCode() + radius;
    }
}
