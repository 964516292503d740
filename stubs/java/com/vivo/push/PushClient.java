// Stand-in for the vivo push SDK's client (not to be had here): turnOnPush assigns this app a
// registration id and reports success; getRegId gives that id, null while push is off.
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

public class PushClient {
    private static PushClient sInstance;
    private final Context mContext;
    private String mRegId;

    private PushClient(Context context) {
        mContext = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context.getApplicationContext());
        }
        return sInstance;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (mRegId == null) {
            mRegId = UUID.nameUUIDFromBytes(mContext.getPackageName().getBytes()).toString().replace("-", "");
        }
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return mRegId;
    }
}
