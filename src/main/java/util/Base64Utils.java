/*
 * Wraps Android Base64 to produce standard Base64 text without line breaks.
 */
package util;

import android.util.Base64;

/**
 * Base64 编码
 */
public class Base64Utils {

    /**
     * 标准 Base64，不换行
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
