// Host stand-in (tests only): a device without RenderScript. Robolectric runs RenderScript's native
// calls as no-ops, so a script would hand back its input unchanged; here create refuses, as it does
// where RenderScript is missing, and the blur takes its Java path.
package com.torriro.eq.booster.offline.music.host;

import android.content.Context;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RenderScript.class)
public class NoRenderScript {

    @Implementation
    protected static RenderScript create(Context context) {
        throw new RSRuntimeException("no RenderScript on this host");
    }
}
