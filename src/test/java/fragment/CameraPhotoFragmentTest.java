/*
 * Drives CameraPhotoFragment through the capture-intent round trip under Robolectric. The fragment
 * is attached to a real FragmentActivity. A cancelled capture must leave the listener uncalled. A
 * completed capture must hand back a file under app_kq360/temp that holds the bytes the camera
 * wrote to the intent's output Uri.
 */
package fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraPhotoFragmentTest {

    @Test
    public void photoWrittenByTheCameraIsHandedBack() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CameraPhotoFragment fragment = new CameraPhotoFragment();
        // 实名认证：不属于某个案件
        fragment.createDir(true, "", "");
        // commitNow attaches the fragment synchronously, so the activity results delivered below
        // are routed back to it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "camera").commitNow();
        // A one-element array lets the anonymous listener store the file that the assertions read
        // afterwards.
        final File[] handed = new File[1];
        fragment.setOnCameraSelectedFileListener(new CameraPhotoFragment.OnCameraSelectedFileListener() {
            @Override
            public void onCaremaSelectedFile(File file) {
                handed[0] = file;
            }
        });

        // 取消拍照：相机没有写文件，不回调
        fragment.getTakePhoto();
        Intent cancelled = shadowOf(activity).getNextStartedActivity();
        // Nothing was written for this request, so a cancel with null data must not reach the
        // listener.
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertNull(handed[0]);

        fragment.getTakePhoto();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // 相机把照片写到给它的地址（FileProvider 的 external-path "photo"）
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.fenrania.kq360.fileprovider", output.getAuthority());
        byte[] photo = new byte[] {(byte) 0xFF, (byte) 0xD8, 9, 8, 7};
        // The Uri path has the form /photo/<relative path>; stripping that prefix gives the file
        // under external storage that a camera would write to.
        File written = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/photo/".length()));
        Files.write(written.toPath(), photo);
        // Data is null because a capture with EXTRA_OUTPUT leaves the photo at the given Uri
        // rather than in the result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(new File(Environment.getExternalStorageDirectory(), "app_kq360/temp"), handed[0].getParentFile());
        assertArrayEquals(photo, Files.readAllBytes(handed[0].toPath()));
    }
}
