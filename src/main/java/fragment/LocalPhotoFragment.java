/*
 * Headless fragment that picks one image from the gallery. getLocalPhoto launches ACTION_PICK on
 * external images. onActivityResult copies the chosen content URI into the folder set by
 * createDir, optionally shrinks the copy with CameraPhotoFragment.resizeImage, then passes the
 * copy to the listener. Because the listener gets a copy, changes to that file affect only the
 * copy, not the gallery image. createDir is called first, since copies are created in mPhotoDir.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 从相册选择图片：选中的图片复制到 createDir 建立的目录，通过 OnLocalSelectedFileListener 交回复制的文件
 * （页面删除图片时删除的是这份复制，不影响相册）。本身没有界面，由页面 add 后使用
 */
public class LocalPhotoFragment extends BaseFragment {

    private static final int REQUEST_LOCAL_PHOTO = 2;

    /** 图片目录 */
    private File mPhotoDir;
    /** 是否压缩图片 */
    private boolean isAllowResizeImage = false;

    private OnLocalSelectedFileListener mOnLocalSelectedFileListener;

    /**
     * 建立图片目录，目录的规则与 CameraPhotoFragment.createDir 相同
     */
    public void createDir(boolean isTemp, String userId, String commissionCaseId) {
        mPhotoDir = CameraPhotoFragment.createPhotoDir(isTemp, userId, commissionCaseId);
    }

    public void setIsAllowResizeImage(boolean isAllowResizeImage) {
        this.isAllowResizeImage = isAllowResizeImage;
    }

    public void setOnLocalSelectedFileListener(OnLocalSelectedFileListener listener) {
        this.mOnLocalSelectedFileListener = listener;
    }

    /**
     * 打开相册选择图片
     */
    public void getLocalPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_LOCAL_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCAL_PHOTO && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            File file = copyToDir(data.getData());
            // When the copy fails, the method returns here and the listener is never called.
            if (file == null) {
                return;
            }
            if (isAllowResizeImage) {
                CameraPhotoFragment.resizeImage(file);
            }
            if (mOnLocalSelectedFileListener != null) {
                mOnLocalSelectedFileListener.onLocalSelectedFile(file);
            }
        }
    }

    /**
     * 把选中的图片复制到图片目录，失败时为 null
     */
    private File copyToDir(Uri uri) {
        // The copy is named .jpg whatever the picked image's format.
        File file = new File(mPhotoDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written copy is removed so it doesn't stay in the folder.
            file.delete();
            return null;
        }
    }

    /**
     * 选中图片的回调
     */
    public interface OnLocalSelectedFileListener {
        void onLocalSelectedFile(File file);
    }
}
