/*
 * Runs the decode thread against Robolectric's shadow camera. The test asks CameraManager for a
 * preview frame addressed to the thread's handler and pushes a synthetic NV21 frame through the
 * camera callback. It then reads the result message that reaches a main-looper handler. A blank
 * frame must yield decode_failed, and a frame holding a QR code of a URL must yield
 * decode_succeeded with that text.
 */
package zxing.decoding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.fenrania.kq360.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import zxing.camera.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class DecodeThreadTest {

    private final LinkedBlockingQueue<Message> results = new LinkedBlockingQueue<Message>();

    /** NV21 preview frame: white, with the QR code of text in the middle; no text gives a blank frame. */
    private static byte[] nv21Frame(String text, int width, int height) throws Exception {
        // NV21 holds a full-size Y plane, then interleaved V/U at quarter size: 640 by 480 needs
        // 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        // Luma 0xff is white and chroma 128 is neutral, so the frame is plain white.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        if (text != null) {
            int side = Math.min(width, height) / 2;
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            // The code is centred by the matrix's own size, which QRCodeWriter may make larger
            // than the size asked for.
            int left = (width - qr.getWidth()) / 2;
            int top = (height - qr.getHeight()) / 2;
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    if (qr.get(x, y)) {
                        // Only luma changes: dark modules become 0 in the Y plane, stored row by
                        // row.
                        frame[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return frame;
    }

    private Message nextResult() throws Exception {
        // This polls for up to 500 × 10 ms, or 5 s. The reply sent from the decode thread runs
        // captureHandler only when the main looper is idled, and remove throws if no reply came.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.remove();
    }

    @Test
    public void previewFramesAreDecodedUntilOneHoldsTheQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager.init(app);
        CameraManager manager = CameraManager.get();
        manager.openDriver(new SurfaceView(app).getHolder());
        manager.startPreview();
        Handler captureHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is queued because the looper recycles msg after handleMessage returns.
                results.add(Message.obtain(msg));
            }
        };
        DecodeThread thread = new DecodeThread(captureHandler, null, null);
        thread.start();
        // The private camera is read so its shadow can deliver frames and give the preview size
        // those frames must match.
        Camera camera = ReflectionHelpers.getField(manager, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        String url = "http://localhost:8080/Home/Company/info?id=7";
        try {
            manager.requestPreviewFrame(thread.getHandler(), R.id.decode);
            shadowOf(camera).invokePreviewCallback(nv21Frame(null, size.width, size.height));
            assertEquals(R.id.decode_failed, nextResult().what);

            manager.requestPreviewFrame(thread.getHandler(), R.id.decode);
            shadowOf(camera).invokePreviewCallback(nv21Frame(url, size.width, size.height));
            Message decoded = nextResult();
            assertEquals(R.id.decode_succeeded, decoded.what);
            assertEquals(url, ((Result) decoded.obj).getText());
        } finally {
            // Quit goes to the decode handler before join, which waits at most 5 s, and only then
            // is the driver stopped and closed.
            Message.obtain(thread.getHandler(), R.id.quit).sendToTarget();
            thread.join(5000);
            manager.stopPreview();
            manager.closeDriver();
        }
    }
}
