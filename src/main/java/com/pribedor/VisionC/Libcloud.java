/*
 * Connects a native library to the Android app. The native methods pass account, key, server and
 * TCP messages down to that library. The public Java methods turn numeric UI message ids into
 * broadcasts or activity launches, start and stop microphone capture, play and stop sounds, and
 * relay JSON text as local broadcasts. Every path depends on the one static Context stored by
 * setContext, so it must be set before any of these methods run. The singleton instance and the
 * audio manager are both static and created lazily on first use.
 */
package com.pribedor.VisionC;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pribedor.VisionC.media.HVAudioCapture;
import com.pribedor.VisionC.media.HVAudioManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zhx.common.bgstart.library.impl.BgStart;

public class Libcloud{
    public native void MoxHVInit();
    public native void MoxHVExit();
    public native void setAccount(String accountstr);
    public native void setKey(String keystr);
    public native void setServer(String server);
    public native void sendTcpmsg(String msg);

    /**
     * Stays null until the first getInstance call, then holds that one object for the rest of the
     * process.
     */
    static private Libcloud sInstance = null;
    private static final String TAG = "Libcloud";
    public native void sendInBack(int passThrogh);

    /**
     * Shared by every method here. It stays null until setContext runs, and the broadcast and
     * launch calls below dereference it directly.
     */
    static private Context mContext;
    static public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 获取自身实例
     */
    public static Libcloud getInstance() {
        // Only the first call constructs the object and later calls return the same one. This does
        // not touch mContext, which is set separately through setContext.
        if (sInstance == null) {
            sInstance = new Libcloud();
        }
        return sInstance;
    }

    /**
     * 获取全局Context
     */
    public static Context getContext() {
        return mContext;
    }

    // 提供呼叫，接听控制管理
    public void SendUIMsg(int msgId, int data, int UnUsed) {
        // All three arguments are logged, but only msgId affects what happens. data and the third
        // argument are never put into any intent.
        Log.v(TAG,"SendUIMsg "+msgId +","+data+","+UnUsed);
        Intent intent;
        // Ids that match no case leave the switch without effect. Most cases send a global
        // broadcast with a fixed action string and no extras, so receivers learn only which event
        // happened.
        switch (msgId){
            case UIMsg.MXMSG_TALKING_PICKUP:{
                intent = new Intent("com.pribedor.ack.talking.pickup");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MXMSG_TALKING_HANGUP:{
                intent = new Intent("com.pribedor.ack.talking.hangup");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MXMSG_TALKING_CALLOUT: {
                //语音界面唤醒及回调->回调
                intent = new Intent();
                intent.putExtra("callType", "CALLOUT");
                intent.setClass(mContext, TalkingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
            break;
            case UIMsg.MXMSG_TALKING_TIMEOUT:{
                intent = new Intent("com.pribedor.ack.talking.timeout");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MXMSG_TALKING_CALLIN: {
                //语音界面唤醒及回调->呼入
                intent = new Intent();
                intent.putExtra("callType", "CALLIN");
                intent.setClass(mContext, TalkingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Incoming calls build the same kind of intent with callType "CALLIN". Unlike the
                // CALLOUT case, it is passed to BgStart together with the activity's class name
                // instead of being started directly.
                BgStart.getInstance().startActivity(mContext, intent, TalkingActivity.class.getName());
            }
            break;
            case UIMsg.MXMSG_TALKING_CALLEND:{
                intent = new Intent("com.pribedor.ack.talking.callend");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MXMSG_TALKING_COUNTDOWN:{
                intent = new Intent("com.pribedor.ack.talking.countdown");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MXMSG_TALKING_CALLIN_WHILE_ALARM:{
                intent = new Intent("com.pribedor.ack.talking.callin_alarm");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MXMSG_TALKING_CALLEND_WHILE_ALARM:{
                intent = new Intent("com.pribedor.ack.talking.callend_alarm");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MXMSG_TALKING_UNLOCK_OK:{
                intent = new Intent("com.pribedor.ack.talking.unlock_ok");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MXMSG_TALKING_UNLOCK_FAILD:{
                intent = new Intent("com.pribedor.ack.talking.unlock_faild");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MXMSG_TALKING_NOBODY_ANSWER:{
                intent = new Intent("com.pribedor.ack.talking.nobody.answer");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_NTY_PREPARED:{
                intent = new Intent("com.pribedor.monitor.nty.prepared");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_NTY_REFUSED:{
                intent = new Intent("com.pribedor.monitor.nty.refused");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_NTY_TIMEOUT:{
                intent = new Intent("com.pribedor.monitor.nty.timeout");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_HANGUP_PREPARED:{
                intent = new Intent("com.pribedor.monitor.hangup.prepared");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_HANGUP_REFUSED:{
                intent = new Intent("com.pribedor.monitor.hangup.refused");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_NTY_SWITCH:{
                intent = new Intent("com.pribedor.monitor.nty.switch");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_CONNECT_TIMEOUT:{
                intent = new Intent("com.pribedor.monitor.connect.timeout");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_UNLOCK_OK:{
                intent = new Intent("com.pribedor.monitor.unlock_ok");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_UNLOCK_FAILD:{
                intent = new Intent("com.pribedor.monitor.unlock_faild");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_INTERRUPT:{
                intent = new Intent("com.pribedor.monitor.interrupt");
                getContext().sendBroadcast(intent);
            }
            break;
            case UIMsg.MSG_MONITOR_CLOUD_SUPPORT:{
                intent = new Intent("com.pribedor.monitor.cloud.support");
                getContext().sendBroadcast(intent);
            }
            break;
        }
    }

    /**
     * 开启录取麦克音频
     */
    public void startCaptureAudio() {
        Log.d(TAG, "startCaptureAudio: ");
        // The context is pushed into HVAudioCapture on every start and stop call, so the capture
        // singleton always sees the current value of mContext.
        HVAudioCapture.setContext(mContext);
        HVAudioCapture.getInstance().startGetAudio();
    }

    /**
     * 关闭麦克音频录取
     */
    public void stopCaptureAudio() {
        HVAudioCapture.setContext(mContext);
        HVAudioCapture.getInstance().stopGetAudio();
    }

    /**
     * Shared by playAudio, playAudioWithTime and stopPlayAudio, and built by whichever of them
     * runs first.
     */
    private static HVAudioManager mAudioManger;

    public void playAudio(int type, String name) {
        Log.d(TAG, "playAudio");
        // HVAudioManager.setContext runs only when the manager is first built. A later setContext
        // call on this class therefore does not reach the audio manager.
        if (mAudioManger == null) {
            mAudioManger = new HVAudioManager();
            HVAudioManager.setContext(mContext);
        }
        mAudioManger.playAudio(type, name);
    }

    /**
     * The msg argument is never used. The message text must be a JSON object: anything else throws
     * JSONException to the caller before any broadcast is sent. sendBroadcastSync runs the
     * in-process receivers for "nativetojs" before this method returns.
     */
    public void Nativetojs(int msg, String message) throws JSONException {
        Log.d(TAG, "Nativetojs"+message);
        Intent intent = new Intent("nativetojs");
        JSONObject params=new JSONObject(message);
        intent.putExtras(toBundle(new Bundle(), params));
        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
    }

    /**
     * Copies every key of a JSON object into the given Bundle, recursing into nested objects and
     * arrays. For example, {"a":1,"b":"x","c":null,"d":{"e":true}} gives int a=1, text b="x", no
     * entry for c, and d as a nested Bundle holding boolean e=true. If either argument is null,
     * the bundle is returned unchanged.
     */
    private static Bundle toBundle(Bundle bundle, JSONObject data) {
        if (bundle == null || data == null)
            return bundle;
        Iterator<String> keys = data.keys();
        String key;
        Object value;
        while (keys.hasNext()) {
            key = keys.next();
            // isNull is true for JSON null, so such keys are left out of the Bundle instead of
            // being stored as text.
            if (data.isNull(key))
                continue; // ignore null values
            value = data.opt(key);
            // org.json hands back numbers as Integer, Long or Double depending on their form. The
            // matching branch below keeps that type in the Bundle, so 1 becomes an int and 1.5
            // becomes a double.
            if (value instanceof Boolean)
                bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Long)
                bundle.putLong(key, (Long) value);
            else if (value instanceof Double)
                bundle.putDouble(key, (Double) value);
            else if (value instanceof Integer)
                bundle.putInt(key, (Integer) value);
            else if (value instanceof JSONObject)
                bundle.putParcelable(key, toBundle(new Bundle(), (JSONObject) value));
            else if (value instanceof JSONArray) {
                try {
                    JSONArray arr = (JSONArray) value;
                    // Each array element must itself be a JSON object. An element such as a number
                    // or string makes getJSONObject throw.
                    Bundle[] array = new Bundle[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        array[i] = toBundle(new Bundle(), arr.getJSONObject(i));
                    }
                    bundle.putParcelableArray(key, array);
                } catch (JSONException e) {
                    // The catch sits outside the loop, so one bad element drops the whole array
                    // for this key. The remaining keys are still copied.
                    Log.w(TAG, String.format("error creating bundle from array for key %s", key), e);
                }
            } else {
                // Strings, and any other value not matched above, are stored as text through
                // String.valueOf.
                bundle.putCharSequence(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    /**
     * Uses the same lazy setup as playAudio and then forwards the time value to the manager
     * unchanged.
     */
    public void playAudioWithTime(int type, String name, int time) {
        Log.d(TAG, "playAudioWithTime");
        if (mAudioManger == null) {
            mAudioManger = new HVAudioManager();
            HVAudioManager.setContext(mContext);
        }
        mAudioManger.playAudioWithTime(type, name, time);
    }

    public void stopPlayAudio(String name) {
        Log.d(TAG, "stopPlayAudio");
        // A stop request can be the first audio call, in which case it builds the manager only to
        // pass the stop on.
        if (mAudioManger == null) {
            mAudioManger = new HVAudioManager();
            HVAudioManager.setContext(mContext);
        }
        mAudioManger.stopPlayAudio(name);
    }
}
