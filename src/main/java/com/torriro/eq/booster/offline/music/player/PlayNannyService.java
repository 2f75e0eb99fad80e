package com.torriro.eq.booster.offline.music.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by RemotePlayerService when that service is created. It cannot be bound.
 */
public class PlayNannyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
