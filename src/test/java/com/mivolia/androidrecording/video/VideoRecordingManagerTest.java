/*
 * Drives VideoRecordingManager by hand through the surface callbacks, against Robolectric's camera
 * and media recorder shadows. One back camera with sensor orientation 90 is registered; the
 * surface is created and then changed; recording is started and stopped; and the manager is
 * disposed. The test checks that the preview runs with orientation 90 and that the recorder
 * records on the same camera, to the given file, at the chosen size. It also checks that
 * stopRecording returns true only when a recording was running, and that dispose releases the
 * camera.
 */
package com.mivolia.androidrecording.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordingManagerTest {

    @Test
    public void recordTogglesOnTheChosenSizeAndStopTellsWhetherARecordingRan() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // A one-element array lets the anonymous handler read a size that is assigned later, since
        // a captured local must be effectively final.
        final Camera.Size[] chosen = new Camera.Size[1];
        AdaptiveSurfaceView view = new AdaptiveSurfaceView(RuntimeEnvironment.getApplication());
        VideoRecordingManager manager = new VideoRecordingManager(view, new VideoRecordingHandler() {
            public boolean onPrepareRecording() {
                return false;
            }

            public Camera.Size getVideoSize() {
                return chosen[0];
            }

            public int getDisplayRotation() {
                return Surface.ROTATION_0;
            }
        });
        SurfaceHolder holder = view.getHolder();
        manager.surfaceCreated(holder);
        Camera camera = manager.getCameraManager().getCamera();
        // Filled only here, because the camera whose supported sizes are read is obtained after
        // surfaceCreated. It is set before surfaceChanged and startRecording.
        chosen[0] = CameraHelper.getCameraSupportedVideoSizes(camera).get(0);
        manager.surfaceChanged(holder, 0, 480, 800);
        assertTrue(shadowOf(camera).isPreviewing());
        // Expected value for a back sensor at 90 degrees with ROTATION_0 from the handler.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        String file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video_1.mp4").getPath();
        // Stopping before any start reports false.
        assertFalse(manager.stopRecording());
        assertTrue(manager.startRecording(file, chosen[0]));
        // mRecorder is a private field, so it is read by reflection to reach the shadow's recorded
        // state.
        MediaRecorder recorder = ReflectionHelpers.getField(manager, "mRecorder");
        ShadowMediaRecorder shadowRecorder = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        assertSame(camera, shadowRecorder.getCamera());
        assertEquals(file, shadowRecorder.getOutputPath());
        assertEquals(chosen[0].width, shadowRecorder.getVideoWidth());
        assertEquals(chosen[0].height, shadowRecorder.getVideoHeight());
        assertTrue(manager.stopRecording());
        // A second stop after a completed recording reports false again.
        assertFalse(manager.stopRecording());

        manager.dispose();
        assertTrue(shadowOf(camera).isReleased());
    }
}
