/*
 * Plain mutable holder of an artist's id and title.
 */
package com.torriro.eq.booster.offline.music.bean;

public final class Artist {
    public String id;
    public String title;
}
