package com.torriro.eq.booster.offline.music.media.effect;

/**
 * One equalizer preset: its number on the equalizer and its upper-cased name.
 */
public class PresetItem {
    public short index;
    public String name;
}
