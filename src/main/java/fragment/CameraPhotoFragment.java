/*
 * Headless fragment that takes one photo with the system camera app. getTakePhoto creates a
 * timestamped JPEG file in the folder set by createDir, shares it through a FileProvider URI and
 * launches ACTION_IMAGE_CAPTURE. onActivityResult checks that the camera wrote data, optionally
 * shrinks the photo, then hands the file to the listener. The static helpers createPhotoDir and
 * resizeImage are also used by LocalPhotoFragment. createDir is called before getTakePhoto,
 * because the photo file is built inside mPhotoDir.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import application.MyConfig;

import java.io.File;
import java.io.FileOutputStream;

import util.io.IOUtils;

/**
 * 拍照：调用系统相机把照片存入 createDir 建立的目录，拍好后通过 OnCameraSelectedFileListener 交回照片文件
 * 本身没有界面，由页面 add 后使用
 */
public class CameraPhotoFragment extends BaseFragment {

    /**
     * onActivityResult matches this code; LocalPhotoFragment uses 2.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    /** 压缩时图片长边的最大像素 */
    private static final int MAX_IMAGE_SIDE = 1280;

    /** 照片目录 */
    private File mPhotoDir;
    /** 正在拍的照片 */
    private File mPhotoFile;
    /** 是否压缩照片 */
    private boolean isAllowResizeImage = false;

    private OnCameraSelectedFileListener mOnCameraSelectedFileListener;

    /**
     * 建立照片目录
     *
     * @param isTemp           true：不属于某个案件的照片（如实名认证），放在 APP_ROOT/temp；
     *                         false：放在 APP_ROOT/用户id/委案id/picture
     * @param userId           用户id
     * @param commissionCaseId 委案id
     */
    public void createDir(boolean isTemp, String userId, String commissionCaseId) {
        mPhotoDir = createPhotoDir(isTemp, userId, commissionCaseId);
    }

    public void setIsAllowResizeImage(boolean isAllowResizeImage) {
        this.isAllowResizeImage = isAllowResizeImage;
    }

    public void setOnCameraSelectedFileListener(OnCameraSelectedFileListener listener) {
        this.mOnCameraSelectedFileListener = listener;
    }

    /**
     * 打开相机拍照
     */
    public void getTakePhoto() {
        // Each shot gets a new file, and mPhotoFile holds it until the result arrives.
        mPhotoFile = new File(mPhotoDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // 相机应用通过 FileProvider 写入照片
        Uri uri = FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".fileprovider", mPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the shared content URI for this request.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消拍照时相机不写文件
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK
                && mPhotoFile != null && mPhotoFile.length() > 0) {
            // The file is rewritten in place before the listener receives it.
            if (isAllowResizeImage) {
                resizeImage(mPhotoFile);
            }
            if (mOnCameraSelectedFileListener != null) {
                mOnCameraSelectedFileListener.onCaremaSelectedFile(mPhotoFile);
            }
        }
    }

    /**
     * 照片目录，不存在时建立
     */
    static File createPhotoDir(boolean isTemp, String userId, String commissionCaseId) {
        // Temp photos go under the external storage root; otherwise the folder comes from
        // IOUtils.createDir.
        if (isTemp) {
            File dir = new File(Environment.getExternalStorageDirectory(), MyConfig.APP_ROOT + "/temp");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
        return IOUtils.createDir(userId, commissionCaseId, "picture");
    }

    /**
     * 把图片缩小到长边不超过 MAX_IMAGE_SIDE，按 JPEG 写回原文件
     */
    static void resizeImage(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the image dimensions, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int sampleSize = 1;
        // The sample size doubles until the longer side fits. For 4000x3000: 4000/1 = 4000 and
        // 4000/2 = 2000 are both over 1280, but 4000/4 = 1000 fits, so sampleSize is 4 and the
        // result is about 1000x750. If the bounds decode fails, the sizes are -1 and the loop
        // never runs.
        while (Math.max(opts.outWidth, opts.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        // Images already within the limit are left as they are, not re-encoded.
        if (sampleSize == 1) {
            return;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        // This second pass decodes the downsampled pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bitmap == null) {
            return;
        }
        try {
            // The original file is overwritten with a quality-90 JPEG, whatever its source format.
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The bitmap's pixels are freed whether or not the write succeeded.
            bitmap.recycle();
        }
    }

    /**
     * 拍照完成的回调
     */
    public interface OnCameraSelectedFileListener {
        void onCaremaSelectedFile(File file);
    }
}
