/*
 * Checks a configurable address for the newest app version on a background thread and, when the
 * server reports a version newer than the installed one, prompts for a download on the main
 * thread. checkUpdate picks the address and starts the thread, readUpdateInfo fetches and parses
 * the JSON, and onUpdateInfo compares versions and builds the dialog. The held Context serves
 * preferences, strings, the installed-version lookup, the dialog and the browser launch.
 */
package com.pribedor.VisionC;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pribedor.VisionC.bean.AppUpdateInfo;
import com.pribedor.VisionC.view.alertConfirmDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：从设置的地址读取最新版本信息，有新版本时提示下载
 * 地址：SharedPreferences "VisionC" 的 "update_url"，默认 R.string.update_url
 * 内容：{"lastestVersionName":"1.0.1","lastestVersionCode":"10001","force":0,"url":"..."}
 */
public class AppUpdateUtil {
    private static final String TAG = "AppUpdateUtil";
    private final Context mContext;
    /**
     * When false, a newer version is still detected but nothing is shown.
     */
    private final boolean mShowDialog;

    public AppUpdateUtil(Context context, boolean showDialog) {
        this.mContext = context;
        this.mShowDialog = showDialog;
    }

    /**
     * @param isManual 手动检查：已是最新版本时也记录
     */
    public void checkUpdate(final boolean isManual) {
        // A saved "update_url" wins; the string resource is used only when none has been stored.
        final String address = mContext.getSharedPreferences("VisionC", Context.MODE_PRIVATE)
                .getString("update_url", mContext.getString(R.string.update_url));
        // Bound to the main looper so onUpdateInfo, which builds UI, runs on the UI thread while
        // the network read stays on the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final AppUpdateInfo info = readUpdateInfo(address);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUpdateInfo(info, isManual);
                        }
                    });
                } catch (Exception e) {
                    // Any failure (network, timeout, bad or incomplete JSON) is only logged; the
                    // caller gets no result.
                    Log.w(TAG, "check update failed: " + address, e);
                }
            }
        }).start();
    }

    private AppUpdateInfo readUpdateInfo(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Five seconds each, so an unreachable server ends the check instead of blocking the
        // thread indefinitely.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // The whole body is collected before parsing, since JSONObject needs the complete
            // text.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // lastestVersionName and url are required (getString throws, ending in the log above
            // with no prompt); a missing force reads as 0 and a missing version code as "".
            return new AppUpdateInfo(json.getString("lastestVersionName"), json.optInt("force"),
                    json.optString("lastestVersionCode"), json.getString("url"), mContext);
        } finally {
            connection.disconnect();
        }
    }

    private void onUpdateInfo(final AppUpdateInfo info, boolean isManual) {
        // Only the version name is compared: server "1.0.10" against installed "1.0.9" gives 1, so
        // the prompt follows; equal or older returns here.
        if (SystemUtil.compareVersion(info.getLastestVersionName(), SystemUtil.getVerName(mContext)) <= 0) {
            if (isManual) {
                Log.i(TAG, "already the newest version " + info.getLastestVersionName());
            }
            return;
        }
        if (!mShowDialog) {
            return;
        }
        alertConfirmDialog.Builder builder = new alertConfirmDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.update_download));
        builder.setMessage(mContext.getString(R.string.update_tip, info.getLastestVersionName()));
        builder.setPositiveButton(mContext.getString(R.string.update_download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands the url to whatever app handles ACTION_VIEW; nothing is downloaded by this
                // class.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                dialog.dismiss();
            }
        });
        // With force 1 there is no cancel button and the dialog cannot be dismissed by back or
        // outside tap, leaving only download; any other value, including the default 0, allows
        // dismissing.
        if (info.getForce() != 1) {
            builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        alertConfirmDialog dialog = builder.create();
        dialog.setCancelable(info.getForce() != 1);
        dialog.show();
    }
}
