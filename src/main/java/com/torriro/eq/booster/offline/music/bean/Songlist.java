/*
 * Plain mutable holder of a song list's id and title, printable via toString.
 */
package com.torriro.eq.booster.offline.music.bean;

public final class Songlist {
    public String id;
    public String title;

    @Override
    public String toString() {
        return "Songlist{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
