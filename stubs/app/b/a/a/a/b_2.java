// Stand-in: circle crop transformation under the shipped short name b.a.a.a.b_2; Glide 4's CircleCrop.
package b.a.a.a;

import android.content.Context;

import com.bumptech.glide.d.g;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class b_2 extends CircleCrop implements g {

    public b_2(Context context) {
    }
}
