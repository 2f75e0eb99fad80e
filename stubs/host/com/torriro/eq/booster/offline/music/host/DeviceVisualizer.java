// Host stand-in (tests only): a device's visualizer capture limits, which Robolectric's lacks.
package com.torriro.eq.booster.offline.music.host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    // in milliherz
    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
