/*
 * Routes app log messages to Android logcat and to an append-only text file on external storage,
 * and shows toasts that share one throttle timer. The static IS_OUTPUT and IS_PRINTLOG switches
 * gate the i() methods and e(String). The e() overloads that take a Context or an Exception ignore
 * both switches and always go to logcat and the file writer. Every file write goes through
 * writeLog2File, which caches its File in an instance field, so each LogUtils instance keeps its
 * own handle. The toast methods all read and reset last_time, so one toast suppresses the next
 * throttled toast of any kind until its gap has passed.
 */
package util.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import application.MyConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;

import util.io.IOUtils;

public class LogUtils {
    /**
     * Static, so flipping either switch affects every instance; both start off, which leaves the
     * i() methods and e(String) silent until one is set.
     */
    public static boolean IS_OUTPUT = false;//standard log output
    public static boolean IS_PRINTLOG = false;//write log to file
    public static String TAG_SYSTEM_OUT = "System.out";
    public static String TAG_ERROR_OUT = "ERROR";
    public static String TAG_HTTP = "http";
    public static String TAG_JSON_TYPE = "JsonType";
    public static String TAG_JSON_BEAN = "JsonBean";
    public static String TAG_ANDROID_RUNTIME = "AndroidRuntime";
    /**
     * Relative path; writeLog2File prefixes it with the external storage root and a separator,
     * after first creating the APP_ROOT folder.
     */
    public static String LOG_FILE = MyConfig.APP_ROOT + "/log";
    public static String TEMP_PRINT_FILE = MyConfig.APP_ROOT + "/temp_print_file";

    public static String NO_NET = "网络有误";


    public Context context;

    public LogUtils(Context context) {
        this.context = context;
    }


    public final int TOAST_SHORT_TIME_GAP = 1000;
    public final int TOAST_LONG_TIME_GAP = 3000;
    /**
     * Time in ms of the last toast shown by any toast method here; it starts at 0, so the first
     * throttled call always shows.
     */
    public long last_time;

    public void longToast(String str){
        // Shows only when more than 3000 ms have passed since the last toast of any kind, e.g. a
        // short toast at t=0 blocks a long one until t=3001.
        if(System.currentTimeMillis()-last_time > TOAST_LONG_TIME_GAP){
            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            last_time = System.currentTimeMillis();
        }
    }
    public void shortToast(String str){
        if(System.currentTimeMillis()-last_time > TOAST_SHORT_TIME_GAP){
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            last_time = System.currentTimeMillis();
        }
    }
    /**
     * With showImmediately true the gap check is skipped, but last_time is still reset, so this
     * also delays the next throttled toast.
     */
    public void shortToast(boolean showImmediately, String str){
        if(showImmediately) {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            last_time = System.currentTimeMillis();
        }else {
            if(System.currentTimeMillis()-last_time > TOAST_SHORT_TIME_GAP){
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                last_time = System.currentTimeMillis();
            }
        }
    }
    public void shortToast(boolean showImmediately, int strId){
        if(showImmediately) {
            Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
            last_time = System.currentTimeMillis();
        }else {
            if(System.currentTimeMillis()-last_time > TOAST_SHORT_TIME_GAP){
                Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
                last_time = System.currentTimeMillis();
            }
        }
    }
    public void shortToast(int strId){
        if(System.currentTimeMillis()-last_time > TOAST_SHORT_TIME_GAP){
            Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
            last_time = System.currentTimeMillis();
        }
    }

    /**
     * log output
     *
     * @param context
     * @param logInfo
     */
    public void i(Context context, String logInfo) {
        // The tag is the caller's simple class name, so a Context that is an anonymous class
        // yields an empty tag.
        if (IS_OUTPUT)
            Log.i(context.getClass().getSimpleName(), logInfo);
        if (IS_PRINTLOG)
            writeLog2File(logInfo, true);
    }

    /**
     * log output
     *
     * @param className
     * @param logInfo
     */
    public void i(String className, String logInfo) {
        if (IS_OUTPUT)
            Log.i(className, logInfo);
        if (IS_PRINTLOG)
            writeLog2File(logInfo, true);
    }

    /**
     * log output
     *
     * @param logInfo
     */
    public void i(String logInfo) {
        if (IS_OUTPUT) {
            Log.i(TAG_SYSTEM_OUT, logInfo);
        }
        if (IS_PRINTLOG)
            writeLog2File(logInfo, true);
    }

    public void e(String logInfo) {
        if (IS_OUTPUT) {
            // Written at info level under the ERROR tag, and only when IS_OUTPUT is set.
            Log.i(TAG_ERROR_OUT, logInfo);
        }
        if (IS_PRINTLOG)
            writeLog2File(logInfo, true);
    }

    /**
     * log output
     *
     * @param context
     * @param logInfo
     */
    public void e(Context context, String logInfo) {
        // Unlike e(String), this ignores IS_OUTPUT and IS_PRINTLOG, so it always reaches logcat
        // and is always passed to the file writer.
        Log.e(TAG_ANDROID_RUNTIME, "Exception-->" + context.getClass().getSimpleName() + "--" + logInfo);
        writeLog2File("Exception-->" + context.getClass().getSimpleName() + "--" + logInfo, true);
    }

    /**
     * exception log output
     *
     * @param context
     * @param e
     */
    public void e(Context context, Exception e) {
        // The stack trace goes only to standard error; logcat and the file get just toString() and
        // getMessage(), so the trace lines never reach the log file.
        e.printStackTrace();
        Log.e(TAG_ANDROID_RUNTIME, "Exception-->" + context.getClass().getSimpleName() + "--" + e.toString() + "--" + e.getMessage());
        writeLog2File("Exception-->" + context.getClass().getSimpleName() + "--" + e.toString() + "--" + e.getMessage(), true);
    }

    /**
     * exception log output
     *
     * @param loginfo
     * @param e
     */
    public void e(String loginfo, Exception e) {
        e.printStackTrace();
        Log.e(TAG_ANDROID_RUNTIME, loginfo + "--Exception-->" + e.toString() + "--" + e.getMessage());
        // The file line puts the Exception prefix before loginfo, while the logcat line puts
        // loginfo first.
        writeLog2File("Exception-->" + loginfo + "-->" + e.toString() + "--" + e.getMessage(), true);
    }

    /**
     * exception log output
     *
     * @param context
     * @param loginfo
     * @param e
     */
    public void e(Context context, String loginfo, Exception e) {
        e.printStackTrace();
        Log.e(TAG_ANDROID_RUNTIME, "Exception-->" + context.getClass().getSimpleName() + "--" + loginfo + "--" + e.toString() + "--" + e.getMessage());
        writeLog2File("Exception-->" + context.getClass().getSimpleName() + "--" + loginfo + "--" + e.toString() + "--" + e.getMessage(), true);
    }


    /**
     * Cached log file, created on the first write and created again if it has been deleted since.
     */
    public File file;

    /**
     * Synchronized on this instance, so writes from threads that share one LogUtils do not
     * interleave; separate instances do not lock each other.
     */
    synchronized public void writeLog2File(String message, boolean is_append) {
        // Null or empty messages are dropped before storage is touched.
        if (TextUtils.isEmpty(message))
            return;
        // When IOUtils reports no SD card the message is dropped without notice.
        if (IOUtils.isSDcardExist()) {
            try {
                if (file == null || !file.exists()) {
                    File targetFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                            System.getProperty("file.separator") + MyConfig.APP_ROOT);
                    if (!targetFile.exists()) {
                        targetFile.mkdirs();
                    }
                    file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + System.getProperty("file.separator") + LOG_FILE);
                    file.createNewFile();
                }

                // Non-append mode truncates by deleting and recreating the file, so only this
                // message remains afterwards.
                if (!is_append) {
                    file.delete();
                    file.createNewFile();
                }

                // Seeking to the current length before writing is what keeps earlier lines when
                // is_append is true.
                RandomAccessFile raf = new RandomAccessFile(file, "rw");//此时文件的指针在开头
                long len = raf.length();
                raf.seek(len);//seek(long) 让文件的指针发生移动,移动到指定的位置. 从0~指定的


                // The timestamp uses the device locale and default time zone and follows the
                // message, giving message, then "-->", the date, "  end  " and the platform line
                // separator.
                DateFormat format1 = DateFormat.getDateTimeInstance(
                        DateFormat.FULL, DateFormat.LONG);

                // 3添加内容
                String content = message + "-->" + format1.format(new Date()) + "  end  " + System.getProperty("line.separator");
                // Encoded with MyConfig.ENCODING; an unsupported charset name throws and is caught
                // below like any I/O failure.
                raf.write(content.getBytes(MyConfig.ENCODING));
                // 4关流
                raf.close();
            } catch (Exception e) {
                // Exceptions are only printed, not rethrown, so a failed write does not reach the
                // caller.
                e.printStackTrace();
            }
        }
    }

    /**
     * temporary log output, for debug processing and store to file
     *
     * @param str
     */
    public void tempPrint(String str) {
        // Gated by IS_OUTPUT, not IS_PRINTLOG. The stream opens without append, so each call
        // replaces the previous content with str in the platform default charset.
        if (IS_OUTPUT) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(IOUtils.createFileInSDCard(null, TEMP_PRINT_FILE, context));
                fos.write(str.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // fos stays null if the file could not be opened, hence the check before
                    // close.
                    if (fos != null)
                        fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
