/*
 * Formats and parses dates with Chinese-locale patterns, converting between the server's
 * timestamps in seconds and local values in milliseconds. A new SimpleDateFormat is built on each
 * call, so no formatter state is shared between threads.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：服务器的时间戳以秒为单位，本地（AddUrgeParams）以毫秒为单位
 */
public class TimeUtils {

    /** 列表、详情中显示的日期 */
    public static final String FORMAT_APP = "yyyy-MM-dd";
    /** 催记页面显示的日期（与页面中的 "yyyy年MM月dd日" 相同） */
    public static final String FORMAT_FULL_APP = "yyyy年MM月dd日";
    /** 催记分组标题中的日期 */
    public static final String FORMAT_SHORT = "MM-dd";
    /** 录音、录像文件名中的时间 */
    private static final String FORMAT_FILE = "yyyyMMddHHmmss";

    /**
     * 当前时间按 format 格式化
     */
    public static String getNow(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间，用作文件名，如 20170301143005
     */
    public static String getTime() {
        return getNow(FORMAT_FILE);
    }

    /**
     * 把服务器返回的时间戳（秒）按 format 格式化，不是数字时为 ""
     */
    public static String formatApp(String timeStamp, String format) {
        try {
            long seconds = Long.parseLong(timeStamp.trim());
            // Seconds are scaled to milliseconds for Date: "1488350000" becomes 1488350000000.
            return new SimpleDateFormat(format, Locale.CHINA).format(new Date(seconds * 1000));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 把按 format 格式化的时间转为时间戳（毫秒），为空或格式不对时为 0
     */
    public static long timeToTimeStamp(String format, String time) {
        try {
            // A parse failure or a null time is caught and reported as 0.
            return new SimpleDateFormat(format, Locale.CHINA).parse(time.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 本地时间戳（毫秒）转为提交给服务器的时间戳（秒）
     */
    public static String subTime(long timeStamp) {
        // Integer division drops the sub-second part: 1488350000999 becomes "1488350000".
        return String.valueOf(timeStamp / 1000);
    }
}
