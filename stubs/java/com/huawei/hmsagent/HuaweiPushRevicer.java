// Stand-in for the receiver of the Huawei HMS push SDK (not to be had here): the push service's
// registration intent carries the token; the receiver hands it on to the registered callbacks as
// an Intent "action.updateToken" whose extra of the same name is the token.
package com.huawei.hmsagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPushRevicer extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.hmsagent.action.TOKEN";
    public static final String ACTION_TOKEN = "action.updateToken";

    public interface IPushCallback {
        void onReceive(Intent intent);
    }

    private static final List<IPushCallback> pushCallbacks = new ArrayList<IPushCallback>();

    public static void registerPushCallback(IPushCallback callback) {
        synchronized (pushCallbacks) {
            pushCallbacks.add(callback);
        }
    }

    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (pushCallbacks) {
            pushCallbacks.remove(callback);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra("token");
        if (!ACTION_REGISTRATION.equals(intent.getAction()) || token == null) {
            return;
        }
        Intent tokenIntent = new Intent(ACTION_TOKEN).putExtra(ACTION_TOKEN, token);
        List<IPushCallback> callbacks;
        synchronized (pushCallbacks) {
            callbacks = new ArrayList<IPushCallback>(pushCallbacks);
        }
        for (IPushCallback callback : callbacks) {
            callback.onReceive(tokenIntent);
        }
    }
}
