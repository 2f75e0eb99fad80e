/*
 * Launches the home screen over the fixture music folder and reads every text in its view tree:
 * the two longer songs must be listed and the short clip left out.
 */
package com.torriro.eq.booster.offline.music;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LaunchTest extends Hosted {

    @Test
    public void homeScreenListsTheLongSongsOfTheMusicFolder() {
        LocalMusicActivity activity = launch(LocalMusicActivity.class);
        java.util.List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Morning Road"));
        assertTrue(texts.contains("Blue Room"));
        assertTrue(!texts.contains("Short Clip"));
    }
}
