/*
 * Mutable app-wide settings; CHAT_FILE is built from APP_ROOT once, at class initialization, so
 * reassigning APP_ROOT later leaves CHAT_FILE unchanged.
 */
package application;

public class MyConfig {
    public static String ENCODING = "utf-8";
    public static String APP_ROOT = "app_kq360";
    public static float LIMITE_POINT = 2000;
    public static int REQUEST_CODE_BANK = 1000;
    public static String KEY_WORD = "key_word";
    public static String CHAT_FILE = APP_ROOT + "/chat";
    public static int BIND_PHONE = 10000;

}
