/*
 * Plays the web pages' side of MainActivity over LocalBroadcastManager. start() resets shared
 * static state, launches the activity and runs its posted work. The constructor then records every
 * "nativetojs" broadcast in received. send() delivers a "jstonative" command synchronously and
 * runs the main looper, so replies are already in received when it returns. The static helpers
 * read what Robolectric recorded (started activities, broadcasts, the "cloudnative" log) and drive
 * the main looper, either at once or by polling for up to five seconds.
 */
package com.pribedor.VisionC;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The web pages' side of the app: sends `jstonative`, keeps what arrives on `nativetojs`. */
class Pages {
    /**
     * Extras of each "nativetojs" broadcast in arrival order; entries are only appended, so last()
     * finds the newest by scanning from the end.
     */
    final List<Bundle> received = new ArrayList<>();
    final MainActivity activity;

    /** Starts MainActivity as the launcher does, with the privacy dialog already agreed to. */
    static Pages start() {
        // This must come before the activity is built, so the activity's receivers and this
        // object's receiver all register with the same new manager.
        reset();
        // commit() writes synchronously, so the value is stored before the activity is built a few
        // lines below.
        RuntimeEnvironment.getApplication().getSharedPreferences("VisionC", Context.MODE_PRIVATE)
                .edit().putBoolean("FIRST", false).commit();
        MainActivity.nowlan = " ";
        MyApplication.mRegId = "";
        // These static fields are set to fixed values so every start begins from the same state.
        ReflectionHelpers.setStaticField(MainActivity.class, "temptick", 0L);
        // setup() takes the activity through create, start, resume and visible before get()
        // returns it.
        Pages pages = new Pages(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Runs what the activity posted to the main looper while starting.
        idle();
        return pages;
    }

    /** Earlier tests' activities stay registered with the LocalBroadcastManager singleton: start anew. */
    static void reset() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    Pages(MainActivity activity) {
        this.activity = activity;
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getExtras());
            }
        }, new IntentFilter("nativetojs"));
    }

    /**
     * Extras are key/value pairs: even index the String key, odd index the value. Integers go in
     * with putInt, Bundles with putBundle, anything else is cast to String. For example,
     * send("call", "callcode", "101") gives cmd "call" and callcode "101".
     */
    void send(String cmd, Object... extras) {
        Intent intent = new Intent("jstonative").putExtra("cmd", cmd);
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) bundle.putInt((String) extras[i], (Integer) value);
            else if (value instanceof Bundle) bundle.putBundle((String) extras[i], (Bundle) value);
            else bundle.putString((String) extras[i], (String) value);
        }
        // sendBroadcastSync calls the matching receivers on this thread before returning; idle()
        // then runs what they posted.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(intent.putExtras(bundle));
        idle();
    }

    void heart(String haslogin, String account, String servername, String lan, String key) {
        send("heart", "key", key, "account", account, "haslogin", haslogin, "displayvideo", "false",
                "lan", lan, "servername", servername);
    }

    /** The last message on `nativetojs` that carries the key. */
    Bundle last(String key) {
        // Newest first; null when no message has the key.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).containsKey(key)) return received.get(i);
        }
        return null;
    }

    /** The screen the app asked Android to start, started as Android would. */
    static <T extends Activity> ActivityController<T> startedScreen(Class<T> screen) {
        // Takes the intent off Robolectric's queue of started activities, so each call consumes
        // one; if none was started, the next line throws.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Built from the intent the app sent, so the screen's getIntent() carries the app's
        // extras.
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        idle();
        return controller;
    }

    /** The actions of the broadcasts sent so far that start with the prefix. */
    static List<String> broadcastsSent(String prefix) {
        // Actions in send order as the application's shadow recorded them.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).filter(a -> a.startsWith(prefix)).collect(Collectors.toList());
    }

    static List<String> engineLog() {
        return ShadowLog.getLogsForTag("cloudnative").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static void idle() {
        // Runs the main looper's tasks that are due now without moving its clock; delayed tasks
        // need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 5 s of real time, running main-looper tasks each time so
        // work posted from other threads happens. It returns on timeout without failing, so
        // callers assert the condition afterwards.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
    }
}
