/*
 * Receives Android broadcasts, logs each one under the VisioncloudReceiver tag, and compares the
 * intent's action with UIMsg's incoming-call action string.
 */
package com.pribedor.VisionC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class VisioncloudReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("VisioncloudReceiver", "onReceive: ");
		if (intent.getAction().equals(UIMsg.UIIntent.ACTION_TALKING_CALLIN)) {
		}
    }
}
