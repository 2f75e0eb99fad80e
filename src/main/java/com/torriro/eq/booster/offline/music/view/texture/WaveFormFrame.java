package com.torriro.eq.booster.offline.music.view.texture;

/**
 * Waveform bytes from a Visualizer capture, read from offset for length bytes. Each byte is an
 * unsigned 8-bit sample with 128 as silence.
 */
public class WaveFormFrame {
    private final byte[] bytes;
    private final int offset;
    private final int length;

    public WaveFormFrame(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    public int size() {
        return length;
    }

    /**
     * Sample i from -1 to 1.
     */
    public float getSample(int i) {
        return ((bytes[offset + i] & 0xff) - 128) / 128f;
    }
}
