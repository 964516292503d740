package com.pribedor.VisionC;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts VisionC in its host here, Robolectric, as Android's launcher would, and prints what it shows.
 * Run: mvn -q test -Dtest=Launcher (the app's log goes to the console too).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        // Sends android.util.Log output to stdout, so the app's own log lines appear among the
        // printed ones.
        ShadowLog.stream = System.out;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs everything posted to the main thread during setup, so the page load has happened
        // before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects the WebView to be the first child of the content view; any other root fails this
        // cast.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("VisionC started: " + activity.getComponentName().flattenToShortString()
                + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
        System.out.println("page loaded: " + shadowOf(page).getLastLoadedUrl());
    }
}
