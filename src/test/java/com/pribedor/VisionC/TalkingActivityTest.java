/*
 * Robolectric tests of the call screen TalkingActivity and of Libcloud's ring-tone playback. A
 * call goes out through the pages' "monitorlist" and "call" commands, or comes in through an
 * engine message after Pages.start(). Either way the screen is built from the intent the app
 * started. Checks read the title text, view visibility, "cloudnative" log lines, MediaPlayer
 * states through their shadows, and audio written to AudioTrack or read from AudioRecord. Each
 * test begins with reset static audio fields and ends with a hang-up.
 */
package com.pribedor.VisionC;

import static com.pribedor.VisionC.MainActivityTest.camera;
import static com.pribedor.VisionC.MainActivityTest.cameras;
import static com.pribedor.VisionC.Pages.engineLog;
import static com.pribedor.VisionC.Pages.idle;
import static com.pribedor.VisionC.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.VisionC.media.HVAudioCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TalkingActivityTest {
    /**
     * Every MediaPlayer created during the test, in creation order, filled by the create listener;
     * tests refer to players by index.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void mediaPlays() {
        // Gives any data source media info (60000 ms long, no preparation delay), so players can
        // prepare and start whatever source they get.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // These static fields are nulled so values from an earlier test don't carry over.
        ReflectionHelpers.setStaticField(Libcloud.class, "mAudioManger", null);
        ReflectionHelpers.setStaticField(HVAudioCapture.class, "sInstance", null);
    }

    @After
    public void endCall() {
        // Runs after every test so a call left open doesn't reach the next one.
        LibHVTalk.getInstance().TalkHangUP();
    }

    @Test
    public void callByCodeOpensTheCallScreenAsCallOutAndHangUpClosesIt() {
        ActivityController<TalkingActivity> screen = callOut("101");
        TalkingActivity activity = screen.get();
        assertEquals("CALLOUT", activity.getIntent().getStringExtra("callType"));
        assertEquals(activity.getString(R.string.it_talking_tip_call_out, "101"), title(activity));
        // The log shows the screen set status 1 on opening, and the first player created is
        // started.
        assertTrue(engineLog().contains("TalkSetUIStatus 1"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        activity.findViewById(R.id.hang_up).performClick();
        idle();
        // The hang-up log line reports the audio total, 0 here because the call was never picked
        // up.
        assertTrue(engineLog().contains("TalkHangUP, 0 bytes of audio"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(activity.getString(R.string.it_talking_tip_call_end), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The screen is driven to destroy; status 0, normal audio mode and speaker off are checked
        // only after that.
        screen.pause().stop().destroy();
        assertTrue(engineLog().contains("TalkSetUIStatus 0"));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void callInPickUpTalksAndPlaysTheDecodersSound() throws Exception {
        AtomicInteger played = new AtomicInteger();
        // Sums the bytes written to any AudioTrack; the listener is static, so it is removed at
        // the end.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        ActivityController<TalkingActivity> screen = callIn();
        TalkingActivity activity = screen.get();
        // An incoming call has no code, so the title is formatted with an empty string.
        assertEquals(activity.getString(R.string.it_talking_tip_call_in, ""), title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pick_up).getVisibility());

        activity.findViewById(R.id.pick_up).performClick();
        idle();
        assertTrue(engineLog().contains("TalkPickup"));
        assertEquals(activity.getString(R.string.it_talking_tip, ""), title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.pick_up).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hang_up).getVisibility());
        // Playback runs on another thread, so the test polls until sound has been written.
        waitFor(() -> played.get() > 0);
        assertTrue(played.get() > 0);

        activity.findViewById(R.id.hang_up).performClick();
        idle();
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void captureDoublesMonoToStereoInBlocksOf1000Bytes() throws Exception {
        // The source hands out 1500 bytes in all and then 0 on each read; emptyReads counts those
        // empty reads.
        AtomicInteger left = new AtomicInteger(1500);
        AtomicInteger emptyReads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, left.get());
                left.addAndGet(-n);
                if (n == 0) {
                    emptyReads.incrementAndGet();
                    // Sleeping 5 ms keeps the empty reads from spinning; an interrupt also gives
                    // 0.
                    try { Thread.sleep(5); } catch (InterruptedException e) { return 0; }
                    return 0;
                }
                // Bytes run 1, 2, 3, … so every byte read is non-zero.
                for (int i = 0; i < n; i++) data[offset + i] = (byte) (i + 1);
                return n;
            }
        });
        try {
            ActivityController<TalkingActivity> screen = callIn();
            screen.get().findViewById(R.id.pick_up).performClick();
            // the capture thread reads again only once it has handed on what it read before
            waitFor(() -> emptyReads.get() > 0);
            // Hangs up through the engine directly; the log then gives 2000 bytes for the 1500
            // supplied, and the capture logs that it stopped.
            LibHVTalk.getInstance().TalkHangUP();
            assertTrue(engineLog().contains("TalkHangUP, 2000 bytes of audio"));
            assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("HVAudioCapture").stream()
                    .anyMatch(l -> l.msg.equals("stopGetAudio end")));
            screen.pause().stop().destroy();
        } finally {
            // In finally so later tests never read from this source.
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void openDoorWithOneAndWithSeveralDoors() {
        // With these two cameras one click opens a door straight away, logged as "TalkOpenDoor 0
        // 2".
        TalkingActivity activity = callOut("102", camera("Gate", 1001, 100), camera("Garden", 1002, 101)).get();
        activity.findViewById(R.id.open_door).performClick();
        idle();
        assertTrue(engineLog().contains("TalkOpenDoor 0 2"));
        assertEquals(activity.getString(R.string.it_talking_tip_opendoor_ok), title(activity));
        // Three seconds of looper clock bring back the call-out title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.it_talking_tip_call_out, "102"), title(activity));
        // The test expects this engine message to show the door-open error title.
        Libcloud.getInstance().SendUIMsg(988172, 0, 0);
        idle();
        assertEquals(activity.getString(R.string.it_talking_tip_opendoor_err), title(activity));

        // Here both cameras share their last argument and the second has an empty name. The click
        // shows a door picker instead of opening.
        TalkingActivity several = callOut("103", camera("Gate", 1001, 100), camera("", 1002, 100)).get();
        several.findViewById(R.id.open_door).performClick();
        // No idle before the check: the picker appears during the click itself.
        assertEquals(View.VISIBLE, several.findViewById(R.id.door2_view).getVisibility());
        assertEquals(View.GONE, several.findViewById(R.id.door3_view).getVisibility());
        // The door with an empty name is labelled with the generic open_door string.
        assertEquals(several.getString(R.string.open_door), ((TextView) several.findViewById(R.id.tvDoor2)).getText().toString());
        several.findViewById(R.id.door2_view).performClick();
        idle();
        assertTrue(engineLog().contains("TalkOpenDoor 1 2"));
    }

    @Test
    public void videoButtonTogglesTheVideoAndItsPicture() {
        TalkingActivity activity = callOut("104").get();
        View video = activity.findViewById(R.id.img_video);
        TextView button = activity.findViewById(R.id.loud_speaker);
        int shown = video.getVisibility();
        // Index 1 of getCompoundDrawables() is the top drawable; its resource id marks which
        // picture is shown.
        int picture = shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
        assertEquals(activity.getString(R.string.it_talking_video), button.getText().toString());
        // A width above 1 shows the picture was given real bounds.
        assertTrue(button.getCompoundDrawables()[1].getBounds().width() > 1);
        button.performClick();
        assertNotEquals(shown, video.getVisibility());
        assertNotEquals(picture, shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
        // A second click must restore both the visibility and the picture.
        button.performClick();
        assertEquals(shown, video.getVisibility());
        assertEquals(picture, shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void engineEventsOnTheCallScreen() {
        TalkingActivity activity = callOut("105").get();
        Libcloud.getInstance().SendUIMsg(988168, 0, 0);
        idle();
        // The test expects this engine message to show the countdown title with 120.
        assertEquals(activity.getString(R.string.it_talking_countdown, 120), title(activity));
        Libcloud.getInstance().SendUIMsg(988173, 0, 0);
        idle();
        assertEquals(activity.getString(R.string.it_talking_tip_nobody_answer), title(activity));

        View alarm = activity.findViewById(R.id.alarm_switch_view);
        // Sent as a global broadcast; idle() delivers it to the screen's receiver.
        activity.sendBroadcast(new Intent("com.pribedor.ack.sa.alarm_talking"));
        idle();
        assertEquals(View.VISIBLE, alarm.getVisibility());
        // An intrinsic width above 1 shows a real image is set on the alarm switch.
        assertTrue(((ImageView) activity.findViewById(R.id.alarm_switch)).getDrawable().getIntrinsicWidth() > 1);
        activity.sendBroadcast(new Intent("com.pribedor.ack.sa.alarm_end_talking"));
        idle();
        assertEquals(View.GONE, alarm.getVisibility());

        // Back and Home are both consumed (true) and neither finishes the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(activity.isFinishing());

        Libcloud.getInstance().SendUIMsg(988165, 0, 0);
        idle();
        assertEquals(activity.getString(R.string.it_talking_tip_call_out_timeout), title(activity));
        // After the timeout title, one second of looper clock finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void engineTalkIdsSendTheirBroadcasts() {
        Pages.start();
        // Ids and actions are paired by index. Each id must give exactly one broadcast with the
        // prefix, in the same order, since the counts must match.
        int[] ids = {988160, 988161, 988165, 988167, 988168, 988169, 988170, 988171, 988172, 988173};
        String[] actions = {"pickup", "hangup", "timeout", "callend", "countdown", "callin_alarm", "callend_alarm",
                "unlock_ok", "unlock_faild", "nobody.answer"};
        for (int id : ids) {
            Libcloud.getInstance().SendUIMsg(id, 0, 0);
        }
        List<String> sent = Pages.broadcastsSent("com.pribedor.ack.talking.");
        assertEquals(actions.length, sent.size());
        for (int i = 0; i < actions.length; i++) {
            assertEquals("com.pribedor.ack.talking." + actions[i], sent.get(i));
        }
    }

    @Test
    public void ringTonesCountPlaysAndStopByThemselves() throws Exception {
        Pages.start();
        // Writes 64 zero bytes as bell.wav in the app's files directory so the file exists.
        try (FileOutputStream bell = RuntimeEnvironment.getApplication().openFileOutput("bell.wav", 0)) {
            bell.write(new byte[64]);
        }
        Libcloud cloud = Libcloud.getInstance();
        // Two plays of the same file make only one player; the first stop leaves it playing and
        // the second ends it.
        cloud.playAudio(3, "bell.wav");
        cloud.playAudio(3, "bell.wav");
        idle();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        cloud.stopPlayAudio("bell.wav");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        cloud.stopPlayAudio("bell.wav");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // A timed play ends itself once 1000 ms of looper clock have passed.
        cloud.playAudioWithTime(2, "ring", 1000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        // This play makes player 2 and the replay below makes player 3. Player 3 still plays 600
        // ms after its start, 1100 ms after the first play began, and ends at 1000 ms of its own.
        cloud.playAudioWithTime(2, "ring", 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        cloud.stopPlayAudio("ring");
        cloud.playAudioWithTime(2, "ring", 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(3)).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(3)).getState());
    }

    private static ActivityController<TalkingActivity> callOut(String code, Bundle... cameras) {
        Pages pages = Pages.start();
        // The camera list goes first so the call screen has it when the call command starts it.
        pages.send("monitorlist", "data", cameras(cameras));
        pages.send("call", "callcode", code);
        return Pages.startedScreen(TalkingActivity.class);
    }

    private static ActivityController<TalkingActivity> callIn() {
        Pages.start();
        // The engine message used here to ring in; MainActivity must be running first, as
        // Pages.start() ensures.
        Libcloud.getInstance().SendUIMsg(988166, 0, 0);
        return Pages.startedScreen(TalkingActivity.class);
    }

    private static String title(TalkingActivity activity) {
        return ((TextView) activity.findViewById(R.id.talking_overlay_title)).getText().toString();
    }
}
