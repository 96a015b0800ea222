/*
 * Reads device display facts from the system framework resources: dp-to-px conversion, whether a
 * navigation bar is configured, and how tall it is.
 */
package util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 设备信息
 */
public class DeviceInfoUtils {

    /**
     * Same rounding as DPUtil.dip2px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 是否有虚拟导航栏（系统配置 config_showNavigationBar）
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // Looks up the framework resource by name; an id of 0 means the system does not define it,
        // so the check falls back to false and the height to 0.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && rs.getBoolean(id);
    }

    /**
     * 虚拟导航栏高度（px），没有时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? rs.getDimensionPixelSize(id) : 0;
    }
}
