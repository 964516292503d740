/*
 * Hosts the Cordova web app and bridges it to native code: the web layer sends local broadcasts
 * with action "jstonative", and the "cmd" extra picks what native code does. Native replies go
 * back as "nativetojs" local broadcasts. onCreate loads the start page and registers that
 * receiver. It also fetches an FCM token when Google Play services exist and starts the
 * manufacturer push service, which leaves its registration id in MyApplication.mRegId. The first
 * broadcast initialises the cloud library, and "heart" broadcasts then carry login state,
 * language, account and key. On login the activity requests permissions, shows one-time settings
 * guides and checks for updates, while static helpers open settings screens, manage notification
 * channels and turn Bundles into JSON.
 */
package com.pribedor.VisionC;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.android.hms.agent.push.handler.QueryAgreementHandler;
import com.huawei.hmsagent.HuaweiPushRevicer;
import com.pribedor.VisionC.bean.JstoNativeMonitorListData;
import com.pribedor.VisionC.view.alertConfirmDialog;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zhx.common.bgstart.library.api.PermissionLisenter;
import org.zhx.common.bgstart.library.impl.BgStart;

public class MainActivity extends CordovaActivity implements HuaweiPushRevicer.IPushCallback
{
    static {
        // Both libraries load once, when the class is loaded and before any instance exists. If
        // either is missing, class loading fails with UnsatisfiedLinkError, so the activity cannot
        // start.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("cloudnative");
    }
    /**
     * Rewritten on every "heart" command from its "displayvideo" extra: true only for the exact
     * string "true", false for anything else. It is public static, so it can be read without a
     * reference to this activity.
     */
    public static boolean _displayvideo=false;
    /************************** cloud parameter ******************************/
    private Libcloud mLibcloud = Libcloud.getInstance();
    /**
     * Stays false until the first "jstonative" broadcast of any cmd arrives. That broadcast runs
     * MoxHVInit and may show the first-run dialog; later broadcasts skip both because the flag is
     * then true.
     */
    private boolean initflag = false;
    /**
     * Becomes true once the ChannelId/brand/versionname bundle has been sent for the current
     * login. Logout resets it, so the next login sends the bundle again.
     */
    private boolean updatetoken = false;
    // monitor device
    private LibMonitor mLibMonitor = LibMonitor.getInstance();
    private LibHVTalk  mLibHVTalk = LibHVTalk.getInstance();
    /**
     * Built during field initialisation with this activity as its context. Only the first login in
     * this instance calls checkUpdate(false).
     */
    private AppUpdateUtil mAppUpdateUtil = new AppUpdateUtil(MainActivity.this, true);
    /**
     * Copied from the "FIRST" key of the "VisionC" preferences in onCreate, defaulting to true on
     * a fresh install. Only enterApp writes false to the preference, and this field is not reread
     * until the activity is created again.
     */
    private Boolean firstopen = false;
    private int time = 0;
    /**
     * Holds the login state of the previous heartbeat, so login and logout handling each run once
     * per change and not on every beat.
     */
    private boolean _haslogin = false;
    /**
     * Ensures the manufacturer settings guides are offered at most once per activity instance,
     * even across several logins.
     */
    private boolean _first_start_activity=true;
    private boolean _first_check_version=true;

    /**
     * Static and written only from the vivo turnOnPush callback: true for state 0 and false for
     * any other state.
     */
    private static boolean vivoTurnOnPushSuccess = false;

    public static String VIVOPUSHTAG = "MainActivityVivoPush";
    public static String FCMTAG = "MainActivityFCM";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences vfirstopen = getSharedPreferences("VisionC",MODE_PRIVATE);
        // Read before the receiver is registered, so the first broadcast already knows whether to
        // show the first-run dialog.
        firstopen = vfirstopen.getBoolean("FIRST",true);

        Bundle mBundle = getIntent().getExtras();
        // started in the background: move the task to the back
        if (mBundle != null && mBundle.getBoolean("cdvStartInBackground", false))
        {
            moveTaskToBack(true);
        }
        // launchUrl comes from CordovaActivity. Loading it starts the web layer that sends the
        // "jstonative" broadcasts handled below.
        loadUrl(launchUrl);

        // LocalBroadcastManager delivers only in-process broadcasts. The same receiver object is
        // unregistered in onDestroy, so registration and removal must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("jstonative"));
        Libcloud.setContext(this);
        /***************************** log cat ***********************************/
        showSystemParameter();//输出手机系统信息
        // Fetches the FCM token only when checkdevices reports Play services present. Otherwise
        // token is set to the string "NULL", which the first logged-in heartbeat still forwards as
        // Googletoken.
        if(checkdevices(MainActivity.this))
        {
            Log.i(FCMTAG,"start get FCM token");
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // On failure token ends up as "NULL", and the message assigned one line
                    // earlier is discarded. On success the token is stored and both notification
                    // channels are created.
                    if (!task.isSuccessful()) {
                        token=task.getException().getMessage();
                        Log.w(FCMTAG, "FCM TOKEN Failed" + task.getException());
                        token="NULL";
                        return;
                    }

                    token = task.getResult().getToken();
                    Log.i(FCMTAG, "FCM TOKEN" + token);
                    CreateNotificationChannel(getApplicationContext());
                }
            });
        }
        else {
            token = "NULL";
        }


        /********************************* HUAWEI or VIVO push ******************************************/
        if (SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("HUAWEI")||SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("HYD")) {
            // Registers this activity as the HMS push callback before asking for a token. The
            // token then arrives through onReceive(Intent) rather than through getToken's handler.
            registerBroadcast();
            // request token
            getToken();
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("VIVO")) {
            Log.i(VIVOPUSHTAG, "SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals(VIVO)");
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state != 0) {
                        Log.e(VIVOPUSHTAG, "vivo open push error[" + state + "]");
                        vivoTurnOnPushSuccess = false;
                    } else {
                        Log.i(VIVOPUSHTAG, "vivo open push success");
                        vivoTurnOnPushSuccess = true;
                    }
                }
            });
            // If the flag is false when this line runs, MyApplication.mRegId keeps whatever value
            // it already had.
            if(vivoTurnOnPushSuccess){
                MyApplication.mRegId = PushClient.getInstance(getApplicationContext()).getRegId();
            }
            // Only logs the result. An empty id does not stop startup; the heartbeat then simply
            // omits ChannelId.
            if(MyApplication.mRegId == null || MyApplication.mRegId.equals("")) {
                Log.e(VIVOPUSHTAG, "VIVO:MyApplication.mRegId is empty");
            }
            else {
                Log.i(VIVOPUSHTAG, "VIVO:SendDevInfo-mRegId="+MyApplication.mRegId);
            }
        }
        /*********************************** display  ********************************************/
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 窗口可以锁屏显示，并点亮屏幕
        params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        window.setAttributes(params);
    }

    /**
     * Dispatches web-layer commands by the "cmd" extra. Every branch reads its fields straight
     * from the intent extras; only "monitorlist" and "readcard"/"updateaccesspwd" convert the
     * whole bundle to JSON.
     */
    final BroadcastReceiver receiver = new BroadcastReceiver() {

        private static final String TAG = "MainActivity";

        @Override
        public void onReceive(Context context, Intent intent) {

            final JSONObject msg;
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "json" + bundle);

            // "cmd" must be present. A null value would throw at the first equals call below.
            String cmd = intent.getExtras().getString("cmd");
            Log.d(TAG, String.format("Native event [%s]", cmd));
            // Lazy one-time initialisation keyed to the first command of any type, not to
            // onCreate. The first-run dialog therefore appears only after the web layer is
            // running.
            if (!initflag) {
                if (firstopen){
                    startDialog(MainActivity.this);
                }
                mLibcloud.MoxHVInit();
                initflag = true;
            }
            if (cmd.equals("heart")) {
                // All six heartbeat extras must be non-null strings, because each is compared with
                // equals and a null would throw. Empty strings mean "no change" for lan, account
                // and servername.
                String key = intent.getExtras().getString("key");
                String account = intent.getExtras().getString("account");
                String haslogin = intent.getExtras().getString("haslogin");
                String displayvideo = intent.getExtras().getString("displayvideo");
                String lan = intent.getExtras().getString("lan");
                String servername = intent.getExtras().getString("servername");
                // Changes the locale only when lan differs from the last applied value. nowlan
                // starts as " ", so the first non-empty lan is always applied. Example: "zh-hant"
                // selects TRADITIONAL_CHINESE, and any unlisted code such as "fr" falls back to
                // SIMPLIFIED_CHINESE.
                if(!lan.equals("")){
                    if(!lan.equals(nowlan))
                    {
                        Log.d(TAG, "set language"+lan);
                        if(lan.equals("en")) {
                            changeAppLanguage(Locale.ENGLISH);
                        }
                        else if(lan.equals("zh")) {
                            changeAppLanguage(Locale.SIMPLIFIED_CHINESE);
                        }
                        else if (lan.equals("zh-hant"))
                            changeAppLanguage(Locale.TRADITIONAL_CHINESE);
                        else {
                            changeAppLanguage(Locale.SIMPLIFIED_CHINESE);
                        }
                    }
                    // Stored even when lan was unchanged, so the next heartbeat with the same code
                    // skips changeAppLanguage.
                    nowlan=lan;
                }
                if (!account.equals("")) {
                    mLibcloud.setAccount(account);
                }
                if(!servername.equals("")){
                    mLibcloud.setServer(servername);
                }
                if(displayvideo.equals("true"))
                {
                    _displayvideo=true;
                }
                else
                    _displayvideo=false;

                // This branch handles the change from logged out to logged in. It requests runtime
                // permissions, offers each manufacturer guide whose "PermissionSetFlag" flag is
                // still true, and runs the update check once.
                if(haslogin.equals("true")&&(!_haslogin)){
                    _haslogin = true;
                    MyApplication.haslogin=true;
                    // 这些功能需要在用户登录后申请
                    requestPermissions();

                    // 首次登录时引导用户去设置相关的app权限
                    if(_first_start_activity){
                        _first_start_activity = false;
                        // The guide flags default to true and live in "PermissionSetFlag". The
                        // settings button in each dialog sets its flag false, while cancel keeps
                        // it true, so a cancelled guide reappears on a later activity instance.
                        final SharedPreferences setting = getSharedPreferences("PermissionSetFlag",Context.MODE_PRIVATE);
                        // A device can get more than one guide. The manufacturers listed in both
                        // the unlock-screen and auto-start checks see two dialogs in a row.
                        if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("XIAOMI")) {
                            Boolean UnlockScreenShow = setting.getBoolean("UnlockScreenShow", true);
                            if (UnlockScreenShow) {
                                Log.i(TAG, "First Start And Go To Set UnlockScreenPermission");
                                alertUnlockScreenSetGuideDialog(MainActivity.this);
                            } else {
                                Log.i(TAG, "Not First Start ");
                            }
                        }
                        if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("XIAOMI")||SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("HUAWEI")) {
                            Boolean AutoStartShow = setting.getBoolean("AutoStartShow", true);
                            if (AutoStartShow) {
                                Log.i(TAG, "First Start And Go To Set AutoStartPermission");
                                alertAutoStartSetGuideDialog(MainActivity.this);
                            } else {
                                Log.i(TAG, "Not First Start ");
                            }
                        }
                        if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("OPPO")||SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("VIVO")){
                            Boolean InformAllowedShow = setting.getBoolean("InformAllowedShow", true);
                            if (InformAllowedShow) {
                                Log.i(TAG, "First Start And Go To Set InformAllowedPermission");
                                alertInformAllowedSetGuideDialog(MainActivity.this);
                            } else {
                                Log.i(TAG, "Not First Start ");
                            }
                        }



                    }
                    //检查升级
                    if(_first_check_version)
                    {
                        _first_check_version=false;
                        mAppUpdateUtil.checkUpdate(false);
                    }
                }
                else if((!haslogin.equals("true"))&&_haslogin)
                {
                    _haslogin = false;
                    updatetoken=false;
                    MyApplication.haslogin=false;
                }
                // While logged in, every heartbeat may push up to two bundles to the web layer and
                // refresh the cloud key.
                if(_haslogin)
                {
                    // token is reset to the same " " literal after sending. Later heartbeats
                    // therefore skip this block until the FCM callback assigns a new token.
                    if(token!=" ")
                    {
                        Intent intent2 = new Intent("nativetojs");
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("Googletoken", token);
                        intent2.putExtras(bundle2);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent2);
                        Log.d(TAG, "upload Googletoken： "+token);
                        token=" ";
                    }
                    // Sends the registration id (only when it is non-empty), the brand and the
                    // version name once per login. MyApplication.mRegId must be non-null here,
                    // because equals is called on it.
                    if (!updatetoken) {
                        Intent intent2 = new Intent("nativetojs");
                        Bundle bundle2 = new Bundle();
                        if(!MyApplication.mRegId.equals("")) {
                            bundle2.putString("ChannelId", MyApplication.mRegId);
                        }
                        // The manufacturer is compared exactly, not upper-cased as elsewhere. Only
                        // the spelling "HYD" is mapped to "HUAWEI".
                        if (SystemUtil.getDeviceMANUFACTURER().equals("HYD")) {
                            bundle2.putString("brand", "HUAWEI");
                        } else {
                            bundle2.putString("brand", SystemUtil.getDeviceMANUFACTURER());
                        }
                        bundle2.putString("versionname", SystemUtil.getVerName(context));
                        intent2.putExtras(bundle2);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent2);
                        updatetoken = true;
                    }
                    // Throttles setKey to at most one call every 5 seconds. temptick starts at 0,
                    // so the first logged-in heartbeat always sends. Example: beats at t=0 s, 3 s
                    // and 6 s send at 0 and 6 and skip 3.
                    if (System.currentTimeMillis() - temptick > 5 * 1000) {
                        mLibcloud.setKey(key);
                        temptick = System.currentTimeMillis();
                        Log.d(TAG, "send heart");
                    }
                } // if(_haslogin)
            } // if (cmd.equals("heart"))
            else if (cmd.equals("monitorlist")) {
                // Converts the whole extras bundle, including cmd, to JSON, so the web layer's
                // nested structure must match what JstoNativeMonitorListData expects.
                msg = toJsonObject(bundle);

                JstoNativeMonitorListData receive_data = JSON.parseObject(msg.toString(), JstoNativeMonitorListData.class);
                Log.d(TAG, "json" + msg.toString());
                // Only a non-empty list reaches MonitorSetDevices, so an empty list leaves the
                // previously set devices in place.
                if (receive_data.getData().getMonitorlist().size() > 0) {
                    mLibMonitor.MonitorSetDevices(receive_data.getData().getMonitorlist());
                }
            } // else if(cmd.equals("monitorlist"))
            else if (cmd.equals("readcard")||cmd.equals("updateaccesspwd"))
            {
                msg = toJsonObject(bundle);

                JstoNativeMonitorListData receive_data = JSON.parseObject(msg.toString(), JstoNativeMonitorListData.class);
                Log.d(TAG, "json" + msg.toString());
                mLibcloud.sendTcpmsg(msg.toString());
            }
            else if (cmd.equals("monitorstart")) {
                // Opens the monitor screen only when neither the monitoring nor the talking
                // activity is on top. This keeps repeated commands from stacking screens, and the
                // monitorIndex extra picks the device.
                if(!getRunningActivityName().equals("com.pribedor.VisionC.MonitoringActivity")&&!getRunningActivityName().equals("com.pribedor.VisionC.TalkingActivity")) {
                    int findex = intent.getExtras().getInt("monitorIndex");
                    Intent it = new Intent();
                    it.putExtra("monitor_type", 1);
                    it.putExtra("ip_camera", 1);
                    it.putExtra("index", findex);
                    it.setClass(context, MonitoringActivity.class);
                    startActivity(it);
                }
            } // else if(cmd.equals("monitorstart"))
            else if(cmd.equals("opengate")){
                // Reads gatenum with getInt, which yields 0 when the extra is absent or not an
                // int. did is passed through as given.
                int gatenum = intent.getExtras().getInt("gatenum");
                String did = intent.getExtras().getString("did");
                mLibMonitor.ACOpenDoor(did,gatenum);
            } // else if(cmd.equals("opengate"))
            else if(cmd.equals("call")){
                String callcode = intent.getExtras().getString("callcode");
                // The call code is passed unchanged to the talk library.
                mLibHVTalk.TalkCallOutByCode(callcode);
            } // else if(cmd.equals("call"))
        } // public void onReceive(Context context, Intent intent)

    }; // final BroadcastReceiver receiver

    /**
     * Asks the launcher provider at the parsed content URI to set the badge count for this
     * activity's component. Any exception, such as the provider being absent on the device, is
     * caught and only printed.
     */
    public void setBadgeNum(int num,Context context) {
        try {
            Bundle bunlde = new Bundle();
            bunlde.putString("package", "com.pribedor.VisionC");
            bunlde.putString("class", "com.pribedor.VisionC.MainActivity");
            bunlde.putInt("badgenumber", num);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge",null,bunlde);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate. The local receiver must be removed so
        // that it stops holding and calling into a destroyed activity.
        HuaweiPushRevicer.unRegisterPushCallback(this); // 这里写你注册时的activity
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Static, so the 5-second heartbeat throttle carries across activity instances within one
     * process.
     */
    private static long temptick = 0;
    // 获取当前屏幕上正在显示的activity
    private String getRunningActivityName(){
        ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top activity class of the most recent task. The monitorstart check compares
        // this against fully qualified class names, so those strings must match the class names
        // exactly.
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }


    /**
     * 手机系统参数
     */
    private void showSystemParameter() {
        // Logs device brand, manufacturer, system language and OS version at error level, so they
        // appear under the default logcat filters.
        Log.e("系统参数：", "手机厂商：" + SystemUtil.getDeviceBrand());
        Log.e("系统参数：", "手机型号：" + SystemUtil.getDeviceMANUFACTURER());
        Log.e("系统参数：", "手机当前系统语言：" + SystemUtil.getSystemLanguage());
        Log.e("系统参数：", "Android系统版本号：" + SystemUtil.getSystemVersion());
    }
    /********************************* HUAWEI push ******************************************/
    public static String nowlan=" ";
    private void getToken() {
        // request token
        Log.d("PUSH", "get token: begin");
        // Only logs the HMS result code. The token itself is stored when onReceive(Intent) gets an
        // "action.updateToken" intent.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d("PUSH", "get token: end" + " code=" + rtnCode);
            }
        });
    }

    private void deleteToken() {
        // delete token
        Log.d("PUSH", "deleteToken:begin");
        // Deletes the token currently held in MyApplication.mRegId and logs the result code. The
        // stored id itself is left unchanged.
        HMSAgent.Push.deleteToken(MyApplication.mRegId, new DeleteTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d("PUSH", "deleteToken:end" + " code=" + rtnCode);
            }
        });
    }

    private void getPushStatus() {
        // get push status
        Log.d("PUSH", "getPushState:begin");
        // This and the other HMS wrappers below only log begin and end with the result code. No
        // state in this class changes.
        HMSAgent.Push.getPushState(new GetPushStateHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d("PUSH", "getPushState:end" + " code=" + rtnCode);
            }
        });
    }

    private void setReceiveNormalMsg(boolean enable) {
        // turn on/off normal push msg
        Log.d("PUSH", "enableReceiveNormalMsg:begin");
        HMSAgent.Push.enableReceiveNormalMsg(enable, new EnableReceiveNormalMsgHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d("PUSH", "enableReceiveNormalMsg:end" + " code=" + rtnCode);
            }
        });
    }

    private void setReceiveNotifyMsg(boolean enable) {
        // turn on/off notify push msg
        Log.d("PUSH", "enableReceiveNotifyMsg:begin");
        HMSAgent.Push.enableReceiveNotifyMsg(enable, new EnableReceiveNotifyMsgHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d("PUSH", "enableReceiveNotifyMsg:end" + " code=" + rtnCode);
            }
        });
    }

    private void showAgreement() {
        // query privacy agreement
        Log.d("PUSH", "queryAgreement:begin");
        HMSAgent.Push.queryAgreement(new QueryAgreementHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d("PUSH", "queryAgreement:end" + " code=" + rtnCode);
            }
        });
    }

    private void registerBroadcast() {
        // register broadcast receiver
        HuaweiPushRevicer.registerPushCallback(this);
    }

    @Override
    public void onReceive(Intent intent) {
        // HMS push callback: an "action.updateToken" intent replaces the stored registration id,
        // which the next login heartbeat reports as ChannelId. Intents with other actions, or
        // without extras, are ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Bundle data = intent.getExtras();
        if (data != null && "action.updateToken".equals(action)) {
            MyApplication.mRegId = data.getString("action.updateToken");
            Log.d("PUSH token", MyApplication.mRegId);
        } else if (data != null && "action.updateUI".equals(action)) {
            // no UI to update
        }
    }

    /**
     * 动态请求需要的权限
     */
    private void requestPermissions() {

        // The background-start permission request runs on every login. Its listener ignores all
        // outcomes, so denial does not block the runtime permission request below.
        BgStart.getInstance().requestStartPermisstion(this, new PermissionLisenter() {
            @Override
            public void cancel() {

            }

            @Override
            public void onDenied() {

            }

            @Override
            public void onGranted() {

            }
        });

        // Runtime permissions exist only from API 23. Below that, the manifest grants cover
        // everything and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<String>();
            //这里申请的权限必须在AndroidManifest.xml中，否则无效
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
            }
            // Requests only the permissions not yet granted, all under request code 1. Example:
            // with only RECORD_AUDIO and WRITE_EXTERNAL_STORAGE missing, a two-element array is
            // requested.
            if(!permissionList.isEmpty()){//未授予的权限为空，表示都授予了
                requestPermissions(permissionList.toArray(new String[permissionList.size()]),1);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request above. For each denied entry, a toast joins the permission
        // name with a localised tip; a cancelled request gives an empty array and shows nothing.
        if(requestCode==1){
            if(grantResults.length > 0){
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, permissions[i]+getString(R.string.it_main_tip17), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }




    /********************************** bundle to json ********************************************/
    private static JSONObject toJsonObject(Bundle bundle) {
        // Wraps the checked JSONException in an unchecked IllegalArgumentException, so callers in
        // the receiver need no try block.
        try {
            return (JSONObject) toJsonValue(bundle);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Cannot convert bundle to JSON: " + e.getMessage(), e);
        }
    }

    /**
     * Recursively maps a Bundle to JSON: nested Bundles become JSONObjects, arrays and ArrayLists
     * become JSONArrays, and listed scalars pass through. Example: {cmd:"monitorlist",
     * data:Bundle{n:2}} becomes {"cmd":"monitorlist","data":{"n":2}}.
     */
    private static Object toJsonValue(final Object value) throws JSONException {
        if (value == null) {
            return null;
        } else if (value instanceof Bundle) {
            final Bundle bundle = (Bundle) value;
            final JSONObject result = new JSONObject();
            for (final String key : bundle.keySet()) {
                // With org.json, putting a null value removes the key, so null bundle entries are
                // absent from the result.
                result.put(key, toJsonValue(bundle.get(key)));
            }
            return result;
        } else if (value.getClass().isArray()) {
            final JSONArray result = new JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; ++i) {
                result.put(i, toJsonValue(Array.get(value, i)));
            }
            return result;
        } else if (value instanceof ArrayList) {
            final ArrayList values = (ArrayList) value;
            final JSONArray result = new JSONArray();
            for (int i = 0; i < values.size(); ++i) {
                result.put(toJsonValue(values.get(i)));
            }
            return result;
        } else if (value instanceof String
                || value instanceof Boolean
                || value instanceof Integer
                || value instanceof Long
                || value instanceof Double) {
            // Only String, Boolean, Integer, Long and Double keep their type. Float, Short,
            // Character and other objects fall through to String.valueOf.
            return value;
        } else {
            return String.valueOf(value);
        }
    }

    /****************************************auto start************************************/
    /**
     * 自启动管理，设置开机自动起动
     *
     * @param context
     */
    public static void jumpStartInterface(Context context)
    {
        // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an activity. Each
        // manufacturer branch targets a vendor-specific settings screen by action or component.
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("XIAOMI"))//小米
            {
                intent.setAction("miui.intent.action.OP_AUTO_START");
                context.startActivity(intent);
            } else if (SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("SAMSUNG"))
            {
                //三星手机
                intent.setComponent(new ComponentName("com.samsung.android.sm_cn","com.samsung.android.sm.ui.ram.AutoRunActivity"));
                context.startActivity(intent);
            } else if (SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("HUAWEI"))//华为
            {
                intent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
                context.startActivity(intent);
            }
            else if (SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("VIVO"))
            {
                intent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanagercom.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                context.startActivity(intent);
            }
            else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("MEIZU"))//魅族
            {
                intent.setAction("com.meizu.safe.PERMISSION_SETTING");
                context.startActivity(intent);
            }
            else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("OPPO"))//OPPO
            {
                // Tries one component first and checks via resolveActivity whether the probe
                // intent resolves. If it does not, the alternative component is used instead.
                ComponentName componentName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
                Intent startup = new Intent();
                startup.setClassName("com.oppo.safe/.permission.startup", "StartupAppListActivity");
                if (context.getPackageManager().resolveActivity(startup, 0) == null)
                {
                    componentName = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                }
                intent.setComponent(componentName);
                context.startActivity(intent);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                // For manufacturers not listed above, this targets the app details page, using a
                // package: URI built from the package name.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
            else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
            {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
        } catch (Exception e)
        {
            // A missing vendor screen makes startActivity throw (for example
            // ActivityNotFoundException). Catching any exception here falls back to the general
            // system settings screen.
            Log.i(TAG,"Can Not Open AutoStartSet,new Intent(Settings.ACTION_SETTINGS)");
            e.printStackTrace();
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));

        }



    }

    /**
     * Builds the auto-start guide with a message chosen by manufacturer and OS version. The choice
     * is remembered in "PermissionSetFlag"/"AutoStartShow".
     */
    private static void alertAutoStartSetGuideDialog(Context content)
    {
        final Context con = content;
        final SharedPreferences setting = content.getSharedPreferences("PermissionSetFlag",Context.MODE_PRIVATE);
        alertConfirmDialog.Builder builder = new alertConfirmDialog.Builder(con);
        builder.setMessage(getMessageByMANUFACTURER(con));
        builder.setTitle(con.getString(R.string.please_set_auto_start));
        // The extra illustration is added only for HUAWEI devices whose system version compares at
        // or above "6.0".
        if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("HUAWEI")) {
            if (SystemUtil.compareVersion(SystemUtil.getSystemVersion(), "6.0") >= 0)//安卓6.0及以上
            {
                builder.setImageResId(R.drawable.huawei_auto_start);
            }
        }

        // "Settings" stores false before navigating, so the guide does not show again even if the
        // screen cannot be opened. commit writes synchronously.
        builder.setPositiveButton(con.getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //不再提示
                        setting.edit().putBoolean("AutoStartShow",false).commit();
                        jumpStartInterface(con);

                        dialog.dismiss();
                    }
                });

        // "Cancel" keeps the flag true, so the guide is offered again the next time a new activity
        // instance sees a login.
        builder.setNegativeButton(con.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //需要开启才能使用
                        setting.edit().putBoolean("AutoStartShow",true).commit();
                        Log.i("MainActivity", "Click Cancle And Go To Set AutoStartShow=true");
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * Same pattern as the auto-start guide, using the "UnlockScreenShow" flag and opening the
     * unlock-screen permission editor.
     */
    private static void alertUnlockScreenSetGuideDialog(Context content)
    {
        final Context con = content;

        final SharedPreferences setting = content.getSharedPreferences("PermissionSetFlag",Context.MODE_PRIVATE);
        alertConfirmDialog.Builder builder = new alertConfirmDialog.Builder(con);
        builder.setMessage(con.getString(R.string.it_main_tip1));
        builder.setTitle(con.getString(R.string.please_set_unlock_screen));

        builder.setPositiveButton(con.getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setting.edit().putBoolean("UnlockScreenShow",false).commit();
                        jumpUnlockScreenInterface(con);
                        dialog.dismiss();

                    }
                });

        builder.setNegativeButton(con.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //需要开启才能使用
                        setting.edit().putBoolean("UnlockScreenShow",true).commit();
                        Log.i("MainActivity", "Click Cancle And Go To Set UnlockScreenShow=true");
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /**
     * Same pattern again, using the "InformAllowedShow" flag and opening the app details settings
     * page.
     */
    private static void alertInformAllowedSetGuideDialog(Context content)
    {
        final Context con = content;

        final SharedPreferences setting = content.getSharedPreferences("PermissionSetFlag",Context.MODE_PRIVATE);
        alertConfirmDialog.Builder builder = new alertConfirmDialog.Builder(con);
        builder.setMessage(getMessageByMANUFACTURER(con));
        builder.setTitle(con.getString(R.string.please_set_inform_allowed));

        builder.setPositiveButton(con.getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //关闭弹窗提示
                        setting.edit().putBoolean("InformAllowedShow",false).commit();
                        jumpInformAllowedInterface(con);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(con.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //允许显示弹窗提示
                        setting.edit().putBoolean("InformAllowedShow",true).commit();
                        Log.i("MainActivity", "Click Cancle And Go To Set UnlockScreenShow=true");
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 检测系统是否允许通知，返回true是开启状态
     */
    private boolean isNotificationEnabled(Context context) {

        // Reads the hidden checkOpNoThrow method and OP_POST_NOTIFICATION field through
        // reflection. Any lookup or invoke failure is caught, and the method returns false,
        // meaning disabled.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The static field's value is read (the argument is ignored for static fields).
            // checkOpNoThrow then returns MODE_ALLOWED only when posting notifications is allowed
            // for this uid and package.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public  static void jumpUnlockScreenInterface(Context context) {
        Log.i("MainActivity", "jumpUnlockScreenInterface");
        Intent intent = new Intent();

        try {
            // Opens the permission editor by action, passing the package name as "extra_pkgname".
            // If no activity handles it, the catch block opens general settings.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("extra_pkgname", "com.pribedor.VisionC");
            context.startActivity(intent);
        } catch (Exception e) {
            Log.i(TAG,"Can Not Open UnlockScreen,new Intent(Settings.ACTION_SETTINGS)");
            e.printStackTrace();
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));

        }

    }
    public  static void jumpInformAllowedInterface(Context context) {
        Log.i("MainActivity", "jumpInformAllowedInterface");
        Intent intent = new Intent();

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // On API 9 and above, opens the app details page for this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Log.i(TAG,"Can Not Open InformAllowed,new Intent(Settings.ACTION_SETTINGS)");
            e.printStackTrace();
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }



    // eliminate no application used notification channels
    private static void deleteNoNumberNotification(NotificationManager mNotificationManager,String ignoreId) {
        // Deletes every channel that has no active notification, except the channel with the
        // ignoreId id and channels whose id is null. A channel reported as -1 is not deleted,
        // because only exactly 0 triggers deletion.
        List<NotificationChannel> notificationChannelList = mNotificationManager.getNotificationChannels();
        for (NotificationChannel notificationChannel : notificationChannelList) {
            if (notificationChannel.getId() == null) {
                continue;
            }
            if (notificationChannel.getId().equals(ignoreId) ) {
                continue;
            }
            int numbers = getNotificationNumbers(mNotificationManager, notificationChannel.getId());
            Log.i(TAG, "notificationNumbers: " + numbers + " channelId:" + notificationChannel.getId());
            if (numbers == 0) {
                Log.i(TAG, "deleteNoNumberNotification: " + notificationChannel.getId());
                mNotificationManager.deleteNotificationChannel(notificationChannel.getId());
            }
        }
    }
    // check amount associated channel notifications
    private static int getNotificationNumbers(NotificationManager mNotificationManager, String channelId) {
        // Returns -1 for a null manager or an empty id, and otherwise counts active notifications
        // whose channel id matches. Example: three active notifications, two on "talk", gives 2
        // for "talk".
        int notificationNumbers = -1;
        if (mNotificationManager == null || TextUtils.isEmpty(channelId)) {
            return notificationNumbers;
        }
        notificationNumbers = 0;
        for (StatusBarNotification sbn : mNotificationManager.getActiveNotifications()) {
            Notification notification = sbn.getNotification();
            if (notification == null) {
                continue;
            }
            if (channelId.equals(notification.getChannelId())) {
                notificationNumbers += 1;
            }
        }
        return notificationNumbers;
    }

    public void changeAppLanguage(Locale locale) {
        // 本地语言设置
        Resources resource = getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        Configuration config = resource.getConfiguration();
        // setLocale exists from API 17. Older versions assign the public locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        }
        else {
            config.locale = locale;
        }
        resource.updateConfiguration(config, dm);
    }


    private static String getMessageByMANUFACTURER(Context content)
    {
        // Picks a guide message by upper-cased manufacturer. The two manufacturers with version
        // checks use one tip from "6.0" upward and tip2 below it, and unlisted manufacturers get
        // tip16.
        if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("HUAWEI")) {
            if (SystemUtil.compareVersion(SystemUtil.getSystemVersion(), "6.0") >= 0)//安卓6.0及以上
            {
                return content.getString(R.string.it_main_tip1);
            } else {
                return content.getString(R.string.it_main_tip2);
            }
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("XIAOMI")) {
            if (SystemUtil.compareVersion(SystemUtil.getSystemVersion(), "6.0") >= 0)//安卓6.0及以上
            {
                return content.getString(R.string.it_main_tip3);
            } else {
                return content.getString(R.string.it_main_tip2);
            }
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("OPPO")){
            return content.getString(R.string.it_main_tip4);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("VIVO")){
            return content.getString(R.string.it_main_tip5);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("SAMSUNG")){
            return content.getString(R.string.it_main_tip6);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("MEIZU")){
            return content.getString(R.string.it_main_tip7);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("NUBIA")){
            return content.getString(R.string.it_main_tip8);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("MEITU")){
            return content.getString(R.string.it_main_tip9);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("LENOVO")){
            return content.getString(R.string.it_main_tip10);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("SMARTISAN")){
            return content.getString(R.string.it_main_tip11);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("BLACKBERRY")){
            return content.getString(R.string.it_main_tip12);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("SONY")){
            return content.getString(R.string.it_main_tip13);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("COOLPAD")){
            return content.getString(R.string.it_main_tip14);
        }
        else if(SystemUtil.getDeviceMANUFACTURER().toUpperCase().equals("ZTE")){
            return content.getString(R.string.it_main_tip15);
        }
        else{
            return content.getString(R.string.it_main_tip16);
        }
    }




    /********************************* GOOGLE FCM ******************************************/
    private String token=" ";
    public boolean checkdevices(Context context)//如果手机上安装了googleplay服务，则为true。否则为false。
    {
        // Only SERVICE_MISSING counts as unsupported. Other codes, such as an outdated or disabled
        // Play services install, still return true, so the FCM token request is attempted.
        int resultCode = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
        Log.d(FCMTAG,"GooglePlayServices service resultCode ="+resultCode);
        boolean supported=true;
        if (resultCode == ConnectionResult.SERVICE_MISSING) {
            supported=false;
            Log.d(FCMTAG,"This device is not support,No GoogleplayServices service"+resultCode);
        }
        return supported;
    }
    private void CreateNotificationChannel(Context context){
        // The custom sound is addressed by an android.resource URI built from the package name and
        // the raw resource id.
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.mox);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,"talk")//FCM_id
                .setSound(soundUri)
                .setLights(Color.RED, 1000, 300)//灯光
                .setDefaults(Notification.DEFAULT_ALL)//声音
                .setSmallIcon(R.mipmap.icon);
        NotificationManager talkNotificationManager =(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // 在 Android 8.0 以上设置通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creates the "talk" channel, which uses the bundled raw sound. Calling
            // createNotificationChannel again with the same id updates name and description but
            // leaves the existing sound and vibration settings as they were.
            NotificationChannel talk_channel_id = new NotificationChannel("talk","talk",NotificationManager.IMPORTANCE_DEFAULT);//FCM_id
            talk_channel_id.setDescription("Firebase Cloud Messaging");
            talk_channel_id.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a delay:
            // wait 100, vibrate 200, wait 300, vibrate 400, wait 500.
            talk_channel_id.setVibrationPattern(new long[] { 100, 200, 300, 400, 500 });
            talk_channel_id.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            talkNotificationManager.createNotificationChannel(talk_channel_id);
        }
        // The "default" channel uses the system's default notification sound instead of the
        // bundled one.
        Uri alarmSound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder2 = new NotificationCompat.Builder(this,"default")//FCM_id
                .setSound(alarmSound)
                .setLights(Color.RED, 1000, 300)//灯光
                .setDefaults(Notification.DEFAULT_ALL)//声音
                .setSmallIcon(R.mipmap.icon);
        NotificationManager defaultNotificationManager=(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // 在 Android 8.0 以上设置通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel default_channel_id = new NotificationChannel("default","default",NotificationManager.IMPORTANCE_DEFAULT);
            default_channel_id.setDescription("default");
            default_channel_id.enableVibration(true);
            default_channel_id.setVibrationPattern(new long[] { 100, 200, 300, 400, 500 });
            default_channel_id.setSound(alarmSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            talkNotificationManager.createNotificationChannel(default_channel_id);
        }
    }

    /********************************* new dialog  ******************************************/
    private AlertDialog dialog;
    //弹出dialog权限提示框界面
    private void startDialog(Context context){
        // Shown on the first command broadcast while "FIRST" is still true. The dialog is kept in
        // a field so that enterApp can cancel it later.
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // With cancelable false, back or an outside tap cannot dismiss the dialog. Only the two
        // buttons in the layout act on it.
        dialog.setCancelable(false);
        //获取dialog对象的window，相当于activity对象。获取对象后进行setContentView设置要显示的布局
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The custom layout is set after show(), so it replaces the dialog's own content. The ids
        // tv_1, tv_cancel and tv_agree must exist in R.layout.dialog, or the listener calls below
        // throw.
        window.setContentView(R.layout.dialog);
        window.setGravity(Gravity.CENTER); //设置window内容相对位置：中央
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去掉window自带background避免出现黑边
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;  // 设置white内容宽度铺满全屏
        // Assignment, not OR, so every other window flag is cleared and only dimming stays.
        // dimAmount 0.5 darkens the screen behind the dialog halfway.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //背景变暗
        params.dimAmount = 0.5f;                              //设置作用于activity背景的透明度 0~1 之间。数值越大透明度越低
        window.setAttributes(params);

        TextView tv_tip = window.findViewById(R.id.tv_1);
        TextView tv_cancle = window.findViewById(R.id.tv_cancel);
        TextView tv_agree = window.findViewById(R.id.tv_agree);
        tv_cancle.setOnClickListener(v -> startFinish());
        tv_agree.setOnClickListener(v -> enterApp());

        String text = "感谢您选择XYZ制作APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!";
        tv_tip.setText(text);
        SpannableStringBuilder spannedString = new SpannableStringBuilder();
        spannedString.append(text);
        // The two clickable spans cover the fixed character ranges 64 to 70 and 71 to 77 of the
        // text, with the end index excluded. Editing the text shifts what they cover, so the
        // indices must be updated with it.
        spannedString.setSpan(new ClickableSpan() {//一个ClickableSpan对应一个需要点击的地方，此处的setSpan()中指出了ClickText的起始位置和终止位置
            @Override
            public void onClick(View widget) {
                // A tap asks the web layer, through a "nativetojs" broadcast, to show the page
                // named in the "html" extra.
                Intent intent = new Intent("nativetojs");
                Bundle bundle2 = new Bundle();
                bundle2.putString("html", "隐私政策");
                intent.putExtras(bundle2);
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcastSync(intent);
                Log.d("MainActivity", "upload Googletoken： "+"隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {//ds参数是一次TextPaint.set(ClickTextPaint)的引用，下面这个方法允许你改变原始的TextPaint
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去掉ClickSpan默认的下划线，使其和其他文本一样
            }
        }, 64, 70, 0);
        // The second span works the same way but sends a different "html" value.
        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent("nativetojs");
                Bundle bundle2 = new Bundle();
                bundle2.putString("html", "服务协议");
                intent.putExtras(bundle2);
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcastSync(intent);
                Log.d("MainActivity", "upload Googletoken： "+"隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {//ds参数是一次TextPaint.set(ClickTextPaint)的引用，下面这个方法允许你改变原始的TextPaint
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去掉ClickSpan默认的下划线，使其和其他文本一样
            }
        }, 71, 77, 0);
        // Without LinkMovementMethod the ClickableSpans get no touch events, so their onClick
        // handlers never run.
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance());//使可点击的文本有点击效果
        tv_tip.setText(spannedString, TextView.BufferType.SPANNABLE);  //设置带点击区域的文本
    }

    //进入app
    private void enterApp(){
        // Agreeing dismisses the dialog and persists FIRST=false, so later launches skip the
        // dialog.
        dialog.cancel();
        SharedPreferences preferences = this.getSharedPreferences("VisionC",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FIRST",false);
        editor.commit();
    }

    //关闭APP
    private void startFinish(){
        // Declining only moves the task to the back. The dialog stays up and FIRST stays true, so
        // the user returns to it.
        moveTaskToBack(true); //退到桌面
    }
}
