/*
 * Robolectric tests that drive MainActivity the way its web pages would. The Pages helper starts
 * the activity, sends it events such as heart, monitorlist, readcard or opengate, and keeps what
 * the activity sends back in received; engineLog() lists the calls that reached the engine. A
 * heart carries the login state, account, server, language and key, in that argument order, and
 * most tests log in with one and then check dialogs, stored preferences, started intents or
 * toasts. Manufacturer guides are chosen with ShadowBuild.setManufacturer. The update check is
 * served by a local HttpServer whose address is stored under update_url before the activity
 * starts.
 */
package com.pribedor.VisionC;

import static com.pribedor.VisionC.Pages.engineLog;
import static com.pribedor.VisionC.Pages.idle;
import static com.pribedor.VisionC.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.VisionC.view.alertConfirmDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starting must load the launch page into the WebView that is the first child of the content
     * view, make the activity Libcloud's context and set FLAG_SHOW_WHEN_LOCKED on the window.
     */
    @Test
    public void startLoadsLaunchPageListensToThePagesAndEndsTheTokenTask() throws Exception {
        Pages pages = Pages.start();
        MainActivity activity = pages.activity;

        assertEquals("https://localhost/index.html",
                shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        assertSame(activity, Libcloud.getContext());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        // The FCM token request finishes asynchronously, so the test polls the log for it before
        // logging in; the token the pages then get under Googletoken is expected to be the string
        // NULL here.
        waitFor(() -> ShadowLog.getLogsForTag(MainActivity.FCMTAG).stream().anyMatch(l -> l.msg.startsWith("FCM TOKEN")));
        // A login heart must initialise the engine, which shows in the log as MoxHVInit.
        pages.heart("true", "alice", "", "", "k");
        assertTrue(engineLog().contains("MoxHVInit"));
        assertEquals("NULL", pages.last("Googletoken").getString("Googletoken"));
    }

    /**
     * Built straight after Pages.reset(). Two events of any kind must initialise the engine only
     * once and show the privacy AlertDialog; agreeing must close it and store FIRST=false.
     */
    @Test
    public void privacyDialogOnFirstEventAgreeAndLinks() {
        Pages.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pages pages = new Pages(activity);
        // MoxHVInit is counted before the events so the check is relative: the two sends must add
        // exactly one call.
        int inits = Collections.frequency(engineLog(), "MoxHVInit");
        pages.send("none");
        pages.send("none");
        assertEquals(inits + 1, Collections.frequency(engineLog(), "MoxHVInit"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_1);
        // Each ClickableSpan in tv_1 is clicked in span order, and each click must send the pages
        // one message; the first and second received html values are checked below.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
        }
        assertEquals("隐私政策", pages.received.get(0).getString("html"));
        assertEquals("服务协议", pages.received.get(1).getString("html"));

        // Agreeing must close the dialog and write FIRST=false to the VisionC preferences.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.getSharedPreferences("VisionC", Context.MODE_PRIVATE).getBoolean("FIRST", true));
    }

    /**
     * Cancelling the privacy dialog must move the task to the back and leave no FIRST entry at all
     * in the preferences.
     */
    @Test
    public void privacyDialogCancelMovesTheTaskBack() {
        Pages.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new Pages(activity).send("none");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.getSharedPreferences("VisionC", Context.MODE_PRIVATE).contains("FIRST"));
    }

    /**
     * The language argument switches resources: zh and zh-hant give the Chinese strings checked
     * here, and en gives the English one. The account and server reach the engine, and an empty
     * account is never passed on.
     */
    @Test
    public void heartSwitchesLanguageAndHandsNonEmptyValuesToTheEngine() {
        Pages pages = Pages.start();
        pages.heart("false", "bob", "cloud.example", "zh", "k");
        assertEquals("取消", pages.activity.getString(R.string.cancel));
        pages.heart("false", "", "", "zh-hant", "k");
        assertEquals("開門", pages.activity.getString(R.string.open_door));
        pages.heart("false", "", "", "en", "k");
        assertEquals("Cancel", pages.activity.getString(R.string.cancel));
        // Only the first heart had a non-empty account and server, so each setter must appear
        // exactly once, and never with an empty name.
        assertEquals(1, Collections.frequency(engineLog(), "setAccount bob"));
        assertEquals(1, Collections.frequency(engineLog(), "setServer cloud.example"));
        assertFalse(engineLog().contains("setAccount "));

        // A raw heart with displayvideo true sets MainActivity._displayvideo, and the heart() call
        // after it must clear it again.
        pages.send("heart", "key", "k", "account", "", "haslogin", "false", "displayvideo", "true", "lan", "", "servername", "");
        assertTrue(MainActivity._displayvideo);
        pages.heart("false", "", "", "", "k");
        assertFalse(MainActivity._displayvideo);
    }

    /**
     * A login asks for RECORD_AUDIO and sends the pages device info: versionname 1.0.0, brand
     * robolectric and no ChannelId for this manufacturer. A new key within 5 s of the last one
     * must not reach the engine.
     */
    @Test
    public void loginAsksPermissionsSendsDeviceInfoAndKeyAtMostEvery5s() {
        Pages pages = Pages.start();
        pages.heart("true", "carol", "", "", "key1");
        assertTrue(shadowOf(pages.activity).getLastRequestedPermission().requestedPermissions[0]
                .equals(Manifest.permission.RECORD_AUDIO));
        Bundle info = pages.last("versionname");
        assertEquals("1.0.0", info.getString("versionname"));
        assertEquals("robolectric", info.getString("brand"));
        assertFalse(info.containsKey("ChannelId"));
        pages.heart("true", "carol", "", "", "key2");
        assertTrue(engineLog().contains("setKey key1"));
        assertFalse(engineLog().contains("setKey key2"));
        // Moving temptick to 5001 ms before now is enough for key2 to get through, so the 5 s
        // limit is measured from temptick.
        ReflectionHelpers.setStaticField(MainActivity.class, "temptick", System.currentTimeMillis() - 5001);
        pages.heart("true", "carol", "", "", "key2");
        assertTrue(engineLog().contains("setKey key2"));

        // Device info goes out only when the state changes to logged in. A repeated true heart
        // adds nothing, while false and then true sends it again at index infos.
        int infos = pages.received.size();
        pages.heart("true", "carol", "", "", "key3");
        assertEquals(infos, pages.received.size());
        pages.heart("false", "carol", "", "", "key3");
        pages.heart("true", "carol", "", "", "key3");
        assertNotNull(pages.received.get(infos).getString("versionname"));
    }

    /**
     * Versions must compare numerically, part by part: 1.10 beats 1.9, an extra non-zero part
     * wins, 6.0 is below 15, and trailing zero parts make no difference (2.0 equals 2.0.0).
     */
    @Test
    public void versionsCompareByNumberPartByPart() {
        assertTrue(SystemUtil.compareVersion("1.10", "1.9") > 0);
        assertTrue(SystemUtil.compareVersion("1.0.1", "1.0") > 0);
        assertTrue(SystemUtil.compareVersion("6.0", "15") < 0);
        assertEquals(0, SystemUtil.compareVersion("2.0", "2.0.0"));
    }

    /**
     * On HUAWEI, the login shows a guide whose image is a real picture (intrinsic width over 1).
     * The positive button must close it, store AutoStartShow=false and start the
     * HSM_BOOTAPP_MANAGER action.
     */
    @Test
    public void huaweiGuideWithPictureSettingsStoresFlagAndOpensSettings() {
        ShadowBuild.setManufacturer("HUAWEI");
        Pages pages = Pages.start();
        pages.heart("true", "dave", "", "", "k");
        alertConfirmDialog dialog = (alertConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(pages.activity.getString(R.string.it_main_tip1), text(dialog, R.id.alert_message));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.alert_image).getVisibility());
        assertTrue(((ImageView) dialog.findViewById(R.id.alert_image)).getDrawable().getIntrinsicWidth() > 1);

        dialog.findViewById(R.id.alert_positive).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(pages.activity.getSharedPreferences("PermissionSetFlag", Context.MODE_PRIVATE).getBoolean("AutoStartShow", true));
        assertEquals("huawei.intent.action.HSM_BOOTAPP_MANAGER",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // After logging out and in again, the latest dialog must still be the same object, so the
        // stored flag keeps the guide from showing a second time.
        pages.heart("false", "dave", "", "", "k");
        pages.heart("true", "dave", "", "", "k");
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * On OPPO, the guide asks for notifications to be allowed. Cancelling must close it but leave
     * InformAllowedShow set to true.
     */
    @Test
    public void oppoGuideCancelKeepsTheFlag() {
        ShadowBuild.setManufacturer("OPPO");
        Pages pages = Pages.start();
        pages.heart("true", "erin", "", "", "k");
        alertConfirmDialog dialog = (alertConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(pages.activity.getString(R.string.please_set_inform_allowed), text(dialog, R.id.alert_title));
        assertEquals(pages.activity.getString(R.string.it_main_tip4), text(dialog, R.id.alert_message));
        dialog.findViewById(R.id.alert_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(pages.activity.getSharedPreferences("PermissionSetFlag", Context.MODE_PRIVATE).getBoolean("InformAllowedShow", false));
    }

    /**
     * On XIAOMI, a login shows two guides in order, unlock screen and then autostart; the first
     * message is checked against its literal English text.
     */
    @Test
    public void xiaomiGuidesUnlockScreenAndAutoStart() {
        ShadowBuild.setManufacturer("XIAOMI");
        Pages pages = Pages.start();
        pages.heart("true", "fay", "", "", "k");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(pages.activity.getString(R.string.please_set_unlock_screen),
                text(ShadowDialog.getShownDialogs().get(0), R.id.alert_title));
        assertEquals("To receive calls, allow VisionC to start automatically, to run in the background and to show on the lock screen.",
                text(ShadowDialog.getShownDialogs().get(0), R.id.alert_message));
        assertEquals(pages.activity.getString(R.string.it_main_tip3),
                text(ShadowDialog.getShownDialogs().get(1), R.id.alert_message));
    }

    /**
     * On login, the app fetches update_url. A newer lastestVersionName (1.0.1 against the app's
     * 1.0.0) must show the update tip with a cancel button, and the positive button must open the
     * apk url in an ACTION_VIEW intent.
     */
    @Test
    public void updateCheckOffersANewerVersionOnce() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = updateServer("{\"lastestVersionName\":\"1.0.1\",\"lastestVersionCode\":\"10001\",\"force\":0,\"url\":\"http://localhost/VisionC.apk\"}", requests);
        try {
            Pages pages = pagesWithUpdateAddress("http://localhost:" + server.getAddress().getPort() + "/update.json");
            pages.heart("true", "gus", "", "", "k");
            // The fetch finishes off the main thread, so the test polls until the dialog appears.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof alertConfirmDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(pages.activity.getString(R.string.update_tip, "1.0.1"), text(dialog, R.id.alert_message));
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.alert_negative).getVisibility());
            dialog.findViewById(R.id.alert_positive).performClick();
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://localhost/VisionC.apk", download.getDataString());

            // Logging out and in again must not fetch a second time: after 200 ms the server has
            // still counted one request.
            pages.heart("false", "gus", "", "", "k");
            pages.heart("true", "gus", "", "", "k");
            Thread.sleep(200);
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * force 1 must hide the negative button. A server offering 1.0.0, the app's own version, must
     * still be asked once but must show no dialog.
     */
    @Test
    public void forcedUpdateHasNoCancelAndNoNewerVersionShowsNothing() throws Exception {
        HttpServer server = updateServer("{\"lastestVersionName\":\"2.0\",\"force\":1,\"url\":\"http://localhost/a.apk\"}", new AtomicInteger());
        try {
            pagesWithUpdateAddress("http://localhost:" + server.getAddress().getPort() + "/").heart("true", "hal", "", "", "k");
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof alertConfirmDialog);
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).getVisibility());
        } finally {
            server.stop(0);
        }
        AtomicInteger requests = new AtomicInteger();
        server = updateServer("{\"lastestVersionName\":\"1.0.0\",\"force\":0,\"url\":\"http://localhost/a.apk\"}", requests);
        try {
            // Clears the first part's dialog so that assertNull below sees only what the second
            // check shows.
            ShadowDialog.reset();
            pagesWithUpdateAddress("http://localhost:" + server.getAddress().getPort() + "/").heart("true", "hal", "", "", "k");
            // Waits for the request, then leaves 200 ms for the answer before flushing the main
            // looper, so a late dialog would still be caught.
            waitFor(() -> requests.get() == 1);
            Thread.sleep(200);
            idle();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Stopping the server before use leaves a port that nothing answers on; the failed fetch must
     * log under AppUpdateUtil and show no dialog.
     */
    @Test
    public void unreachableUpdateAddressShowsNothing() throws Exception {
        HttpServer closed = updateServer("", new AtomicInteger());
        closed.stop(0);
        pagesWithUpdateAddress("http://localhost:" + closed.getAddress().getPort() + "/").heart("true", "ian", "", "", "k");
        waitFor(() -> ShadowLog.getLogsForTag("AppUpdateUtil").size() > 0);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The monitorlist data must reach LibMonitor: two cameras count as two public devices, and
     * MonitorStart(0, 1) selects index 1, named Garden. A later empty list must leave the count at
     * 2.
     */
    @Test
    public void monitorListReachesTheEngineAndAnEmptyOneDoesNotReplaceIt() {
        Pages pages = Pages.start();
        pages.send("monitorlist", "data", cameras(camera("Gate", 1001, 100), camera("Garden", 1002, 101)));
        LibMonitor monitor = LibMonitor.getInstance();
        assertEquals(2, monitor.MonitorGetPublicDevCnt());
        monitor.MonitorStart(0, 1);
        assertEquals("Garden", monitor.MonitorGetDevName());
        monitor.MonitorReset();

        pages.send("monitorlist", "data", cameras());
        assertEquals(2, monitor.MonitorGetPublicDevCnt());
    }

    /**
     * readcard must reach the engine as a JSON sendTcpmsg holding the card number, and the pages
     * must get a cmd reply with result ok naming the command; updateaccesspwd must answer the same
     * way.
     */
    @Test
    public void cardAndAccessPasswordGoToTheEngineAndItsAnswerComesBack() {
        Pages pages = Pages.start();
        pages.heart("false", "jan", "", "", "k");
        pages.send("readcard", "card", "12345");
        assertTrue(engineLog().stream().anyMatch(l -> l.startsWith("sendTcpmsg {") && l.contains("\"card\":\"12345\"")));
        assertEquals("ok", pages.last("cmd").getString("result"));
        assertEquals("readcard", pages.last("cmd").getString("cmd"));
        pages.send("updateaccesspwd", "pwd", "4321");
        assertEquals("updateaccesspwd", pages.last("cmd").getString("cmd"));
    }

    /**
     * opengate looks up the did in the last monitorlist. A listed did must call ACOpenDoor with
     * the gate number and answer ok with that number; an unlisted did (999) must answer failed.
     */
    @Test
    public void openGateAnswersByWhetherTheCameraIsListed() {
        Pages pages = Pages.start();
        pages.send("monitorlist", "data", cameras(camera("Gate", 1001, 100)));
        pages.send("opengate", "did", "1001", "gatenum", 2);
        assertTrue(engineLog().contains("ACOpenDoor 1001 2"));
        assertEquals("ok", pages.last("gatenum").getString("result"));
        assertEquals(2, pages.last("gatenum").getInt("gatenum"));
        pages.send("opengate", "did", "999", "gatenum", 1);
        assertEquals("failed", pages.last("gatenum").getString("result"));
    }

    /**
     * JSON from Nativetojs must reach the pages as Bundle extras. Numbers, booleans and strings
     * keep their types, objects become nested Bundles, arrays of objects become Parcelable arrays
     * of Bundles, and null members are left out.
     */
    @Test
    public void engineMessagesMirrorTheirJsonOnNativetojs() throws Exception {
        Pages pages = Pages.start();
        Libcloud.getInstance().Nativetojs(0, "{\"n\":3,\"ok\":true,\"s\":\"x\",\"o\":{\"k\":\"v\"},\"a\":[{\"i\":1},{\"i\":2}],\"z\":null}");
        Bundle extras = pages.last("n");
        assertEquals(3, extras.getInt("n"));
        assertTrue(extras.getBoolean("ok"));
        assertEquals("x", extras.getString("s"));
        assertEquals("v", ((Bundle) extras.getParcelable("o")).getString("k"));
        Parcelable[] array = extras.getParcelableArray("a");
        assertEquals(2, ((Bundle) array[1]).getInt("i"));
        assertFalse(extras.containsKey("z"));
    }

    /**
     * On HUAWEI, startup must fill MyApplication.mRegId, and the login device info must carry it
     * as ChannelId.
     */
    @Test
    public void huaweiTokenIsSentAsChannelId() {
        ShadowBuild.setManufacturer("HUAWEI");
        Pages pages = Pages.start();
        assertFalse(MyApplication.mRegId.isEmpty());
        pages.heart("true", "kim", "", "", "k");
        assertEquals(MyApplication.mRegId, pages.last("ChannelId").getString("ChannelId"));
    }

    /**
     * On VIVO, ChannelId must be the reg id from vivo's PushClient, and brand must be VIVO.
     */
    @Test
    public void vivoRegIdIsSentAsChannelId() {
        ShadowBuild.setManufacturer("VIVO");
        Pages pages = Pages.start();
        pages.heart("true", "lee", "", "", "k");
        assertEquals(com.vivo.push.PushClient.getInstance(pages.activity).getRegId(),
                pages.last("ChannelId").getString("ChannelId"));
        assertEquals("VIVO", pages.last("ChannelId").getString("brand"));
    }

    /**
     * A denied RECORD_AUDIO result for request code 1 must show a toast that names the permission.
     */
    @Test
    public void refusedPermissionIsNamedInAToast() {
        MainActivity activity = Pages.start().activity;
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("android.permission.RECORD_AUDIO was refused: some functions will not work",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * The package must declare VisioncloudReceiver for the callin action; the test checks the
     * first match.
     */
    @Test
    public void callInReceiverIsDeclared() {
        Intent callIn = new Intent("com.pribedor.ack.talking.callin").setPackage("com.pribedor.VisionC");
        assertEquals(VisioncloudReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(callIn, 0).get(0).activityInfo.name);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * commit() writes synchronously, so the address is already in the VisionC preferences when
     * Pages.start() creates the activity.
     */
    private static Pages pagesWithUpdateAddress(String address) {
        RuntimeEnvironment.getApplication().getSharedPreferences("VisionC", Context.MODE_PRIVATE)
                .edit().putString("update_url", address).commit();
        return Pages.start();
    }

    /**
     * Port 0 lets the system pick a free port, which is read back through getAddress(). Each
     * request is counted and answered with 200 and the fixed json as its body.
     */
    private static HttpServer updateServer(String json, AtomicInteger requests) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static Bundle camera(String name, long did, int type) {
        Bundle camera = new Bundle();
        camera.putString("mDevName", name);
        camera.putString("mURL", "rtsp://" + name.toLowerCase());
        camera.putLong("mDevID", did);
        camera.putInt("mMonitorDevType", type);
        return camera;
    }

    /**
     * Puts the cameras under monitorlist, the form the monitorlist event's data takes; with no
     * arguments it gives an empty list.
     */
    static Bundle cameras(Bundle... cameras) {
        Bundle data = new Bundle();
        data.putParcelableArray("monitorlist", cameras);
        return data;
    }
}
