package com.pribedor.VisionC;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class MyApplication extends Application {
    // push channel id (Huawei token / vivo reg id), sent to the pages with the heartbeat
    public static String mRegId = "";
    public static boolean haslogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
