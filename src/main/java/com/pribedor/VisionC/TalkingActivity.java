/*
 * Runs the full-screen screen for one intercom call, incoming or outgoing. It shows the remote
 * video, offers hang-up, pick-up, video and door buttons, and plays call audio. onCreate reads the
 * call extras, builds the buttons from LibHVTalk state, and starts timer1, which decodes H.264
 * into RGB bitmaps on a timer thread and hands each one to mFreshHandler for display. Actions
 * broadcast by the talk layer become message codes on mHandler, which updates the tip text, menus
 * and overlay or quits. A pick-up starts timer2, which feeds decoded audio to Player. onDestroy
 * stops both tasks before it releases the decoder and restores the audio mode.
 */
package com.pribedor.VisionC;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.VisionC.bean.DoorInfo;
import com.pribedor.VisionC.media.Player;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TalkingActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "TalkingActivity";

    /**
     * Read once from MainActivity._displayvideo when the class is initialised. Because the field
     * is static, a choice made with the video button carries over to the next instance of this
     * activity in the same process.
     */
    private static boolean displayvideo = MainActivity._displayvideo;

    /**
     * Voice-call stream volume that openSpeaker saves and closeSpeaker restores. If openSpeaker
     * has not run in this process, closeSpeaker restores 0.
     */
    private static int currVolume = 0;

    private ImageView imageView;

    private List<View> listViews;

    private ViewGroup pageIndex;

    private ImageView[] imageViews;

    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    /**
     * Codes dispatched by VideoPlayerEventHandler. Each code handled in that switch needs a value
     * distinct from the others there. SURFACE_SIZE (3) and FADE_OUT (1) share the same queue as
     * these.
     */
    private static final int COUNTDOWN = 7;
    private static final int MSG_PICKUP = 6;
    private static final int MSG_NOBODY_ANSWER = 17;
    private static final int MSG_QUIT = 5;
    private static final int MSG_CALL_OUT = 13;
    private static final int MSG_HANGUP = 14;
    private static final int MSG_SHOW_UNLOOK_OK = 10;
    private static final int MSG_SHOW_UNLOOK_FAILD = 11;
    private static final int MSG_TIME_OUT = 12;
    private static final int MSG_SHOW_SWICTH = 8;
    private static final int MSG_HIDE_SWICTH = 9;
    private static final int MSG_UPDATE_TIP = 15;

    private static final int MSG_START_PLAY = 16;
    /**
     * Delay in milliseconds before FADE_OUT fires: 500000 ms is 500 s, about 8 min 20 s.
     */
    private static final int OVERLAY_TIMEOUT = 500000;

    public static final int NOTIFICAITON_TALKING_ID = 1000;
    private static final int FADE_OUT_INFO = 4;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_ORIGINAL = 6;
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;

    /**
     * Posted by setSurfaceSize. The handler answers it by re-arming the overlay.
     */
    private static final int SURFACE_SIZE = 3;
    /*function button controls*/
    private View mOverlayHeader;
    private View mOverlayOption;
    private View mTalkingBGView;
    /*switch layout*/
    private View mSwitchView;
    private ImageView mSwitchImg;
    private ImageView imgVideo;
    /**
     * Caller name from the intent's "name" extra. updateShowTips uses it only for outgoing calls
     * when the talk layer reports an empty name.
     */
    private String strTipName = "";


    /**
     * True while the header and option bars are known to be visible. showOverlay only touches
     * their visibility when this is false.
     */
    private boolean mShowing = false;
    private boolean mHideMenu = false;
    /**
     * True while the user drags the seek bar. FADE_OUT is ignored during that time.
     */
    private boolean mVolOnChange = false;

    private boolean mIsCallOut = false;
    private boolean mIsTalking = false;
    /**
     * Set once the call is over through hang-up, decline, timeout or remote end. It decides
     * whether onResume clears notifications and whether onfinish clears them.
     */
    private boolean mTalkIsEnded = false;
    private boolean mIsStartPlaying = false;
    private String strCallType;
    private String strCallCode;
    private int dwIP;
    private int mVol;
    private int converResult;
    /**
     * Taken from the decoder on the first successful conversion only. Later frames reuse these
     * dimensions.
     */
    private int iVideoWidth, iVideoHeight;
    /**
     * Starts true to match setSpeakerphoneOn(true) in onCreate.
     */
    private boolean bOpenSpeaker = true;
    /**
     * Flips on each open-door click when there are several doors, and shows or hides the door list
     * panel.
     */
    private boolean bMultiDoorDisplay = false;
    private AudioManager mAudioManager;
    private int mCurrentSize;
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private int mSarNum;
    private int mSarDen;
    private int mAudioMax;

    private BroadcastReceiver mReceiver;

    private PowerManager.WakeLock mWakeLock;
    PowerManager.WakeLock mWl;

    private static String LOCK_TAG = "Talking";
    private LibHVTalk mLibHVTalk = LibHVTalk.getInstance();
    private Libcloud mLibHV = Libcloud.getInstance();

    /**
     * Written by the timer threads and read on the main thread. reFreshUI shows whichever bitmap
     * was assigned last, which may be newer than the frame that triggered it.
     */
    private Bitmap bmVideo;
    private int[] dataVideo = null;
    private byte[] dataAudio = null;

    private LibFFmpeg mLibFFmpeg = LibFFmpeg.getInstance();

    /**
     * Ensures the video size is queried from LibFFmpeg only once per activity.
     */
    private boolean bGetVideosize = false;

    private String mMediaUrl;
    private Player mPlayer;
    /**
     * timer1 drives video decoding from onCreate. timer2 drives audio and exists only after
     * onPickUP.
     */
    private Timer timer1, timer2;
    /**
     * Checked at the start of every task run. Once set by onHangUP or onDestroy, later runs return
     * without touching LibFFmpeg or Player.
     */
    private volatile boolean bTimeCancel = false;
    /**
     * Created while the activity is constructed on the main thread, so its handleMessage runs
     * there. taskVideo posts what == 0 to it so that the ImageView is touched only from the UI
     * thread.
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
    /**
     * Busy flags that each task holds for the length of one run. onDestroy waits until both are
     * false before releasing native resources.
     */
    private volatile boolean bAudioUse = false;
    private volatile boolean bVideoUse = false;

    private void reFreshUI() {
        imgVideo.setImageBitmap(bmVideo);
    }

    /**
     * Runs every 100 ms once onPickUP schedules it. When decoder instance iUseIns() has audio
     * ready, it copies the bytes and passes them with their length to Player.
     */
    TimerTask taskAudio = new TimerTask() {
        public void run() {
            bAudioUse = true;
            if (bTimeCancel) {
                bAudioUse = false;
                return;
            }
            if (mLibFFmpeg.HasAudioData(iUseIns())) {
                dataAudio = mLibFFmpeg.getAudioData();
                mPlayer.getAudioData(dataAudio,dataAudio.length);
            }
            bAudioUse = false;
        }
    };

    /**
     * Scheduled every 38 ms from onCreate, about 26 frames per second (1000 / 38 ≈ 26.3). Each run
     * tries to turn buffered H.264 into one RGB frame.
     */
    TimerTask taskVideo = new TimerTask() {
        public void run() {
            bVideoUse = true;
            if (bTimeCancel) {
                bVideoUse = false;
                return;
            }
            // A result of 1 means a frame was converted. Any other value skips this tick without
            // posting.
            converResult = mLibFFmpeg.FFmpegH264ToRGB(iUseIns());
            if (converResult == 1) {
                if (!bGetVideosize) {
                    bGetVideosize = true;
                    iVideoWidth = mLibFFmpeg.getVideoSize(1);
                    iVideoHeight = mLibFFmpeg.getVideoSize(2);
                }

                // Guards against a zero or negative size before building the bitmap. The RGB array
                // must hold at least width × height ints, because the stride passed is the width:
                // a 640 × 480 frame needs 307200 entries.
                if (iVideoHeight > 0 && iVideoWidth > 0) {
                    dataVideo = mLibFFmpeg.getRGBData();
                    bmVideo = Bitmap.createBitmap(dataVideo, 0, iVideoWidth, iVideoWidth, iVideoHeight,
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
     * The window flags are set before any views are used so the call appears over the lock screen
     * with the screen on. The order that follows matters: the audio mode and receiver are set up
     * before the extras are read, the menus need LibHVTalk state, and FFmpegInit must precede the
     * first taskVideo run, which starts with no delay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.it_talking);
        final int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flags, flags);
        // Keep the screen on and show the call over the lock screen
        final int keepScreenOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON //
                                 | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED //
                                 | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD //
                                 | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        getWindow().addFlags(keepScreenOn);

        PreferenceManager.getDefaultSharedPreferences(this);
        this.mTalkIsEnded = false;

        imgVideo = this.findViewById(R.id.img_video);
        // setCompoundDrawables draws a drawable using its own bounds, and a freshly loaded
        // drawable has none set. The current top drawable's bounds are therefore copied so the
        // swapped icon keeps its size. If there is no current top drawable, the new icon keeps its
        // unset bounds.
        if (displayvideo) {
            imgVideo.setVisibility(View.VISIBLE);

            TextView video = findViewById(R.id.loud_speaker);
            Drawable[] drawables = video.getCompoundDrawables();
            Drawable video1 = getResources().getDrawable(R.drawable.video_select);

            if (drawables[1] != null)
                video1.setBounds(drawables[1].getBounds());

            video.setCompoundDrawables(null, video1, null, null);
        } else {
            imgVideo.setVisibility(View.GONE);

            TextView video = findViewById(R.id.loud_speaker);
            Drawable[] drawables = video.getCompoundDrawables();
            Drawable video1 = getResources().getDrawable(R.drawable.video);
            if (drawables[1] != null)
                video1.setBounds(drawables[1].getBounds());

            video.setCompoundDrawables(null, video1, null, null);
        }

        // Created here so taskAudio can feed it as soon as onPickUP schedules that task.
        mPlayer = new Player();

        initSwitchView();

        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Volume keys adjust the ring stream while the call rings. onPickUP switches them to
        // STREAM_MUSIC.
        this.setVolumeControlStream(AudioManager.STREAM_RING);
        mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        mAudioManager.setSpeakerphoneOn(true);

        regirsterIntentFilter();

        // The intent must carry a "callType" extra: a null value would throw at the equals call
        // below.
        strCallType = this.getIntent().getStringExtra("callType");
        strCallCode = this.getIntent().getStringExtra("callCode");
        strTipName = this.getIntent().getStringExtra("name");
        dwIP = this.getIntent().getIntExtra("ip", 0);

        // Values other than CALLOUT and CALLIN leave mIsCallOut unchanged. InitShowMenus then
        // overwrites it with TalkIsCallout() in every case.
        if (strCallType.equals("CALLOUT")) {
            mIsCallOut = true;
        } else if (strCallType.equals("CALLIN")) {
            mIsCallOut = false;
        }
        // InitShowMenus must run first, because updateShowTips reads the mIsCallOut and mIsTalking
        // values it loads.
        InitShowMenus();
        updateShowTips(false);
        showOverlay();

        // Decoder instance 1 (see iUseIns) is initialised with "0" before the video task is
        // scheduled. That task starts immediately and repeats every 38 ms.
        timer1 = new Timer();
        mLibFFmpeg.FFmpegInit(iUseIns(), "0");
        timer1.schedule(taskVideo, 0, 38);

        // Tells the talk layer this screen is up. onDestroy sets the status back to 0.
        mLibHVTalk.TalkSetUIStatus(1);
    }

    /**
     * Switches to in-call mode and remembers the current voice-call volume. Only when the
     * speakerphone is off does it turn it on and raise the voice-call stream to its maximum. Any
     * exception is printed and swallowed, so the caller still flips bOpenSpeaker.
     */
    private void  openSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);

                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                             audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),

                                             AudioManager.STREAM_VOICE_CALL);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the speakerphone is on: it turns it off and puts the voice-call volume back
     * to the value openSpeaker saved in currVolume.
     */
    public void closeSpeaker() {

        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);

                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume,

                                                 AudioManager.STREAM_VOICE_CALL);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The null check makes the lookup and click binding happen once, even though onNewIntent calls
     * this again. The switch view is hidden on every call.
     */
    private void initSwitchView() {
        if (mSwitchView == null) {
            mSwitchView = findViewById(R.id.alarm_switch_view);
            mSwitchImg = findViewById(R.id.alarm_switch);
            mSwitchImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onSwitch();
                }
            });
        }
        hideSwitch();
    }

    private void showNotification() {
    }

    private void updateAckCallOut() {
    }

    /**
     * With bCountDown true, it shows the remaining talk time from TalkGetLeftTalkingTime.
     * Otherwise it builds a name tip. While talking, both directions use it_talking_tip. While
     * ringing, the string depends on direction: it_talking_tip_call_out for outgoing calls and
     * it_talking_tip_call_in for incoming ones.
     */
    private void updateShowTips(boolean bCountDown) {
        TextView tipTitle = this.findViewById(R.id.talking_overlay_title);
        if (bCountDown) {

            tipTitle.setText(this.getResources().getString(R.string.it_talking_countdown,
                                                           mLibHVTalk.TalkGetLeftTalkingTime()));
        } else {
            // The talk layer's name takes priority. The intent name is used only for an outgoing
            // call whose reported name is empty.
            String name = mLibHVTalk.TalkGetName();

            if (name.isEmpty() && mIsCallOut)
                name = this.strTipName;
            Log.d(TAG, "tipName " + name);
            if (mIsCallOut) {
                if (this.mIsTalking) {
                    tipTitle.setText(this.getResources().getString(R.string.it_talking_tip, name));
                } else {
                    tipTitle
                    .setText(this.getResources().getString(R.string.it_talking_tip_call_out, name));
                }
            } else {
                if (this.mIsTalking) {
                    tipTitle.setText(this.getResources().getString(R.string.it_talking_tip, name));
                } else {
                    tipTitle.setText(this.getResources().getString(R.string.it_talking_tip_call_in, name));
                }
            }
        }
    }

    /**
     * Shows a one-off message. When bTimer is true, MSG_UPDATE_TIP is queued to restore the normal
     * tip 3 s later.
     */
    private void updateShowTipString(String content, boolean bTimer) {
        TextView tipTitle = this.findViewById(R.id.talking_overlay_title);
        tipTitle.setText(content);

        if (bTimer) {
            Message msg = this.mHandler.obtainMessage(MSG_UPDATE_TIP);
            // The message was only obtained, not queued, so removing pending ones here does not
            // affect it. Repeated door results therefore restart the 3 s window rather than
            // stacking restores.
            mHandler.removeMessages(MSG_UPDATE_TIP);
            this.mHandler.sendMessageDelayed(msg, 3000);
        }
    }

    private void InitShowMenus() {
        mOverlayHeader = findViewById(R.id.talking_overlay_header);
        mOverlayOption = findViewById(R.id.talking_overlay_options);
        // Call state is taken from the talk layer, not from the intent. This overrides the
        // direction set from callType.
        mIsTalking = mLibHVTalk.TalkIsTalking();
        mIsCallOut = mLibHVTalk.TalkIsCallout();

        updateShowMenus();
    }

    /**
     * Rebuilds the buttons from mIsCallOut, mIsTalking and the door list. The video and hang-up
     * buttons are always shown. Pick-up appears only while an incoming call rings, and open-door
     * appears only when the talk layer lists at least one door.
     */
    private void updateShowMenus() {
        List<DoorInfo> doorList = mLibHVTalk.TalkGetOpenDoorList();
        int length = 0;
        if (doorList != null)
            length = doorList.size();

        // Counts the buttons beyond one. The base of 1 stands for video plus hang-up, and each
        // extra pick-up or door button adds one. SetLayoutMarginByViewCnt adds 1 to turn this into
        // the number of visible buttons.
        int viewCnt = 1;
        ClearMenuView();
        CreatedisplayvideoView();

        if (mIsCallOut) {
            if (mIsTalking) {
                CreateHuangUPView();
            } else {
                CreateDeclineView();
            }
        } else {
            if (mIsTalking) {
                CreateHuangUPView();
            } else {
                CreatePickUPView();
                CreateDeclineView();
                viewCnt++;
            }
        }

        if (length != 0) {
            CreateDoorView();
            viewCnt++;
        }
        SetLayoutMarginByViewCnt(viewCnt);
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example, 18
     * dp at density 2.75 gives 49.5 + 0.5 = 50 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void SetLayoutMarginByViewCnt(int viewCnt) {
        //adjust the padding of the linearLayout.
        LinearLayout linearLayout = this.findViewById(R.id.talking_overlay_options);
        // Example: an incoming call that is ringing with doors gives viewCnt 3. That becomes 4
        // here and selects 3 dp of side padding. A count outside 2 to 4 leaves the padding
        // unchanged.
        viewCnt += 1;
        if (viewCnt == 2) {
            Log.d(TAG, "2 viewCnt");
            linearLayout.setPadding(dip2px(this.getBaseContext(), 18), 0,
                                    dip2px(this.getBaseContext(), 18), 0);
        } else if (viewCnt == 3) {
            Log.d(TAG, "3 viewCnt");
            linearLayout.setPadding(dip2px(this.getBaseContext(), 16), 0,
                                    dip2px(this.getBaseContext(), 16), 0);
        } else if (viewCnt == 4) {
            Log.d(TAG, "4 viewCnt");
            linearLayout.setPadding(dip2px(this.getBaseContext(), 3), 0, dip2px(this.getBaseContext(), 3),
                                    0);
        }
    }

    /**
     * Every button and the door panel are hidden first, so a rebuild shows only what the current
     * state asks for.
     */
    private void ClearMenuView() {
        this.findViewById(R.id.hang_up).setVisibility(View.GONE);
        this.findViewById(R.id.pick_up).setVisibility(View.GONE);
        this.findViewById(R.id.open_door).setVisibility(View.GONE);
        this.findViewById(R.id.loud_speaker).setVisibility(View.GONE);
        this.findViewById(R.id.talking_door_options).setVisibility(View.GONE);
    }

    /**
     * The click only asks the talk layer to hang up and marks the call ended. The screen closes
     * later, when a hangup or callend broadcast reaches MSG_HANGUP and then MSG_QUIT.
     */
    private void CreateHuangUPView() {
        final TextView textView = this.findViewById(R.id.hang_up);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TalkingActivity.this.mLibHVTalk.TalkHangUP();
                mTalkIsEnded = true;
            }
        });
    }

    /**
     * Uses the same hang_up view as CreateHuangUPView, so its listener replaces any earlier one.
     * updateShowMenus calls only one of the two on each rebuild.
     */
    private void CreateDeclineView() {
        final TextView decline = this.findViewById(R.id.hang_up);
        decline.setVisibility(View.VISIBLE);
        decline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick:  hangup");
                TalkingActivity.this.mLibHVTalk.TalkHangUP();
                mIsTalking = false;
                mTalkIsEnded = true;
            }
        });
    }

    /**
     * The click tells the talk layer to answer and rebuilds the menus, which replaces pick-up with
     * hang-up. It does not start audio: audio begins in onPickUP, which runs when the pickup
     * broadcast arrives.
     */
    private void CreatePickUPView() {
        final TextView pickUP = this.findViewById(R.id.pick_up);
        pickUP.setVisibility(View.VISIBLE);
        pickUP.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick:  pickup");
                TalkingActivity.this.mLibHVTalk.TalkPickup();
                mIsTalking = true;
                TalkingActivity.this.updateShowMenus();
                updateShowTips(false);
                TalkingActivity.this.setVolumeControlStream(AudioManager.STREAM_RING);
            }
        });
    }

    private void CreateLoudSpeakerView() {//开关扬声器
        final TextView loudSpeaker = this.findViewById(R.id.loud_speaker);
        loudSpeaker.setVisibility(View.VISIBLE);
        loudSpeaker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bOpenSpeaker) {
                    Log.d("CreateLoudSpeakerView:", "turn off loud speaker!");
                    closeSpeaker();
                    bOpenSpeaker = false;
                } else {
                    Log.d("CreateLoudSpeakerView:", "turn on loud speaker!");
                    openSpeaker();
                    bOpenSpeaker = true;
                }
            }
        });
    }

    /**
     * Shares the loud_speaker view, so this listener is what that button does. It toggles the
     * static displayvideo flag, the icon and the visibility of imgVideo. Decoding in taskVideo
     * continues whichever way it is set.
     */
    private void CreatedisplayvideoView() {

        final TextView video = this.findViewById(R.id.loud_speaker);
        video.setVisibility(View.VISIBLE);
        video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (displayvideo) {
                    Log.d("CreatedisplayvideoView:", "turn off video!");
                    TextView video = findViewById(R.id.loud_speaker);
                    Drawable[] drawables = video.getCompoundDrawables();
                    Drawable video1 = getResources().getDrawable(R.drawable.video);
                    if (drawables[1] != null)
                        video1.setBounds(drawables[1].getBounds());
                    video.setCompoundDrawables(null, video1, null, null);
                    imgVideo.setVisibility(View.GONE);
                    displayvideo = false;

                } else {
                    Log.d("CreatedisplayvideoView:", "turn on video!");
                    TextView video = findViewById(R.id.loud_speaker);
                    Drawable[] drawables = video.getCompoundDrawables();
                    Drawable video1 = getResources().getDrawable(R.drawable.video_select);
                    if (drawables[1] != null)
                        video1.setBounds(drawables[1].getBounds());
                    video.setCompoundDrawables(null, video1, null, null);
                    imgVideo.setVisibility(View.VISIBLE);
                    displayvideo = true;
                }
            }
        });
    }

    /**
     * The door list is captured when the menu is built, and every click handler works on that
     * snapshot. With one door, a click opens it at once. With more doors, each click toggles a
     * panel of up to four rows, and any doors past the fourth get no row.
     */
    private void CreateDoorView() {
        final List<DoorInfo> doorList = mLibHVTalk.TalkGetOpenDoorList();
        final int iDoorCount = doorList != null ? doorList.size() : 0;

        TextView openDoor = this.findViewById(R.id.open_door);
        if (iDoorCount >= 1)
            openDoor.setVisibility(View.VISIBLE);
        else
            openDoor.setVisibility(View.GONE);

        openDoor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no doors, the button is hidden and neither branch runs.
                if (iDoorCount == 1) {
                    TalkingActivity.this.mLibHVTalk.TalkOpenDoor(
                        doorList.get(0).mID, doorList.get(0).mType);
                } else if (iDoorCount > 1) {
                    LinearLayout doors = TalkingActivity.this.findViewById(
                                                            R.id.talking_door_options);
                    bMultiDoorDisplay = !bMultiDoorDisplay;

                    if (!bMultiDoorDisplay) {
                        doors.setVisibility(View.GONE);
                        return;
                    } else {
                        doors.setVisibility(View.VISIBLE);
                        LinearLayout layoutDoor1 = TalkingActivity.this.findViewById(
                                                       R.id.door1_view);
                        // All four rows are hidden before the loop, so a list shorter than four
                        // leaves no rows from an earlier display.
                        layoutDoor1.setVisibility(View.GONE);
                        LinearLayout layoutDoor2 = TalkingActivity.this.findViewById(
                                                       R.id.door2_view);
                        layoutDoor2.setVisibility(View.GONE);
                        LinearLayout layoutDoor3 = TalkingActivity.this.findViewById(
                                                       R.id.door3_view);
                        layoutDoor3.setVisibility(View.GONE);
                        LinearLayout layoutDoor4 = TalkingActivity.this.findViewById(
                                                       R.id.door4_view);
                        layoutDoor4.setVisibility(View.GONE);


                        for (int index = 0; index < iDoorCount; index++) {

                            if (index == 0) {
                                layoutDoor1.setVisibility(View.VISIBLE);
                                TextView textDoor1 = TalkingActivity.this.findViewById(
                                                         R.id.tvDoor1);
                                // A type-2 door with an empty name falls back to the generic
                                // open-door label. Each row's listener is bound to a fixed list
                                // index.
                                if (doorList.get(index).mType == 2 && doorList.get(index).mName.length() == 0)
                                    textDoor1.setText(TalkingActivity.this.getString(R.string.open_door));
                                else
                                    textDoor1.setText(doorList.get(index).mName);

                                layoutDoor1.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        TalkingActivity.this.mLibHVTalk.TalkOpenDoor(
                                            doorList.get(0).mID, doorList.get(0).mType);
                                    }
                                });
                            } else if (index == 1) {
                                layoutDoor2.setVisibility(View.VISIBLE);
                                TextView textDoor2 = TalkingActivity.this.findViewById(
                                                         R.id.tvDoor2);
                                if (doorList.get(index).mType == 2 && doorList.get(index).mName.length() == 0)
                                    textDoor2.setText(TalkingActivity.this.getString(R.string.open_door));
                                else
                                    textDoor2.setText(doorList.get(index).mName);

                                layoutDoor2.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        TalkingActivity.this.mLibHVTalk.TalkOpenDoor(
                                            doorList.get(1).mID, doorList.get(1).mType);
                                    }
                                });
                            } else if (index == 2) {
                                layoutDoor3.setVisibility(View.VISIBLE);
                                TextView textDoor3 = TalkingActivity.this.findViewById(
                                                         R.id.tvDoor3);
                                if (doorList.get(index).mType == 2 && doorList.get(index).mName.length() == 0)
                                    textDoor3.setText(TalkingActivity.this.getString(R.string.open_door));
                                else
                                    textDoor3.setText(doorList.get(index).mName);

                                layoutDoor3.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        TalkingActivity.this.mLibHVTalk.TalkOpenDoor(
                                            doorList.get(2).mID, doorList.get(2).mType);
                                    }
                                });
                            } else if (index == 3) {
                                layoutDoor4.setVisibility(View.VISIBLE);
                                TextView textDoor4 = TalkingActivity.this.findViewById(
                                                         R.id.tvDoor4);
                                if (doorList.get(index).mType == 2 && doorList.get(index).mName.length() == 0)
                                    textDoor4.setText(TalkingActivity.this.getString(R.string.open_door));
                                else
                                    textDoor4.setText(doorList.get(index).mName);


                                layoutDoor4.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        TalkingActivity.this.mLibHVTalk.TalkOpenDoor(
                                            doorList.get(3).mID, doorList.get(3).mType);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Only the switch view is refreshed. The extras read in onCreate are not reread, and
     * getIntent() still returns the first intent because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        initSwitchView();
        super.onNewIntent(intent);
    }

    private void wakeLockAndPower() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        keyguardManager.newKeyguardLock(LOCK_TAG);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                                   | PowerManager.ACQUIRE_CAUSES_WAKEUP, LOCK_TAG);
        mWakeLock.acquire();
    }

    private void ReleasePmAcquire() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * While the call is live, coming back to the foreground cancels every notification this app
     * has posted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        if (!mTalkIsEnded) {
            clearNotification();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ");
        if (!mTalkIsEnded) {
            showNotification();
        }
    }

    /**
     * Reached through MSG_QUIT. The isFinishing check covers the case where both the timeout path
     * and the hang-up path queue MSG_QUIT, so finish runs at most once from here.
     */
    public void onfinish() {
        onSwitch();
        if (mTalkIsEnded)
            clearNotification();
        if (this.isFinishing() == false)
            super.finish();
    }

    /**
     * Listens for twelve talk and alarm actions. The receiver is unregistered in onDestroy.
     */
    private void regirsterIntentFilter() {
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pribedor.ack.talking.timeout");
        filter.addAction("com.pribedor.ack.talking.hangup");
        filter.addAction("com.pribedor.ack.talking.pickup");
        filter.addAction("com.pribedor.ack.talking.callend");
        filter.addAction("com.pribedor.ack.talking.countdown");
        filter.addAction("com.pribedor.ack.sa.alarm_talking");
        filter.addAction("com.pribedor.ack.sa.alarm_end_talking");
        filter.addAction("com.pribedor.ack.talking.unlock_ok");
        filter.addAction("com.pribedor.ack.talking.unlock_faild");
        filter.addAction("com.pribedor.ack.talking.callout");
        filter.addAction("com.pribedor.ack.sa.alarm_end");
        filter.addAction("com.pribedor.ack.talking.nobody.answer");
        this.registerReceiver(mReceiver, filter);
    }

    /**
     * Runs on the main thread and only turns each action into a message on mHandler, so all UI
     * work goes through one dispatcher.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "action " + action);

            // On timeout, the tip is shown at once and MSG_QUIT is delayed by 1 s so the message
            // is visible before the screen closes. A hangup broadcast waits 1 s before MSG_HANGUP,
            // while callend triggers it immediately.
            if (action.equals("com.pribedor.ack.talking.timeout")) {
                mTalkIsEnded = true;
                mHandler.sendEmptyMessage(MSG_TIME_OUT);
                mHandler.sendEmptyMessageDelayed(MSG_QUIT, 1000);
            } else if (action.equals("com.pribedor.ack.talking.hangup")) { //挂断
                mHandler.sendEmptyMessageDelayed(MSG_HANGUP, 1000);
            } else if (action.equals("com.pribedor.ack.talking.pickup")) { //接听
                mHandler.sendEmptyMessage(MSG_PICKUP);
            } else if (action.equals("com.pribedor.ack.talking.callout")) {
                mHandler.sendEmptyMessage(MSG_CALL_OUT);
            } else if (action.equals("com.pribedor.ack.talking.countdown")) {
                mHandler.sendEmptyMessage(COUNTDOWN);
            } else if (action.equals("com.pribedor.ack.sa.alarm_talking")) {
                mHandler.sendEmptyMessage(MSG_SHOW_SWICTH);
            } else if (action.equals("com.pribedor.ack.sa.alarm_end_talking")) {
                mHandler.sendEmptyMessage(MSG_HIDE_SWICTH);
            } else if (action.equals("com.pribedor.ack.talking.unlock_ok")) { //开关门响应
                mHandler.sendEmptyMessage(MSG_SHOW_UNLOOK_OK);
            } else if (action.equals("com.pribedor.ack.talking.unlock_faild")) {
                mHandler.sendEmptyMessage(MSG_SHOW_UNLOOK_FAILD);
            } else if (action.equals("com.pribedor.ack.talking.callend")) {
                mHandler.sendEmptyMessage(MSG_HANGUP);
            } else if (action.equals("com.pribedor.ack.sa.alarm_end")) {
                mHandler.sendEmptyMessage(MSG_HIDE_SWICTH);
            } else if (action.equals("com.pribedor.ack.talking.nobody.answer")) {
                mHandler.sendEmptyMessage(MSG_NOBODY_ANSWER);
            }
        }

    }

    /**
     * Re-posts the last stored video geometry after a configuration change. Nothing is sent while
     * none has been stored, because setSurfaceSize returns when width × height is 0.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth,
                       mVideoVisibleHeight, mSarNum, mSarDen);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores the geometry and posts SURFACE_SIZE. For example, a width of 0 returns early and
     * keeps the previous values.
     */
    public void setSurfaceSize(int width, int height, int visible_width,
                               int visible_height, int sar_num, int sar_den) {

        if (width * height == 0) {
            return;
        }

        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        Message msg = mHandler.obtainMessage(SURFACE_SIZE);
        mHandler.sendMessage(msg);
    }

    /**
     * Returning true consumes Back, so the call screen is left only through the call controls or a
     * call-ending broadcast.
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_BACK:
            // swallow home and back while the call screen is shown
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * All broadcast-driven UI work funnels through this handler. Posting with a delay lets tips
     * stay visible before quitting.
     */
    private final WeakHandler mHandler = new VideoPlayerEventHandler(this);

    private static class VideoPlayerEventHandler extends WeakHandler<TalkingActivity> {
        public VideoPlayerEventHandler(TalkingActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // When getOwner() gives null, the message is dropped.
            TalkingActivity activity = getOwner();

            if (activity == null)
                return;

            switch (msg.what) {
            // Skipped while the volume bar is being dragged. Otherwise mShowing is cleared and
            // showOverlay runs again: the bars become visible and FADE_OUT is re-armed for another
            // OVERLAY_TIMEOUT.
            case FADE_OUT:
                if (!activity.mVolOnChange) {
                    activity.mShowing = false;
                    activity.showOverlay();
                }
                break;
            case SURFACE_SIZE:
                activity.showOverlay();
                activity.hideTalkingBgView();
                break;
            case COUNTDOWN:
                // During the countdown, the overlay timer is re-armed to 15 s and the tip switches
                // to remaining time.
                activity.showOverlay(15000);
                activity.updateShowTips(true);
                break;
            case MSG_CALL_OUT:
                activity.updateAckCallOut();
                break;
            case MSG_UPDATE_TIP:
                activity.updateShowTips(false);
                break;
            case MSG_PICKUP:
                activity.onPickUP();
                break;
            case MSG_NOBODY_ANSWER:
                activity.showNobodyAnswer();
                break;
            case MSG_HANGUP:
                activity.onHangUP();
                break;
            case MSG_SHOW_SWICTH:
                activity.showSwitch();
                break;
            case MSG_HIDE_SWICTH:
                activity.hideSwitch();
                break;
            case MSG_QUIT:
                activity.onfinish();
                break;
            case MSG_SHOW_UNLOOK_OK:
                activity.showOpenDoorOK();
                break;
            case MSG_SHOW_UNLOOK_FAILD:
                activity.showOpenDoorFaild();
                break;
            case MSG_TIME_OUT:
                activity.showTimeOut();
                break;
            default:
                break;
            }
        }
    }

    private void hideTalkingBgView() {

    }

    private void showCallEnd() {
        updateShowTipString(this.getString(R.string.it_talking_tip_call_end), false);
    }

    /**
     * Sets bTimeCancel before anything else, so both timer tasks stop touching the decoder and
     * player on their next run. It then shows the end toast and queues MSG_QUIT.
     */
    private void onHangUP() {
        bTimeCancel = true;
        mTalkIsEnded = true;
        Toast.makeText(this, this.getString(R.string.it_talking_tip_call_end), Toast.LENGTH_LONG).show();
        mHandler.sendEmptyMessage(MSG_QUIT);
    }

    /**
     * Runs when the talk layer confirms the call is answered. It rebuilds the UI for talking,
     * moves the volume keys to the music stream and starts audio.
     */
    private void onPickUP() {
        mIsTalking = true;
        updateShowMenus();
        updateShowTips(false);
        showOverlay();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // A TimerTask can be scheduled only once, so this may run at most once per activity
        // instance. A second schedule of taskAudio would throw IllegalStateException.
        timer2 = new Timer();
        timer2.schedule(taskAudio, 0, 100);
        mPlayer.startPlayAudio(0, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void onSwitch() {
    }

    private void showOverlay() {
        showOverlay(OVERLAY_TIMEOUT);
    }

    private void showNobodyAnswer() {
        updateShowTipString(this.getString(R.string.it_talking_tip_nobody_answer), false);
    }

    /**
     * Shows the switch view pulsing between 20 % and 100 % opacity. Each fade lasts 1 s, the
     * animation reverses and it repeats until hideSwitch clears it.
     */
    private void showSwitch() {
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        mAlphaAnimation.setDuration(1000);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        mAlphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        mSwitchView.setAnimation(mAlphaAnimation);
        mAlphaAnimation.start();
        mSwitchView.setVisibility(View.VISIBLE);
    }

    private void showOpenDoorOK() {
        updateShowTipString(this.getString(R.string.it_talking_tip_opendoor_ok), true);
    }

    private void showOpenDoorFaild() {
        updateShowTipString(this.getString(R.string.it_talking_tip_opendoor_err), true);
    }

    /**
     * Only outgoing calls get a timeout tip. An incoming call that times out just quits after the
     * delay.
     */
    private void showTimeOut() {
        if (mIsCallOut) {
            updateShowTipString(this.getString(R.string.it_talking_tip_call_out_timeout), false);
        }
    }

    private void hideSwitch() {
        mSwitchView.setAnimation(null);
        mSwitchView.setVisibility(View.GONE);
    }

    /**
     * The bars' visibility changes only when they are not already showing. A timeout of 0 leaves
     * any pending FADE_OUT in place. Any other value replaces the pending FADE_OUT with one due
     * after that many milliseconds.
     */
    private void showOverlay(int timeout) {
        if (!mShowing) {
            mShowing = true;
            mOverlayHeader.setVisibility(View.VISIBLE);
            mOverlayOption.setVisibility(View.VISIBLE);
        }
        final Message msg = mHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    private void hideOverlay(boolean fromUser) {
        if (!mHideMenu) {
            mOverlayHeader.setVisibility(View.VISIBLE);
            mOverlayOption.setVisibility(View.VISIBLE);
        } else {
            if (mShowing) {
                mOverlayHeader.setVisibility(View.GONE);
                mOverlayOption.setVisibility(View.GONE);
                mShowing = false;
            }
        }
        updateShowTips(false);
    }

    private void setVolume(int progress) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is scaled from a 0–100 bar to the music stream range with integer division.
        // For example, progress 50 with mAudioMax 15 gives 750 / 100 = 7.
        int max = seekBar.getProgress();
        setVolume(max * mAudioMax / 100);
    }

    /**
     * Saves the current music volume and pauses FADE_OUT handling until onStopTrackingTouch
     * re-arms the overlay.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolOnChange = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mVolOnChange = false;
        showOverlay();
    }

    /**
     * Looks only at the top running task. It returns true when that task's top activity belongs to
     * another package, and false when the list is empty.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * cancelAll removes every notification posted by this app, not only the call notification.
     */
    private void clearNotification() {
        Log.d(TAG, "clearNotification ");
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * The teardown order matters. The tasks are stopped first, then the native decoder and player
     * are released, and then the receiver and audio state are undone.
     */
    @Override
    protected void onDestroy() {
        bTimeCancel = true;
        // Each task sets its volatile busy flag before it reads bTimeCancel, and this thread sets
        // bTimeCancel before it reads the flags. So any run that passed the cancel check is still
        // seen as busy here, and the wait ends only after it finishes.
        while (bAudioUse || bVideoUse) {

        }
        // The decoder is released only after its timer is cancelled and no run is in progress.
        if (timer1 != null ) {
            timer1.cancel();
            mLibFFmpeg.FFmpegRelease();
        }

        // timer2 exists only after a pick-up, so the player is told to stop only when audio was
        // started.
        if (timer2 != null) {
            timer2.cancel();
            mPlayer.startPlayAudio(2, 0);
        }

        unregisterReceiver(mReceiver);
        mLibHVTalk.TalkSetUIStatus(0);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager = null;
        mPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Fixed decoder instance number, shared by FFmpegInit, HasAudioData and FFmpegH264ToRGB.
     */
    public int iUseIns() {
        return 1;
    }

    public void toggleHideyBar() {

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // OR-ing in the flag leaves the value unchanged only when the flag is already set, so this
        // tests whether sticky immersive mode is on.
        boolean isImmersiveModeEnabled =
            ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(TAG, "Turning immersive mode mode off. ");
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Each XOR flips one flag, so calling this method twice restores the original flags on
            // each API level it checks.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Immersive mode flag, toggled together with the two flags above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    private void collapseStatusBar() {
    }

}
