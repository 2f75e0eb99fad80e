/*
 * Links the app process to the playback service and keeps it alive. onCreate first puts the
 * service in the foreground on API 26 and later, then registers the screen and notification
 * receivers, then binds RemotePlayerService. When the binder arrives, the connection stores it in
 * PlayerClient, registers musicCallback and pushes the saved play mode and fade duration. From
 * then on, remote playback events come in through musicCallback and go to PlayerEventDispatcher
 * and NotificationHelper. onDestroy unbinds, releases PlayerClient and unregisters both receivers.
 */
package com.torriro.eq.booster.offline.music.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.torriro.eq.booster.offline.music.LockScreenActivity;
import com.torriro.eq.booster.offline.music.MainActivity;
import com.torriro.eq.booster.offline.music.MusicCallback;
import com.torriro.eq.booster.offline.music.MusicService;
import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.media.Preferences;
import com.torriro.eq.booster.offline.music.player.notification.MusicNotificationReceiver;
import com.torriro.eq.booster.offline.music.player.notification.NotificationHelper;

/**
 * Service in the app process that binds to RemotePlayerService and hands the binder to
 * PlayerClient. It relays the remote callbacks to PlayerEventDispatcher and to the notification.
 */
public class BridgeService extends Service {

    /**
     * The binder arrives some time after bindPlayerService returns. Until it does, PlayerClient
     * has no service and its calls do nothing. setService must come before registerCallback,
     * because registerCallback returns early while the service is null.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MusicService service = MusicService.Stub.asInterface(iBinder);
            PlayerClient.getInstance().setService(service);
            PlayerClient.getInstance().registerCallback(musicCallback);
            try {
                // The mode defaults to "_music_mode_cycle_", which is also RemotePlayerService's
                // own starting mode. The NullPointerException catch covers a null service, so the
                // fade duration is still attempted.
                service.setPlayMode(Preferences.getString(BridgeService.this, "_music_mode_", "_music_mode_cycle_"));
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                // Fade duration is stored as an int. The default is 0.
                service.setFadeDuration(Preferences.getInt(BridgeService.this, "_key_music_fade_duration_", 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Unregistered first: release drops both the binder and the PlayerClient singleton
            // itself.
            PlayerClient.getInstance().unregisterCallback(musicCallback);
            PlayerClient.getInstance().release();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding to this service yields no binder. Its work all starts in onCreate.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel and the Notification.Builder constructor that takes a channel id exist only
        // from API 26. Below that, the service does not enter the foreground.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("channel_02", "Music", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Intent startMainActivity = new Intent(this, MainActivity.class);
            // These flags make a tap on the notification bring back an existing MainActivity
            // instead of stacking a new one. FLAG_UPDATE_CURRENT with request code 1 makes a later
            // identical PendingIntent replace this one's extras.
            startMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, startMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(this, "channel_02")
                    .setSmallIcon(R.mipmap.ic_music_gray)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(false);
            Notification notification = builder.build();
            // Notification id 2 is the one that stopForeground(true) in notificationReceiver
            // removes.
            startForeground(2, notification);
        }
        // Both receivers are registered before binding, so notification buttons and screen events
        // are handled even while PlayerClient has no service yet.
        registerScreenReceiver();
        registerNotificationReceiver();
        bindPlayerService();
    }

    @Override
    public void onDestroy() {
        // Unbinding first stops further connection callbacks. unregisterCallback then reaches the
        // remote list only if PlayerClient still holds the service. release empties the singleton,
        // so the next getInstance builds a fresh client.
        unbindService(connection);
        super.onDestroy();
        PlayerClient.getInstance().unregisterCallback(musicCallback);
        PlayerClient.getInstance().release();
        unregisterReceiver(screenReceiver);
        unregisterReceiver(notificationReceiver);
    }

    /**
     * These methods are called from the remote process, so they run on a binder thread of this
     * process. Dispatcher listeners are therefore invoked on that thread, not on the main thread.
     */
    private MusicCallback musicCallback = new MusicCallback.Stub() {

        @Override
        public void onProgressChanged(int position, int duration) throws RemoteException {
            PlayerEventDispatcher.getInstance().dispatchProgressChanged(position, duration);
        }

        @Override
        public void onPlayStateChanged(String state) throws RemoteException {
            PlayerEventDispatcher.getInstance().dispatchPlayStateChanged(state);
            // The notification's play state is refreshed for every state except "_music_stopped_".
            if (!state.equals("_music_stopped_")) {
                NotificationHelper.getInstance().updatePlayState(App.getInstance());
            }
        }

        @Override
        public void onMusicChanged(Music music) throws RemoteException {
            PlayerEventDispatcher.getInstance().dispatchMusicChanged(music);
            // A song change updates both the in-app listeners and the notification's content.
            NotificationHelper.getInstance().updateMusic(App.getInstance(), music);
        }

        @Override
        public void onAudioSessionIdChanged(int sessionId) throws RemoteException {
            PlayerEventDispatcher.getInstance().dispatchAudioSessionIdChanged(sessionId);
        }
    };

    private void bindPlayerService() {
        Intent intent = new Intent(this, RemotePlayerService.class);
        // BIND_AUTO_CREATE creates RemotePlayerService if it is not running. The result arrives in
        // connection.onServiceConnected.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // For each of the three registered actions, the lock screen opens only when a song is
            // loaded and the "_key_lock_screen_" preference, which defaults to true, allows it.
            // getCurrentMusic returns null while unbound, so nothing opens before the connection.
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context.
            if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_POWER_CONNECTED)) {
                try {
                    if (PlayerClient.getInstance().getCurrentMusic() != null && Preferences.getBoolean(context, "_key_lock_screen_", true)) {
                        Intent it = new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT); //开屏
        filter.addAction(Intent.ACTION_SCREEN_ON); // 亮屏
        filter.addAction(Intent.ACTION_POWER_CONNECTED);  //充电
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Handles the notification button actions (state, next, cancel) registered below. On cancel
     * the service also leaves the foreground, since a device keeps a foreground service's
     * notification through NotificationManager.cancel.
     */
    private MusicNotificationReceiver notificationReceiver = new MusicNotificationReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The base receiver handles each action before the cancel check, so its handling of
            // cancel runs before the service leaves the foreground.
            super.onReceive(context, intent);
            if (intent.getAction().equals("com.android.process.player.cancel")) {
                stopForeground(true);
            }
        }
    };

    private void registerNotificationReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only these three actions reach notificationReceiver. The cancel string must match the
        // one compared in its onReceive.
        filter.addAction("com.android.process.player.state");
        filter.addAction("com.android.process.player.next");
        filter.addAction("com.android.process.player.cancel");
        registerReceiver(notificationReceiver, filter);
    }
}
