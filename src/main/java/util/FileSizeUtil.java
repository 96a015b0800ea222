/*
 * Measures a file, or the recursive total of a directory, in bytes. It then reports the size as
 * megabytes, as a readable string, or as a check against a 50 MB ceiling. A missing path measures
 * 0, because File.length returns 0 for it.
 */
package util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件、文件夹大小
 */
public class FileSizeUtil {

    /** 录像上限 50M */
    private static final long LIMIT_SIZE = 50L * 1024 * 1024;

    /**
     * 文件大小，单位 M，保留两位小数；文件不存在时为 0
     */
    public static double getFileSize(String filePath) {
        long size = getSize(new File(filePath));
        // Rounds megabytes to two decimals: 1,572,864 bytes is 1.5 MB, times 100 gives 150, and
        // dividing back gives 1.5.
        return Math.round(size * 100.0 / (1024 * 1024)) / 100.0;
    }

    /**
     * 文件或文件夹的大小，自动选单位：0B、512B、1.50KB、2.00MB、1.20GB
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    /**
     * 文件是否超过 50M
     */
    public static boolean getAutoFileisExceedLimits(String filePath) {
        return getSize(new File(filePath)) > LIMIT_SIZE;
    }

    /**
     * 文件的大小，或文件夹中所有文件大小之和（字节）
     */
    private static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read, so that directory counts
            // as 0.
            if (files != null) {
                for (File f : files) {
                    size += getSize(f);
                }
            }
            return size;
        }
        return file.length();
    }

    private static String formatFileSize(long size) {
        // Locale.US forces a dot as the decimal separator whatever the device locale is.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example, 1536 bytes gives 1.50KB.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }
}
