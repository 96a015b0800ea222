/*
 * Converts between JSON text and objects through one shared Gson instance, which is thread-safe to
 * reuse.
 */
package util;

import com.google.gson.Gson;

/**
 * JSON 与对象的转换
 */
public class GsonUtil {

    private static Gson gson = new Gson();

    public static <T> T parseJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
