package com.torriro.eq.booster.offline.music.view.texture;

/**
 * FFT bytes from a Visualizer capture, read from offset for length bytes. The bytes come in pairs,
 * the real and imaginary part of one frequency bin, lowest frequency first.
 */
public class FftFrame {
    private final byte[] bytes;
    private final int offset;
    private final int length;

    public FftFrame(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    /**
     * The number of bins.
     */
    public int size() {
        return length / 2;
    }

    /**
     * The loudness of bin k from 0 to 1, on a log scale so quiet bins still show.
     */
    public float getMagnitude(int k) {
        double magnitude = Math.hypot(bytes[offset + 2 * k], bytes[offset + 2 * k + 1]);
        return (float) Math.min(1, Math.log10(1 + magnitude) / Math.log10(129));
    }
}
