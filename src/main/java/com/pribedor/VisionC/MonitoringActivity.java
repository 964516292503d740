/*
 * Shows a live video feed from a monitored device full screen, offers door-opening buttons, and
 * closes on the exit button, the back key or a failure broadcast. onCreate asks LibMonitor to
 * start monitoring the device chosen by the intent extras and registers a receiver for monitor
 * broadcasts. A "prepared" broadcast leads through showVideo and MSG_START_PLAY to MonitorPlay,
 * which initializes LibFFmpeg on a worker thread and schedules a timer task. That task decodes
 * frames into a Bitmap and posts each one to mFreshHandler, which draws it on the main thread. The
 * volatile flags bTimeCancel and bVideoUse are shared between the main thread and the timer
 * thread, so showVideoEnd can stop decoding before the decoder is released.
 */
package com.pribedor.VisionC;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.VisionC.bean.DoorInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MonitoringActivity extends Activity {
	private final static String TAG = "MonitorActivity";
	private String mMediaUrl;
	/**
	 * When this is 0, device counts come from the public list; any other value uses the private
	 * list.
	 */
	private int mMonitorType;
	private int mIPcamera;
	private int mONVIFDevID;
	/**
	 * Position of the monitored device within the list picked by mMonitorType; MonitorNext wraps
	 * it around that list's size.
	 */
	private int mIndex;
	private int mFromSA;
	private View mMonitorBGView;

	private static final int SURFACE_SIZE = 2;

	/**
	 * Message codes for mHandler, dispatched in VideoPlayerEventHandler.handleMessage; codes with
	 * no case there fall to the default branch and do nothing.
	 */
	private static final int FADE_OUT = 1;
	private static final int MSG_START_PLAY = 4;
	private static final int MSG_QUIT = 3;
	private static final int MSG_SHOW_UNLOOK_OK = 5;
	private static final int MSG_SHOW_UNLOOK_FAILD = 6;
	private static final int MSG_UPDATE_TIP = 7;

	private static final int MSG_CLODE_MOVE_START = 8;
	private static final int MSG_CLODE_MOVE_END = 9;

	private static final int MSG_SWITCH_NEXT = 10;

	private static final int MSG_ALARM_WHILE_MONITORING = 11;
	private static final int MSG_ALARM_END_WHILE_MONITORING = 12;

	private static String LOCK_TAG = "Monitor";

	private View mOverlayHeader;
	private View mOverlayOption;
	private TextView mTipTitle;
	private ImageView imgVideo;
	/**
	 * Latest decoded frame; the timer thread writes it and reFreshUI reads it on the main thread.
	 */
	private Bitmap bmVideo = null;
	/**
	 * Stays null until the first MonitorPlay; once it is set, later plays reinitialize the decoder
	 * in place instead of scheduling the task again.
	 */
	private Timer timer = null;

	private int iVideoWidth;
	private int iVideoHeight;
	/**
	 * Mode passed to both FFmpegInit and FFmpegH264ToRGB; onCreate sets it from iUseIns.
	 */
	private int iRtspMode;
	/**
	 * While true, the timer task skips decoding. showVideoEnd and MonitorSwitch set it, and
	 * MonitorPlay clears it after reinitializing.
	 */
	private volatile boolean bTimeCancel = false;
	/**
	 * True for the whole of one task tick, so code that is about to release the decoder can wait
	 * until the current frame is done.
	 */
	private volatile boolean bVideoUse = false;
	private LibFFmpeg mLibFFmpeg = LibFFmpeg.getInstance();
	private int mMediaPostion = 0;
	private PowerManager.WakeLock mWakeLock;
	private boolean mShowing = false;
	private Dialog mProcessDialog;
	private BroadcastReceiver mReceiver = null;
	private LibMonitor mLibMonitor = LibMonitor.getInstance();
	private Libcloud mLibHV = Libcloud.getInstance();
	/**
	 * ARGB pixels of the latest frame, laid out row after row with a stride equal to iVideoWidth.
	 */
	private int[] data = null;
	private int mCurSeekProcess = 50;
	private int mCloudPanelSel = -1;
	private int mPreMoveDirection = 0;
	/**
	 * Tracks whether the multi-door panel is open. The open-door button toggles it and
	 * ClearMenuView resets it to false.
	 */
	private boolean bMultiDoorDisplay = false;
	/**
	 * This handler is built on the thread that constructs the activity, so message 0 from the
	 * timer thread runs reFreshUI there.
	 */
	public Handler mFreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				reFreshUI();
			}
		}
	};

	private int converResult;
	private boolean bGetVideosize = false;
	/**
	 * Scheduled with a 38 ms period, about 26 frames per second (1000 / 38 ≈ 26.3).
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// This is set before the cancel check so a waiter spinning in showVideoEnd or
			// MonitorPlay treats the tick as busy from its start.
			bVideoUse = true;
			if( !bTimeCancel ){
				converResult = mLibFFmpeg.FFmpegH264ToRGB(iRtspMode);
				// A frame is turned into a Bitmap only when the conversion returns 1; any other
				// result skips this tick without posting anything.
				if (converResult == 1) {
					// Width and height are read on the first successful frame only and then reused
					// for every later frame, including after a reinitialization.
					if( !bGetVideosize )
					{
						bGetVideosize = true;
						iVideoWidth = mLibFFmpeg.getVideoSize(1);
						iVideoHeight = mLibFFmpeg.getVideoSize(2);
						Log.d( TAG ,  "iVideoWidth:" + iVideoWidth + "iVideoHeight:" + iVideoHeight);
					}
					data = mLibFFmpeg.getRGBData();
					// With stride equal to the width the rows are packed back to back, so a
					// 640x480 frame reads 307200 ints from data starting at offset 0.
					bmVideo = Bitmap.createBitmap(data, 0, iVideoWidth, iVideoWidth, iVideoHeight,
							Bitmap.Config.ARGB_8888);

					Message msg = new Message();
					msg.what = 0;
					mFreshHandler.sendMessage(msg);
				}
		   }
			bVideoUse = false;
		}
	};

	/**
	 * Holds the activity through WeakHandler; handleMessage returns early when getOwner yields
	 * null.
	 */
	private final Handler mHandler = new VideoPlayerEventHandler(this);

	private void reFreshUI() {
		// 展现图像
		imgVideo.setImageBitmap(bmVideo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen with a wake lock, so the video stays visible while monitoring.
		setContentView(R.layout.monitoring);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		wakeLockAndPower();
		mMonitorBGView = findViewById(R.id.imgMonitorBg);
		imgVideo = findViewById(R.id.img_video);
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// MonitorEnd is called only when MonitorGetStatus reports a nonzero status; after
				// that, decoding stops and the quit message finishes the activity.
				if (mLibMonitor.MonitorGetStatus() != 0) {
					mLibMonitor.MonitorEnd();
				}
				showVideoEnd();
				mHandler.sendEmptyMessage(MSG_QUIT);
			}
		});
		// The receiver is registered before MonitorStart, so the broadcasts answering that start
		// can be received.
		regirsterIntentFilter();
		// Each extra defaults to 0 when it is absent.
		mMonitorType = getIntent().getIntExtra("monitor_type", 0);
		mIPcamera = getIntent().getIntExtra("ip_camera", 0);
		mIndex = getIntent().getIntExtra("index", 0);
		mFromSA = getIntent().getIntExtra("fromSA", 0);
		// Playback does not begin here; it waits for the "prepared" broadcast.
		mLibMonitor.MonitorStart(mMonitorType, mIndex);
		
		InitShowMenus();

		showTipMessage(getString(R.string.monitor_tip_connecting));
		showOverlay();
		imgVideo.setVisibility( View.VISIBLE);
		iRtspMode = iUseIns();
	}

	@Override
	protected void onDestroy() {
		// Teardown ends any active session, resets the monitor, stops decoding and then releases
		// the wake lock.
		unregisterReceiver(mReceiver);
		if (mLibMonitor.MonitorGetStatus() != 0) {
			mLibMonitor.MonitorEnd();
		}
		mLibMonitor.MonitorReset();
		showVideoEnd();
		ReleasePmAcquire();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same shutdown as the exit button, then still returns the superclass
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mLibMonitor.MonitorGetStatus() != 0) {
				mLibMonitor.MonitorEnd();
			}
			showVideoEnd();
			mHandler.sendEmptyMessage(MSG_QUIT);
		}

		// Returning true consumes the HOME key.
		if(keyCode == KeyEvent.KEYCODE_HOME)
		{
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private void InitShowMenus() {
		mOverlayHeader = findViewById(R.id.monitor_overlay_header);
		mOverlayOption = findViewById(R.id.monitor_overlay_options);
		updateShowMenus();
	}

	private void regirsterIntentFilter() {
		mReceiver = new MyBroadcastReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.pribedor.monitor.nty.refused");
		iFilter.addAction("com.pribedor.monitor.nty.prepared");
		iFilter.addAction("com.pribedor.monitor.nty.timeout");
		iFilter.addAction("com.pribedor.monitor.hangup.prepared");
		iFilter.addAction("com.pribedor.monitor.hangup.refused");
		iFilter.addAction("com.pribedor.monitor.nty.switch");
		iFilter.addAction("com.pribedor.monitor.connect.timeout");
		iFilter.addAction("com.pribedor.monitor.unlock_ok");
		iFilter.addAction("com.pribedor.monitor.unlock_faild");
		iFilter.addAction("com.pribedor.monitor.interrupt");
		iFilter.addAction("com.pribedor.monitor.cloud.support");
		iFilter.addAction("com.pribedor.ack.sa.alarm_talking");
		iFilter.addAction("com.pribedor.ack.sa.alarm_end_talking");
		registerReceiver(mReceiver, iFilter);
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Failure actions show a tip and queue MSG_QUIT after 1000 ms, so the message stays
			// readable before the activity closes.
			if (action.equals("com.pribedor.monitor.nty.prepared")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_NTY_PREPARED");
				showVideo();
			} else if (action.equals("com.pribedor.monitor.nty.refused")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_NTY_REFUSED");
				showTipMessage(getString(R.string.monitor_tip_connect_err));
				mHandler.sendEmptyMessageDelayed(MSG_QUIT, 1000);
			} else if (action.equals("com.pribedor.monitor.nty.timeout")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_NTY_TIMEOUT");
				showTipMessage(getString(R.string.monitor_tip_play_timeout));
				showVideoEnd();
				mHandler.sendEmptyMessageDelayed(MSG_QUIT, 1000);
			}
			else if (action.equals("com.pribedor.monitor.hangup.prepared")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_HANGUP_PREPARED");
			} else if (action.equals("com.pribedor.monitor.hangup.refused")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_HANGUP_REFUSED");
			} else if (action.equals("com.pribedor.monitor.nty.switch")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_NTY_SWITCH");
				// Ends the current session if one is playing, then moves to the next device after
				// a delay.
				MonitorSwitch();
			} else if (action.equals("com.pribedor.monitor.connect.timeout")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_CONNECT_TIMEOUT");
				MonitorConnectTimeout();
			} else if (action.equals("com.pribedor.monitor.unlock_ok")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_UNLOCK_OK");
				mHandler.sendEmptyMessage(MSG_SHOW_UNLOOK_OK);
			} else if (action.equals("com.pribedor.monitor.unlock_faild")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_UNLOCK_FAILD");
				mHandler.sendEmptyMessage(MSG_SHOW_UNLOOK_FAILD);
			} else if (action.equals("com.pribedor.monitor.interrupt")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_INTERRUPT");
				showVideoEnd();
				showTipMessage(getString(R.string.monitor_tip_play_timeout));
				mHandler.sendEmptyMessageDelayed(MSG_QUIT, 1000);
			} else if (action.equals("com.pribedor.monitor.cloud.support")) {
				Log.d(TAG, "Monitor ACTION_MONITOR_CLOUD_SUPPORT");
			} else if (action.equals("com.pribedor.ack.sa.alarm_talking")) {
				// Alarm actions are forwarded to mHandler as messages.
				mHandler.sendEmptyMessage(MSG_ALARM_WHILE_MONITORING);
			} else if (action.equals("com.pribedor.ack.sa.alarm_end_talking")) {
				mHandler.sendEmptyMessage(MSG_ALARM_END_WHILE_MONITORING);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch reveals the overlay when it is hidden; the event is still passed to the
		// superclass either way.
		if (MotionEvent.ACTION_DOWN == event
				.getAction()) {
			if (!mShowing) {
				showOverlay();
			}

			return super.onTouchEvent(event);

		}
		return super.onTouchEvent(event);
	}

	private void showMonitorBGView() {
		mMonitorBGView.setVisibility(View.VISIBLE);
	}

	private void hideMonitorBGView() {
	}
	
	private void showOverlay() {
		// A value of 0 means keep the overlay up. Otherwise seconds become milliseconds, so 5
		// becomes 5000.
		int tipBarTimeout = mLibMonitor.MonitorGetTipBarShowTime();
		Log.d(TAG, "tipBarTimeout " + tipBarTimeout);
		// Integer.MAX_VALUE milliseconds is about 24.8 days, so for 0 the fade never comes during
		// normal use.
		showOverlay((tipBarTimeout == 0) ? Integer.MAX_VALUE : tipBarTimeout * 1000);
	}

	private void showOverlay(int timeout) {
		// If the overlay is already showing, nothing changes and the pending fade timer is not
		// restarted.
		if (!mShowing) {
			Log.d(TAG, "showOverlay");
			mShowing = true;
			mOverlayHeader.setVisibility(View.VISIBLE);
			mOverlayOption.setVisibility(View.VISIBLE);

			Message msg = mHandler.obtainMessage(FADE_OUT);
			// Removing the pending FADE_OUT first leaves at most one fade queued; a timeout of 0
			// queues none.
			if (timeout != 0) {
				mHandler.removeMessages(FADE_OUT);
				mHandler.sendMessageDelayed(msg, timeout);
			}
		}
	}

	private void hideOverlay() {
		if (mShowing) {
			Log.d(TAG, "hideOverlay");
			mOverlayHeader.setVisibility(View.GONE);
			mOverlayOption.setVisibility(View.GONE);
			mShowing = false;
		}
	}

	private void hideProcessDialog() {
		if (mProcessDialog != null) {
			Log.d(TAG, "hideProcessDialog");
			mProcessDialog.dismiss();
		}
	}

	private static class VideoPlayerEventHandler extends WeakHandler<MonitoringActivity> {

		public VideoPlayerEventHandler(MonitoringActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			MonitoringActivity activity = getOwner();
			if (activity == null) // WeakReference could be GC'ed early
				return;
			switch (msg.what) {
			case FADE_OUT:
				activity.hideOverlay();
				break;
			case SURFACE_SIZE:
				activity.showOverlay();
				activity.hideMonitorBGView();
				break;
			case MSG_START_PLAY:
				activity.MonitorPlay();
				break;
			case MSG_QUIT:
				activity.onfinish();
				break;
			case MSG_SHOW_UNLOOK_OK: {
				activity.showOpenDoorOK();
			}
				break;
			case MSG_SHOW_UNLOOK_FAILD:
				activity.showOpenDoorFaild();
				break;
			case MSG_UPDATE_TIP:
				activity.updateShowTips();
				break;

			case MSG_CLODE_MOVE_START:
				break;
			case MSG_SWITCH_NEXT:
				activity.MonitorNext();
				break;
			default:
				break;
			}
		}
	}

	private void showTipMessage(String tipsMessage) {
		// The title view is looked up on first use; showOverlay then makes sure the new tip can be
		// seen.
		if (mTipTitle == null) {
			mTipTitle = findViewById(R.id.monitor_overlay_title);
		}
		mTipTitle.setText(tipsMessage);
		showOverlay();
	}

	private void showProcessDialog(int type) {
	}

	private void ClearMenuView() {
		// Hides the door controls and closes the panel state, so CreateDoorView can rebuild them
		// for the current device.
		bMultiDoorDisplay = false;
		findViewById(R.id.open_door).setVisibility(View.GONE);
		findViewById(R.id.talking_door_options).setVisibility(View.GONE);
	}

	private void updateShowMenus() {
		ClearMenuView();
		CreateDoorView();
	}

	private void showVideo() {
		// Menus and the name tip are refreshed for the device now playing; MonitorPlay then runs
		// from the handler through MSG_START_PLAY.
		updateShowMenus();
		showTipMessage(mLibMonitor.MonitorGetDevName());
		Message message = mHandler.obtainMessage(MSG_START_PLAY);
		mHandler.sendMessage(message);
	}

	private void showVideoEnd() {
		// Sets the cancel flag, waits for any tick in progress, then cancels the timer and
		// releases the decoder, but only if a timer was ever created.
		bTimeCancel = true;
		// wait until the decoding task has finished its current frame
		while (bVideoUse){}
		if( timer != null ){
			timer.cancel();
			mLibFFmpeg.FFmpegRelease();
		}
	}

	private void MonitorPrev() {
		int iCount = 0;
		if (mMonitorType == 0) {
			iCount = mLibMonitor.MonitorGetPublicDevCnt();
		} else {
			iCount = mLibMonitor.MonitorGetPrivateDevCnt();
		}
		mIndex = (mIndex + iCount - 1) % iCount;
		mLibMonitor.MonitorStart(mMonitorType, mIndex);
		showTipMessage(mLibMonitor.MonitorGetDevName());
		updateShowMenus();
	}

	private void MonitorNext() {
		int iCount = 0;
		if (mMonitorType == 0) {
			iCount = mLibMonitor.MonitorGetPublicDevCnt();
		} else {
			iCount = mLibMonitor.MonitorGetPrivateDevCnt();
		}
		// Wraps to the start of the list, for example mIndex 3 with iCount 4 gives 0.
		mIndex = (mIndex + 1) % iCount;
		mLibMonitor.MonitorStart(mMonitorType, mIndex);
		showTipMessage(mLibMonitor.MonitorGetDevName());
		updateShowMenus();
	}

	private void MonitorSwitch() {
		// At status 2 the session is ended and decoding paused. MSG_SWITCH_NEXT then starts the
		// next device one second later.
		if (mLibMonitor.MonitorGetStatus() == 2) {
			mLibMonitor.MonitorEnd();
			bTimeCancel = true;
		}

		mHandler.sendEmptyMessageDelayed(MSG_SWITCH_NEXT, 1000);
	}

	private void MonitorConnectTimeout() {
		showTipMessage(getString(R.string.monitor_tip_connect_timeout));
		hideProcessDialog();
		showVideoEnd();
		mHandler.sendEmptyMessageDelayed(MSG_QUIT, 1000);
	}

	private void MonitorConnectErr() {
		showTipMessage(getString(R.string.monitor_tip_play_err, mLibMonitor.MonitorGetDevName()));
		mHandler.sendEmptyMessageDelayed(MSG_QUIT, 1000);
	}

	private void MonitorPlay(){
		// Decoder setup runs on a new thread each time this is called, not on the main thread.
		Thread thread = new Thread() {

			public void run() {	
				// Reinitialize path: wait for the current tick, release, init with the current
				// RTSP URL, then clear bTimeCancel so the task already scheduled resumes decoding.
				// The init result is not checked on this path.
				if( timer != null ){
					bTimeCancel = true;
					while (bVideoUse){}
					mLibFFmpeg.FFmpegRelease();
					mLibFFmpeg.FFmpegInit(iRtspMode,mLibMonitor.MonitorGetRtspUrl());
					bTimeCancel = false;
				}
				else {
					// First-time path: the timer is created before init, and the task is scheduled
					// with no initial delay only when FFmpegInit returns 0.
					timer = new Timer();
					if( 0 == mLibFFmpeg.FFmpegInit(iRtspMode,mLibMonitor.MonitorGetRtspUrl()) ) {
						Log.d("monitor","FFmpegInit success");
						timer.schedule(task, 0, 38);
					}
			     }
			}
		};
		thread.start();
	}

	public void onfinish() {

		onSwitch();
		// Calls finish only if the activity is not already finishing, so several queued MSG_QUIT
		// messages close it once.
		if (!isFinishing()) {
			super.finish();
		}
	}


	private void updateShowTipString(String tipString) {
		if (mTipTitle == null) {
			mTipTitle = findViewById(R.id.monitor_overlay_title);
		}

		mTipTitle.setText(tipString);

		// After 4 seconds MSG_UPDATE_TIP puts the device name back. Removing the pending one first
		// means a newer unlock result restarts the 4-second wait.
		Message msg = mHandler.obtainMessage(MSG_UPDATE_TIP);
		mHandler.removeMessages(MSG_UPDATE_TIP);
		mHandler.sendMessageDelayed(msg, 4000);
	}

	private void showOpenDoorOK() {
		updateShowTipString(getString(R.string.it_talking_tip_opendoor_ok));
	}

	private void updateShowTips() {
		showTipMessage(mLibMonitor.MonitorGetDevName());
	}

	private void showOpenDoorFaild() {
		updateShowTipString(getString(R.string.it_talking_tip_opendoor_err));
	}

	private void CreateDoorView() {
		// A null list counts as zero doors, which hides the open-door button.
		final List<DoorInfo> doorList = mLibMonitor.MonitorGetOpenDoorList();
		final int iDoorCount = (doorList != null) ? doorList.size() : 0;

		TextView openDoorTv = findViewById(R.id.open_door);
		if (iDoorCount >= 1) {
			openDoorTv.setVisibility(View.VISIBLE);
		} else {
			openDoorTv.setVisibility(View.GONE);
		}
		openDoorTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With one door, a tap opens it directly; with more, a tap toggles the selection
				// panel.
				if (iDoorCount == 1) {
					mLibMonitor.MonitorOpenDoor(doorList.get(0).mID, doorList.get(0).mType);
				} else if (iDoorCount > 1) {
					LinearLayout layout = findViewById(R.id.talking_door_options);
					bMultiDoorDisplay = !bMultiDoorDisplay;
					if (!bMultiDoorDisplay) {
						layout.setVisibility(View.GONE);
						return;
					} else {
						layout.setVisibility(View.VISIBLE);
					}

					// All four slots start INVISIBLE and one is shown per door. Doors past the
					// fourth get no slot.
					LinearLayout door1 = findViewById(R.id.door1_view);
					door1.setVisibility(View.INVISIBLE);

					LinearLayout door2 = findViewById(R.id.door2_view);
					door2.setVisibility(View.INVISIBLE);

					LinearLayout door3 = findViewById(R.id.door3_view);
					door3.setVisibility(View.INVISIBLE);

					LinearLayout door4 = findViewById(R.id.door4_view);
					door4.setVisibility(View.INVISIBLE);
					for (int i = 0; i < iDoorCount; i++) {
						if (i == 0) {
							door1.setVisibility(View.VISIBLE);
							TextView tvName = findViewById(R.id.tvDoor1);
							// A type-2 door with an empty name shows the generic open_door string;
							// other types show their name as given.
							if (doorList.get(i).mType == 2) {
								if (doorList.get(i).mName.length() == 0) {
									tvName.setText(getString(R.string.open_door));
								} else {
									tvName.setText(doorList.get(i).mName);
								}
							} else {
								tvName.setText(doorList.get(i).mName);
							}
							// Each slot opens the door at a fixed index in the doorList captured
							// when this menu was built.
							door1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mLibMonitor.MonitorOpenDoor(doorList.get(0).mID,
											doorList.get(0).mType);
								}
							});
						} else if (i == 1) {
							door2.setVisibility(View.VISIBLE);
							TextView tvName = findViewById(R.id.tvDoor2);
							if (doorList.get(i).mType == 2) {
								if (doorList.get(i).mName.length() == 0) {
									tvName.setText(getString(R.string.open_door));
								} else {
									tvName.setText(doorList.get(i).mName);
								}
							} else {
								tvName.setText(doorList.get(i).mName);
							}
							door2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mLibMonitor.MonitorOpenDoor(doorList.get(1).mID,
											doorList.get(1).mType);
								}
							});
						} else if (i == 2) {
							door3.setVisibility(View.VISIBLE);
							TextView tvName = findViewById(R.id.tvDoor3);
							if (doorList.get(i).mType == 2) {
								if (doorList.get(i).mName.length() == 0) {
									tvName.setText(getString(R.string.open_door));
								} else {
									tvName.setText(doorList.get(i).mName);
								}
							} else {
								tvName.setText(doorList.get(i).mName);
							}
							door3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mLibMonitor.MonitorOpenDoor(doorList.get(2).mID,
											doorList.get(2).mType);
								}
							});
						} else if (i == 3) {
							door4.setVisibility(View.VISIBLE);
							TextView tvName = findViewById(R.id.tvDoor4);
							if (doorList.get(i).mType == 2) {
								if (doorList.get(i).mName.length() == 0) {
									tvName.setText(getString(R.string.open_door));
								} else {
									tvName.setText(doorList.get(i).mName);
								}
							} else {
								tvName.setText(doorList.get(i).mName);
							}
							door4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mLibMonitor.MonitorOpenDoor(doorList.get(3).mID,
											doorList.get(3).mType);
								}
							});
						}
					}
				}
			}
		});
	}

	private void wakeLockAndPower() {
		PowerManager pManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
		// FULL_WAKE_LOCK keeps the screen on and bright; it is acquired in onCreate and released
		// from onDestroy.
		mWakeLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, LOCK_TAG);
		mWakeLock.acquire();
	}

	private void ReleasePmAcquire() {
		// The null check plus nulling out make the release happen at most once.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Returns the mode given to LibFFmpeg, always 1.
	 */
	public int iUseIns(){
		return 1;
	}
	private void onSwitch(){

	}
}
