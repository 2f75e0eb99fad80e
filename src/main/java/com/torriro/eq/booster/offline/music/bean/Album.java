/*
 * Plain mutable holder of an album's id, title, artist and pic.
 */
package com.torriro.eq.booster.offline.music.bean;

public final class Album {
    public String id;
    public String title;
    public String artist;
    public String pic;
}
