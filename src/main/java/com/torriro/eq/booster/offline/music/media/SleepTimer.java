package com.torriro.eq.booster.offline.music.media;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.torriro.eq.booster.offline.music.player.PlayerClient;

/**
 * A single countdown that pauses playback when it reaches zero. Its Handler is bound to the looper
 * of the thread that first calls getInstance, so that thread needs one.
 */
public final class SleepTimer {
	private static SleepTimer instance;

	public static SleepTimer getInstance() {
		if (instance == null) {
			synchronized (SleepTimer.class) {
				if (instance == null) {
					instance = new SleepTimer();
				}
			}
		}
		return instance;
	}

	private long remainingTime = 0;
	private long endTime;
	private long tickInterval = 1000;
	private boolean stopped = false;

	public final synchronized void cancel() {
		remainingTime = 0;
		stopped = true;
		// Ticks already queued are dropped, and stopped makes a tick that is being handled return
		// at once.
		handler.removeMessages(MSG);
	}

	public final synchronized SleepTimer start() {
		stopped = false;
		// Zero or a negative time fires onTimeUp immediately instead of starting a countdown.
		if (remainingTime <= 0) {
			onTimeUp();
			return this;
		}
		// elapsedRealtime is used so that changes to the wall clock do not move the end time.
		endTime = SystemClock.elapsedRealtime() + remainingTime;
		Message msg = handler.obtainMessage(MSG);
		handler.sendMessage(msg);
		return this;
	}

	private static final int MSG = 1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (SleepTimer.this) {
				if (stopped) {
					return;
				}
				// remainingTime counts down with each tick, and onTimeUp zeroes it.
				final long millisLeft = endTime - SystemClock.elapsedRealtime();
				remainingTime = millisLeft;
				if (millisLeft <= 0) {
					onTimeUp();
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);
					long delay;
					long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;

					if (millisLeft < tickInterval) {
						delay = millisLeft - lastTickDuration;

						// special case: onTick took longer than the time left,
						// fire the next tick at once
						if (delay < 0) delay = 0;
					} else {
						delay = tickInterval - lastTickDuration;
						// 如果tick的时间超过了抽象间隔时间，就把差距补齐
						// 例如，此次tick用了250ms, interval是1s，那么就是delay = 1 - 0.25 = 0.75s
						while (delay < 0) delay += tickInterval;
					}
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};

	/**
	 * Callback fired on regular interval.
	 *
	 * @param millisUntilFinished The amount of time until finished.
	 */
	public void onTick(long millisUntilFinished) {
	}

	/**
	 * Callback fired on when timer is finished.
	 */
	public void onTimeUp() {
		remainingTime = 0;
		// Pauses only when the state is playing, so a player that is already paused is not toggled
		// back on.
		if (PlayerClient.getInstance().getPlayState().equals("_music_playing_")) {
			PlayerClient.getInstance().togglePlayPause();
		}
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(long time) {
		this.remainingTime = time;
	}
}
