package com.torriro.eq.booster.offline.music.media;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.torriro.eq.booster.offline.music.bean.Music;

import java.util.Locale;
import java.util.UUID;

/**
 * Small helpers for the screens: time labels, songlist ids, sharing a song and the store page.
 */
public final class MusicUtils {

    /**
     * Formats milliseconds as minutes and seconds, for example 215000 gives "03:35".
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A new songlist id, different on every call.
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Offers the song's file to other apps. The file is passed as its media library uri, made
     * from the song's id.
     */
    public static void shareMusic(Context context, Music music) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(music.id));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, music.title);
        // The callers pass the application, which can start an activity only in a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens the store page of the package, in the browser when no store app is installed.
     */
    public static void openAppPage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    public static boolean shouldShowFullAd() {
        return true;
    }
}
