// Host stand-in (tests and start only): what Android supplies beside the app under Robolectric: the media library, the player's durations, and the services the app starts and binds.
package com.torriro.eq.booster.offline.music.host;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.provider.MediaStore;

import com.torriro.eq.booster.offline.music.player.RemotePlayerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private final Application app;
    private final MediaProvider media;
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private boolean playerBindable = false;
    private int startId = 0;

    private Host(Application app, MediaProvider media) {
        this.app = app;
        this.media = media;
    }

    /**
     * Registers the media library for authority "media" and gives the player the durations it
     * holds. Call once in each Robolectric environment, before the app queries or plays.
     */
    public static Host install(Application app) {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(media);
        return new Host(app, media);
    }

    /**
     * Makes folder the external storage and indexes the audio files under it, as the system's
     * scanner does on a device.
     */
    public void index(File folder) {
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        scanTree(folder);
    }

    private void scanTree(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            media.scan(file);
            return;
        }
        for (File child : children) {
            scanTree(child);
        }
    }

    /**
     * Creates and starts every service the app asked to start since the last call (BridgeService
     * from LocalMusicActivity, PlayNannyService from RemotePlayerService); one already running only
     * gets onStartCommand again. Before the first one, RemotePlayerService is created and its
     * binder registered, so BridgeService's bind reaches it (onServiceConnected arrives when the
     * main looper runs).
     */
    public void startServices() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (!playerBindable) {
                playerBindable = true;
                Intent bindIntent = new Intent(app, RemotePlayerService.class);
                RemotePlayerService player = Robolectric.buildService(RemotePlayerService.class, bindIntent).create().get();
                shadowApp.setComponentNameAndServiceForBindServiceForIntent(bindIntent, bindIntent.getComponent(),
                        player.onBind(bindIntent));
            }
            String name = intent.getComponent().getClassName();
            if (!running.containsKey(name)) {
                running.put(name, Robolectric.buildService(serviceClass(name), intent).create());
            }
            running.get(name).withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The running service of that class, or null when none was started. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = running.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    private Class<? extends Service> serviceClass(String name) {
        try {
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
