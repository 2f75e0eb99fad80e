package com.torriro.eq.booster.offline.music.media.effect;

/**
 * One equalizer band as the equalizer screen shows it. min and max are the band level range in
 * millibels, range is max - min, and progress is the level on the slider's 0..range scale. The
 * label is the band's centre frequency, e.g. "60.0Hz", and tells the bands apart.
 */
public class BandInfo {
    private int min;
    private int max;
    private int range;
    private int progress;
    private String label;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
