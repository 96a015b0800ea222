/*
 * Builds and cleans up app directories on external storage: per-user, per-case recording folders
 * under MyConfig.APP_ROOT, download folders under MyConfig.CHAT_FILE, and arbitrary files.
 * Deletion and listing walk directory trees either recursively or with a queue. When listFiles
 * returns null (not a directory, or unreadable), that branch simply ends. getFileNameByUrl maps a
 * download URL to a local file name.
 */
package util.io;

import android.content.Context;
import android.os.Environment;

import application.MyConfig;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * SD 卡上程序目录（MyConfig.APP_ROOT）中的文件操作
 */
public class IOUtils {

    /**
     * SD 卡是否可用
     */
    public static boolean isSDcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 录音、录像目录：APP_ROOT/用户id/委案id/类型（audio、video），不存在时建立
     */
    public static File createDir(String userId, String commissionCaseId, String type) {
        // Path segments are joined as given, so a null id becomes the text "null" in the path.
        File dir = new File(Environment.getExternalStorageDirectory(),
                MyConfig.APP_ROOT + "/" + userId + "/" + commissionCaseId + "/" + type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 下载目录：CHAT_FILE/download/类型（audio、video、apk），不存在时建立；启动时整个 download 目录被清除
     */
    public static File createDownloadDir(String type) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                MyConfig.CHAT_FILE + "/download/" + type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 在 SD 卡上建立文件（已存在时直接返回）
     *
     * @param dir      SD 卡下的目录，为 null 时 fileName 相对 SD 卡根目录
     * @param fileName 文件名，可带目录
     */
    public static File createFileInSDCard(String dir, String fileName, Context context) throws IOException {
        File parent = dir == null ? Environment.getExternalStorageDirectory()
                : new File(Environment.getExternalStorageDirectory(), dir);
        File file = new File(parent, fileName);
        // Parents are created first so that createNewFile does not fail on a missing folder;
        // createNewFile leaves an existing file untouched.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * 删除文件；是文件夹时连同其中的文件一起删除
     */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // Children are removed before the file itself because File.delete only removes empty
        // directories. For a plain file, listFiles is null and only the final delete runs.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    /**
     * 在后台线程中删除文件或文件夹
     */
    public static void removeFileAsyn(final String path) {
        // Starts a new, unpooled thread on each call, and the caller gets no completion signal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteFile(path);
            }
        }).start();
    }

    /**
     * 把目录及其子目录中的所有文件加入 list（深度优先）
     */
    public static List<File> getAllFilesByDir(File dir, List<File> list) {
        // Depth-first: a subdirectory's files are added before those of later siblings, and the
        // same list is returned for chaining.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    getAllFilesByDir(f, list);
                } else {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * 把目录及其子目录中的所有文件加入 result（用队列逐层遍历）
     */
    public static void getAllFilesByDirQueue(File dir, List<File> result) {
        // Breadth-first: files at shallower levels come before deeper ones, and deep trees add no
        // recursion depth.
        LinkedList<File> queue = new LinkedList<File>();
        queue.add(dir);
        while (!queue.isEmpty()) {
            File[] files = queue.removeFirst().listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    queue.add(f);
                } else {
                    result.add(f);
                }
            }
        }
    }

    /**
     * 由下载地址得到本地文件名：地址最后一段（去掉 ? 之后的参数），没有该后缀时加上 ".suffix"
     * 如 http://host/a/qiniu_1.wav?e=1 为 qiniu_1.wav
     */
    public static String getFileNameByUrl(String url, String suffix) {
        String name = url;
        // The query string is cut off before the last path segment is taken, so slashes inside
        // parameters do not affect the name.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        // The suffix is compared case-sensitively: with suffix wav, a.WAV becomes a.WAV.wav, and a
        // URL ending in / gives just .wav.
        if (!name.endsWith("." + suffix)) {
            name = name + "." + suffix;
        }
        return name;
    }
}
