/*
 * Uploads a local audio or video file to Qiniu storage under a freshly generated key through one
 * shared UploadManager, and offers helpers to show and dismiss the app-wide upload waiting dialog.
 * When the kq360.host property is set, the manager uses a fixed zone at that host's authority over
 * plain HTTP and the SDK's upload log recording is turned off; otherwise SDK defaults apply. The
 * result arrives only through the caller's UpCompletionHandler, and upload itself neither shows
 * nor closes the dialog.
 */
package http;

import android.content.Context;

import application.MyApplication;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.net.URI;
import java.util.UUID;

import util.log.LogUtils;

/**
 * 七牛上传
 */

public class QINiuUploadManager {

    // 设置了 kq360.host 时，表单上传发往该主机（后端替身），否则用七牛默认的上传域名
    private static UploadManager uploadManager = System.getProperty("kq360.host") == null ? new UploadManager()
            : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{URI.create(HttpConfig.host).getAuthority()})).useHttps(false).build());

    static {
        // 指向后端替身时，SDK 不记录也不向七牛上报上传日志
        if (System.getProperty("kq360.host") != null) com.qiniu.android.collect.Config.isRecord = false;
    }

    public static int TYPE_AUDIO = 0;//录音

    public static int TYPE_VIDEO = 1;//视频

    public static void upload(Context mContext, String uploadToken, File uploadFile, int type, UpCompletionHandler upCompletionHandler){
        // Null options leave the SDK's default upload options in effect.
        upload(mContext, uploadToken, uploadFile, type, upCompletionHandler, null);
    }

    /**
     *
     * @param mContext
     * @param uploadToken 上传的token
     * @param uploadFile  上传的文件
     * @param type 上传的文件类型 （TYPE_AUDIO 为录音, TYPE_VIDEO 为视频）
     * @param upCompletionHandler 上传回掉
     */
    public static void upload(final Context mContext, String uploadToken, File uploadFile, int type, UpCompletionHandler upCompletionHandler, UploadOptions mUploadOptions) {

        long timeStamp = System.currentTimeMillis();
        String suffix;

        // Any type other than TYPE_AUDIO, not just TYPE_VIDEO, gets the mp4 suffix.
        if (type == TYPE_AUDIO){

            suffix = "wav";
        } else {
            //视频
            suffix = "mp4";
        }
        // Key shape is "qiniu_" + epoch millis + random UUID + suffix, e.g.
        // qiniu_<millis><uuid>.wav; the UUID keeps two uploads in the same millisecond apart.
        String uploadFileKey = "qiniu_"+timeStamp+ UUID.randomUUID().toString()+"."+suffix; //uuid保证唯一性

        uploadManager.put(uploadFile, uploadFileKey, uploadToken,
                upCompletionHandler, mUploadOptions);
    }

    /**
     * 是否显示提示框
     * @param isShowHint
     */
    public static void showLoadingDialog(boolean isShowHint, Context mContext) {

        if (isShowHint) {

            // The dialog is rebuilt for the given context before each show;
            // MyApplication.mUploadLoadingDialog must already be non-null here.
            MyApplication.mUploadLoadingDialog.getWaitingDialog(mContext, false, null, null);

            MyApplication.mUploadLoadingDialog.show();

            MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, "showLoadingDialog");
        }
    }

    /**
     * 关闭提示框
     */
    public static void closeLoadingDialog() {

        // The null check lets this be called even when no dialog was ever created.
        if (MyApplication.mUploadLoadingDialog != null) {

            MyApplication.mUploadLoadingDialog.dismiss();

            MyApplication.mBaseLog.i(LogUtils.TAG_HTTP, "closeLoadingDialog");

        }
    }
}
