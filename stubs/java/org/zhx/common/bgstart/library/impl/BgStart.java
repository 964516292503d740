// Stand-in for the bgstart library (not to be had here): starts activities from the background,
// and tells whether the app may (drawing over other apps is allowed).
package org.zhx.common.bgstart.library.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import org.zhx.common.bgstart.library.api.PermissionLisenter;

public class BgStart {
    private static final BgStart sInstance = new BgStart();

    public static BgStart getInstance() {
        return sInstance;
    }

    public void startActivity(Context context, Intent intent, String className) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void requestStartPermisstion(Activity activity, PermissionLisenter lisenter) {
        // before Android 6.0 drawing over other apps is granted at install
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            lisenter.onGranted();
        } else {
            lisenter.onDenied();
        }
    }
}
