/*
 * Plays short sounds through MediaPlayer, keyed by file name, and adjusts stream volumes, using a
 * static Context that setContext must supply before any other call. Each key has at most one
 * player in mPlayMaps and a play count in mPlayCounts. Repeated play calls for a key that is
 * playing only raise the count, and stopPlayAudio releases the player only once the count is down
 * to one. playAudioWithTime also keeps a timeout Runnable per key in mPlayRunnables, posted on a
 * main-looper Handler, that stops and releases the player after the given milliseconds.
 */
package com.pribedor.VisionC.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class HVAudioManager {
	private static final String TAG = "HVAudioManager";
	/**
	 * Bound to the main looper, so the timeout runnables run on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private static Context mContext = null;

	private AudioManager mAudioManager = null;
	private HashMap<String, MediaPlayer> mPlayMaps = new HashMap<String, MediaPlayer>();
	private HashMap<String, Runnable> mPlayRunnables = new HashMap<String, Runnable>();
	private HashMap<String, Integer> mPlayCounts = new HashMap<String, Integer>();

	public static void setContext(Context mContext) {
		HVAudioManager.mContext = mContext;
	}

	public static Context getContext() {
		return mContext;
	}

	public HVAudioManager() {

	}

	public void setVolume(int stream, int value) {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE);
		}
		mAudioManager.setStreamVolume(stream, value, AudioManager.FLAG_SHOW_UI);
	}

	public int getVolume(int stream) {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE);
		}
		int value = 0;
		// Reports 0 whenever the ringer is silent or vibrating, whatever stream is asked for.
		if ((AudioManager.RINGER_MODE_SILENT == mAudioManager.getRingerMode() || AudioManager.RINGER_MODE_VIBRATE == mAudioManager
				.getRingerMode())) {
			value = 0;
		} else {
			value = mAudioManager.getStreamVolume(stream);
		}
		return value;
	}

	/**
	 * Plays fileName from the app's private files directory. Preparation is asynchronous and the
	 * player starts in onPrepared. On completion the key is removed from both maps and the player
	 * is released, so a later call plays the sound again.
	 */
	public void playAudio(final int streamType, final String fileName) {
		String myFilesDir = getContext().getFilesDir().getAbsolutePath();

		if (!mPlayMaps.containsKey(fileName)) {
			Log.d(TAG, "playAudio " + fileName
					+ " type " + streamType);
			MediaPlayer p = new MediaPlayer();
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(myFilesDir + "/"
						+ fileName);
			} catch (FileNotFoundException e2) {
				// A missing file is only logged here; the null stream then fails at getFD, and the
				// outer catch releases the player.
				e2.printStackTrace();
			}

			try {
				p.setAudioStreamType(streamType);
				p.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.d(TAG, "media player onPrepared " + fileName);
						if (mp != null) {
							mp.start();
						}
					}
				});
				p.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mPlayMaps.containsKey(fileName)) {
							mPlayMaps.remove(fileName);
							mPlayCounts.remove(fileName);
							Log.d(TAG, "playAudio stop" + fileName);
							if (mp != null) {
								try {
									mp.stop();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
								mp.release();
							}
						}
					}
				});
				p.setDataSource(fileInputStream.getFD());
				// The descriptor can be closed once setDataSource has returned, before the player
				// is prepared.
				fileInputStream.close();
				p.prepareAsync();

				mPlayMaps.put(fileName, p);
				mPlayCounts.put(fileName, 1);
			} catch (Exception e) {
				e.printStackTrace();
				p.release();
			}
		} else {
			// The key already has a player, so only the count grows; each extra play needs one
			// more stopPlayAudio.
			int playcount = mPlayCounts.get(fileName);
			mPlayCounts.put(fileName, playcount + 1);
		}
	}

	/**
	 * Always plays the bundled ringtone.mp3 asset; fileName serves only as the map key.
	 * Preparation is synchronous and playback starts right away, then a runnable stops it after
	 * time milliseconds.
	 */
	public void playAudioWithTime(int streamType, final String fileName, int time) {
		getContext().getFilesDir().getAbsolutePath();
		Log.d(TAG, "playAudioWithTime " + fileName + " " + time + " "
				+ streamType);

		Log.d(TAG, "stream type "+streamType+","+"volume "+getVolume(streamType));
		if (!mPlayMaps.containsKey(fileName)) {
			MediaPlayer p = new MediaPlayer();

			try {
				AssetFileDescriptor fileDescriptor = getContext().getAssets().openFd("ringtone.mp3");
				p.setAudioStreamType(streamType);
				p.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.d(TAG, "media player onPrepared " + fileName);
						if (mp != null) {
							mp.start();
						}
					}
				});
				p.setDataSource(fileDescriptor.getFileDescriptor(),fileDescriptor.getStartOffset(),fileDescriptor.getLength());
				fileDescriptor.close();
				p.prepare();
				p.start();

				mPlayMaps.put(fileName, p);
				mPlayCounts.put(fileName, 1);
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if (mPlayRunnables.containsKey(fileName)) {
							mPlayRunnables.remove(fileName);
						}
						if (mPlayMaps.containsKey(fileName)) {
							Log.d(TAG, "playAudioWithTime timeout Stop");
							MediaPlayer p = mPlayMaps.get(fileName);
							if (p != null) {
								try {
									p.stop();
									p.release();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							}
							// Both the player and the count are dropped, so a later call for this
							// key starts a new player with a count of 1.
							mPlayMaps.remove(fileName);

							mPlayCounts.remove(fileName);
						}
					}
				};
				mPlayRunnables.put(fileName, runnable);
				mHandler.postDelayed(runnable, time);
			} catch (Exception e) {
				e.printStackTrace();
				p.release();
			}

		} else {
			if (mPlayRunnables.containsKey(fileName)) {
				Log.d(TAG, "cancel timeout " + fileName);
				mHandler.removeCallbacks(mPlayRunnables.remove(fileName));
				// A repeat call while a timeout is pending restarts the timer from now. For
				// example, with a time of 30000 called twice 10 s apart, playback stops 40 s after
				// the first call.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if (mPlayRunnables.containsKey(fileName)) {
							mPlayRunnables.remove(fileName);
						}
						if (mPlayMaps.containsKey(fileName)) {
							Log.d(TAG, "playAudioWithTime timeout Stop");
							MediaPlayer p = mPlayMaps.get(fileName);
							if (p != null) {
								try {
									p.stop();
									p.release();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							}
							// 播放计数保留，只有停止播放才完全清除
							mPlayMaps.remove(fileName);
						}
					}
				};
				mPlayRunnables.put(fileName, runnable);
				mHandler.postDelayed(runnable, time);
			}

			// The count grows even when no timeout was pending.
			int playCount = mPlayCounts.get(fileName);
			mPlayCounts.put(fileName, playCount + 1);
			Log.d(TAG, "play " + fileName + " count is " + (playCount + 1));
		}

	}

	public void stopPlayAudio(final String fileName) {
		if (mPlayCounts.containsKey(fileName)) {
			int playcount = mPlayCounts.get(fileName);
			Log.d(TAG, "stop "+ fileName + " count is "+playcount);
			// Example: after three play calls the count is 3, so the first two stops only
			// decrement it and the third releases the player.
			if (playcount > 1) {
				mPlayCounts.put(fileName, playcount - 1);
			} else {
				if (mPlayRunnables.containsKey(fileName)) {
					Log.d(TAG, "stopPlayAudio runnable " + fileName);
					mHandler.removeCallbacks(mPlayRunnables.remove(fileName));
				}
				if (mPlayMaps.containsKey(fileName)) {
					Log.d(TAG, "stopPlayAudio MediaPlayer " + fileName);
					MediaPlayer p = mPlayMaps.get(fileName);
					if (p != null) {
						try {
							//不一定处于播放状态
							if(p.isPlaying()){
								p.stop();
							}
							p.release();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
					mPlayMaps.remove(fileName);
				}

				mPlayCounts.remove(fileName);
			}
		}

	}
}
