/*
 * Checks that LocalPhotoFragment, after createDir(false, "7", "case1"), asks for an image with
 * ACTION_PICK. When a file Uri comes back, its listener must receive a copy in
 * app_kq360/7/case1/picture with identical bytes.
 */
package fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalPhotoFragmentTest {

    @Test
    public void pickedPictureIsCopiedIntoTheCaseDirAndHandedBack() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocalPhotoFragment fragment = new LocalPhotoFragment();
        fragment.createDir(false, "7", "case1");
        // commitNow attaches the fragment synchronously, so the pick result delivered below is
        // routed back to it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "local").commitNow();
        final File[] handed = new File[1];
        fragment.setOnLocalSelectedFileListener(new LocalPhotoFragment.OnLocalSelectedFileListener() {
            @Override
            public void onLocalSelectedFile(File file) {
                handed[0] = file;
            }
        });

        fragment.getLocalPhoto();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // 相册中的图片
        byte[] picture = new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        File album = new File(activity.getCacheDir(), "album.jpg");
        FileOutputStream out = new FileOutputStream(album);
        out.write(picture);
        out.close();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));

        // The last two createDir arguments become path segments: "7" and "case1" give
        // app_kq360/7/case1/picture.
        File caseDir = new File(Environment.getExternalStorageDirectory(), "app_kq360/7/case1/picture");
        assertEquals(caseDir, handed[0].getParentFile());
        // The handed file must differ from the picked one, so the picture is copied rather than
        // the source file reused.
        assertNotEquals(album, handed[0]);
        assertArrayEquals(picture, Files.readAllBytes(handed[0].toPath()));
    }
}
