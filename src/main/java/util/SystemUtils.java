/*
 * Collects app and device identity for the rest of the program: version code and name from the
 * package manager, model and OS release from Build, screen resolution, the channel meta-data and
 * device identifiers. Each lookup that can fail returns 0 or an empty string instead of throwing,
 * so callers can concatenate the results directly.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 应用与系统信息
 */
public class SystemUtils {

    /** 渠道名所在的 meta-data */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static int getVersionCode(Context context) {
        try {
            // Queries the app's own package; a failed lookup gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 手机型号 */
    public static String getModel() {
        return Build.MODEL;
    }

    /** 系统版本，如 "15" */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 屏幕分辨率，如 "1080*1920" */
    public static String getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, in pixels, for example 1080*1920 in portrait.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 渠道名（清单中 application 的 meta-data UMENG_CHANNEL），没有时为 ""
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The value is read as an Object and passed through String.valueOf because a
            // numeric-looking manifest value is stored as a number, not as a string.
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备号；没有读取电话状态的权限时（Android 10 起普通应用都没有）为 ""
     */
    public static String getDeviceId(Context context) {
        try {
            // getDeviceId needs phone-state permission; a SecurityException or a null result gives
            // an empty string.
            String id = getTelephonyManager(context).getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * IMEI；没有权限时为 ""
     */
    public static String getPhoneIMEI(Context context) {
        try {
            String imei = getTelephonyManager(context).getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // ANDROID_ID needs no permission; null is mapped to an empty string to match the other
        // getters.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
