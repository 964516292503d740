/*
 * Robolectric tests for MonitoringActivity, the camera screen. Most tests send a monitorlist of
 * camera Bundles, then a monitorstart with an index, and take the screen that starts. They then
 * check the engine calls, the overlay title, the frames in img_video and when the screen finishes.
 * Engine messages are injected with Libcloud.SendUIMsg, and the main looper is advanced to run the
 * timed steps, such as the title coming back or the screen closing. Frames from different cameras
 * are told apart by stream().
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitoringActivityTest {

    /**
     * Index 1 must call MonitorStart 1 1, show Garden as the title and draw frames. Destroying the
     * screen must release the decoder, so HasAudioData(1) is false afterwards.
     */
    @Test
    public void monitorStartOpensTheCameraAndDrawsItsFrames() throws Exception {
        ActivityController<MonitoringActivity> screen = open(1, camera("Gate", 1001, 100), camera("Garden", 1002, 101));
        MonitoringActivity activity = screen.get();
        assertEquals(1, activity.getIntent().getIntExtra("index", -1));
        assertTrue(engineLog().contains("MonitorStart 1 1"));
        assertEquals("Garden", title(activity));
        ImageView video = activity.findViewById(R.id.img_video);
        // Frames are set from another thread, so the test waits until a drawable appears.
        waitFor(() -> video.getDrawable() != null);
        assertTrue(video.getDrawable() != null);
        screen.pause().stop().destroy();
        assertFalse("decoder released", LibFFmpeg.getInstance().HasAudioData(1));
    }

    /**
     * The activity is built without setup() and onCreate is called by hand, so the title is read
     * before the main looper runs anything; idle() then lets the camera name replace the
     * connecting tip.
     */
    @Test
    public void connectingTipUntilTheDeviceAnswers() {
        Pages pages = Pages.start();
        pages.send("monitorlist", "data", cameras(camera("Gate", 1001, 100)));
        Intent intent = new Intent(pages.activity, MonitoringActivity.class).putExtra("index", 0);
        MonitoringActivity activity = Robolectric.buildActivity(MonitoringActivity.class, intent).get();
        activity.onCreate(null);
        assertEquals(activity.getString(R.string.monitor_tip_connecting), title(activity));
        idle();
        assertEquals("Gate", title(activity));
    }

    /**
     * When a MonitoringActivity or a TalkingActivity is reported as the top task, monitorstart
     * must start no activity.
     */
    @Test
    public void noMonitorOverAMonitorOrCallScreen() {
        Pages pages = start(camera("Gate", 1001, 100));
        for (Class<?> top : new Class<?>[]{MonitoringActivity.class, TalkingActivity.class}) {
            setTopActivity(top);
            pages.send("monitorstart", "monitorIndex", 0);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    /**
     * An empty mURL must leave img_video without a drawable even after 200 ms and an idle, while
     * the title still shows the name.
     */
    @Test
    public void emptyRtspUrlGivesNoFramesAndNoCrash() throws Exception {
        Bundle camera = camera("Gate", 1001, 100);
        camera.putString("mURL", "");
        MonitoringActivity activity = open(0, camera).get();
        Thread.sleep(200);
        idle();
        assertNull(((ImageView) activity.findViewById(R.id.img_video)).getDrawable());
        assertEquals("Gate", title(activity));
    }

    /**
     * Only Gate has type 100 here, so one tap opens door 0 at once (MonitorOpenDoor 0 2). The
     * success tip must give way to the name within 4 s, and message 988680 must show the error
     * tip.
     */
    @Test
    public void oneDoorOpensAtATapAndTheTitleComesBack() {
        MonitoringActivity activity = open(0, camera("Gate", 1001, 100), camera("Garden", 1002, 101)).get();
        View openDoor = activity.findViewById(R.id.open_door);
        assertEquals(View.VISIBLE, openDoor.getVisibility());
        openDoor.performClick();
        idle();
        assertTrue(engineLog().contains("MonitorOpenDoor 0 2"));
        assertEquals(activity.getString(R.string.it_talking_tip_opendoor_ok), title(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Gate", title(activity));

        Libcloud.getInstance().SendUIMsg(988680, 0, 0);
        idle();
        assertEquals(activity.getString(R.string.it_talking_tip_opendoor_err), title(activity));
    }

    /**
     * Three type-100 cameras (Gate, an unnamed one and Back) make open_door show three door views,
     * with the fourth invisible. The unnamed camera is labelled with the open_door string. door3
     * is camera index 3, so the engine must get MonitorOpenDoor 3 2, and a second tap on open_door
     * must hide the options.
     */
    @Test
    public void severalDoorsAreListedAndEachOpensItsOwn() {
        MonitoringActivity activity = open(0, camera("Gate", 1001, 100), camera("", 1002, 100),
                camera("Garden", 1003, 101), camera("Back", 1004, 100)).get();
        activity.findViewById(R.id.open_door).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.talking_door_options).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.door3_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.door4_view).getVisibility());
        assertEquals("Gate", ((TextView) activity.findViewById(R.id.tvDoor1)).getText().toString());
        assertEquals(activity.getString(R.string.open_door), ((TextView) activity.findViewById(R.id.tvDoor2)).getText().toString());
        assertEquals("Back", ((TextView) activity.findViewById(R.id.tvDoor3)).getText().toString());
        activity.findViewById(R.id.door3_view).performClick();
        idle();
        assertTrue(engineLog().contains("MonitorOpenDoor 3 2"));
        assertEquals(activity.getString(R.string.it_talking_tip_opendoor_ok), title(activity));

        activity.findViewById(R.id.open_door).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.talking_door_options).getVisibility());
    }

    /**
     * Index 5 is past the only listed camera, so the screen must show the connect error tip and
     * finish after 1 s. Each engine id below must show its paired tip and finish only once 1 s has
     * passed.
     */
    @Test
    public void refusedTimeoutsAndInterruptShowTheirTipAndCloseAfterOneSecond() {
        MonitoringActivity refused = open(5, camera("Gate", 1001, 100)).get();
        assertEquals(refused.getString(R.string.monitor_tip_connect_err), title(refused));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(refused.isFinishing());

        int[] ids = {988674, 988678, 988681};
        int[] tips = {R.string.monitor_tip_play_timeout, R.string.monitor_tip_connect_timeout, R.string.monitor_tip_play_timeout};
        for (int i = 0; i < ids.length; i++) {
            MonitoringActivity activity = open(0, camera("Gate", 1001, 100)).get();
            Libcloud.getInstance().SendUIMsg(ids[i], 0, 0);
            idle();
            assertEquals(activity.getString(tips[i]), title(activity));
            assertFalse(activity.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Garden's stream must differ from Gate's. After message 988677, the log must show MonitorEnd
     * and, 1 s later, MonitorStart 1 0; the title must turn to Gate, the status must be 2, and the
     * frames must return to Gate's stream.
     */
    @Test
    public void switchEndsTheMonitorAndStartsTheNextCamera() throws Exception {
        ActivityController<MonitoringActivity> gate = open(0, camera("Gate", 1001, 100), camera("Garden", 1002, 101));
        waitFor(() -> stream(gate.get()) != -1);
        int gateStream = stream(gate.get());
        gate.get().findViewById(R.id.exit).performClick();
        gate.pause().stop().destroy();
        MonitoringActivity activity = open(1, camera("Gate", 1001, 100), camera("Garden", 1002, 101)).get();
        waitFor(() -> stream(activity) != -1);
        assertNotEquals(gateStream, stream(activity));
        Libcloud.getInstance().SendUIMsg(988677, 0, 0);
        idle();
        assertTrue(engineLog().contains("MonitorEnd"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(engineLog().contains("MonitorStart 1 0"));
        assertEquals("Gate", title(activity));
        assertEquals(2, LibMonitor.getInstance().MonitorGetStatus());
        waitFor(() -> stream(activity) == gateStream);
        assertEquals(gateStream, stream(activity));
    }

    /**
     * exit must set the monitor status to 0 and finish the screen, and destroy must call
     * MonitorReset and release the wake lock. The back key on a new screen, whose status is 2,
     * must end the monitor in the same way.
     */
    @Test
    public void exitAndBackEndTheMonitorAndDestroyResetsIt() {
        ActivityController<MonitoringActivity> screen = open(0, camera("Gate", 1001, 100));
        screen.get().findViewById(R.id.exit).performClick();
        idle();
        assertEquals(0, LibMonitor.getInstance().MonitorGetStatus());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertTrue(engineLog().contains("MonitorReset"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        MonitoringActivity back = open(0, camera("Gate", 1001, 100)).get();
        assertEquals(2, LibMonitor.getInstance().MonitorGetStatus());
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(0, LibMonitor.getInstance().MonitorGetStatus());
        assertTrue(back.isFinishing());
    }

    /**
     * Ids 988672 to 988682, sent in turn, must send exactly one broadcast each under
     * com.pribedor.monitor., in the order of actions.
     */
    @Test
    public void engineMonitorIdsSendTheirBroadcasts() {
        Pages.start();
        String[] actions = {"nty.prepared", "nty.refused", "nty.timeout", "hangup.prepared", "hangup.refused",
                "nty.switch", "connect.timeout", "unlock_ok", "unlock_faild", "interrupt", "cloud.support"};
        for (int id = 988672; id <= 988682; id++) {
            Libcloud.getInstance().SendUIMsg(id, 0, 0);
        }
        List<String> sent = Pages.broadcastsSent("com.pribedor.monitor.");
        assertEquals(actions.length, sent.size());
        for (int i = 0; i < actions.length; i++) {
            assertEquals("com.pribedor.monitor." + actions[i], sent.get(i));
        }
    }

    /**
     * Reports MainActivity as the top task, so monitorstart is not blocked the way
     * noMonitorOverAMonitorOrCallScreen expects it to be.
     */
    static Pages start(Bundle... cameras) {
        Pages pages = Pages.start();
        pages.send("monitorlist", "data", cameras(cameras));
        setTopActivity(MainActivity.class);
        return pages;
    }

    /**
     * Replaces the task list that ActivityManager reports with one task whose top activity is the
     * given class.
     */
    static void setTopActivity(Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), top);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** `monitorstart` from the pages, then the screen it starts, as Android would start it. */
    private static ActivityController<MonitoringActivity> open(int index, Bundle... cameras) {
        Pages pages = start(cameras);
        pages.send("monitorstart", "monitorIndex", index);
        return Pages.startedScreen(MonitoringActivity.class);
    }

    /** What tells one camera's frames from another's: the url sets pixel (0, 0)'s green and blue. */
    private static int stream(MonitoringActivity activity) {
        Drawable frame = ((ImageView) activity.findViewById(R.id.img_video)).getDrawable();
        // Masking with 0xFFFF keeps the green and blue bytes of the ARGB pixel. The result is
        // never negative, so -1 can only mean that no frame has been drawn yet.
        return frame == null ? -1 : ((BitmapDrawable) frame).getBitmap().getPixel(0, 0) & 0xFFFF;
    }

    private static String title(MonitoringActivity activity) {
        return ((TextView) activity.findViewById(R.id.monitor_overlay_title)).getText().toString();
    }
}
