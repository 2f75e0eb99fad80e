// Host stand-in (tests only): a device's equalizer, which Robolectric's lacks: ten presets with their band levels, five bands, their centre frequencies and a level range of +-15 dB, answered through the effect's parameter calls.
package com.torriro.eq.booster.offline.music.host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    private static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal",
            "Hip Hop", "Jazz", "Pop", "Rock"};
    private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
    // in millibels, band by band
    private static final short[][] PRESET_LEVELS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300}, {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}};

    // Using a preset (PARAM_CURRENT_PRESET) sets its band levels (PARAM_BAND_LEVEL).
    @Override
    @Implementation
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == 6) {
            short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
            for (int band = 0; band < CENTER_FREQUENCIES.length; band++) {
                super.native_setParameter(8, ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
                        .putInt(2).putInt(band).array(), 2, ByteBuffer.allocate(2)
                        .order(ByteOrder.nativeOrder()).putShort(PRESET_LEVELS[preset][band]).array());
            }
        }
        return super.native_setParameter(psize, param, vsize, value);
    }

    // Parameters not set yet: the key is the parameter number, then the band or preset number.
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        int index = key.limit() >= 8 ? key.getInt(4) : 0;
        ByteBuffer value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
        switch (key.getInt(0)) {
            case 0: // PARAM_NUM_BANDS
                value.putShort((short) CENTER_FREQUENCIES.length);
                break;
            case 1: // PARAM_LEVEL_RANGE, in millibels
                value.putShort((short) -1500).putShort((short) 1500);
                break;
            case 2: // PARAM_BAND_LEVEL
                value.putShort((short) 0);
                break;
            case 3: // PARAM_CENTER_FREQ, in milliherz
                value.putInt(CENTER_FREQUENCIES[index]);
                break;
            case 7: // PARAM_GET_NUM_OF_PRESETS
                value.putShort((short) PRESETS.length);
                break;
            case 8: // PARAM_GET_PRESET_NAME, zero-terminated
                value.put(PRESETS[index].getBytes()).put((byte) 0);
                break;
            default:
                return super.getDefaultParameter(parameter);
        }
        value.flip();
        return Optional.of(value);
    }
}
