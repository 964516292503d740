/*
 * Static helpers reading device brand, maker, language and OS release from the platform, the app's
 * own version name, and comparing dotted version strings; AppUpdateUtil combines getVerName and
 * compareVersion to decide whether to prompt.
 */
package com.pribedor.VisionC;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * 手机系统信息
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // With "" as the installed version, compareVersion treats it as 0, so any server
            // version with a nonzero part counts as newer.
            return "";
        }
    }

    /**
     * 比较点分版本号：version1 较新返回正数，相同返回0，较旧返回负数
     */
    public static int compareVersion(String version1, String version2) {
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");
        // Missing parts count as 0, so "1.0" equals "1.0.0".
        for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
            int diff = versionPart(v1, i) - versionPart(v2, i);
            if (diff != 0) {
                // Returns the raw difference, not -1/0/1: "1.3" against "1.1" gives 2.
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps only the leading digits: "2-beta" gives 2, "rc1" gives "" and so 0; a digit run
        // beyond int range makes parseInt throw.
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
