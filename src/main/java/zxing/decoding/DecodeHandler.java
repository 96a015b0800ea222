/*
 * Runs on the decode thread's Looper. Each decode message carries a preview frame, with the bytes
 * in obj, the width in arg1 and the height in arg2. The frame is binarized and passed to a
 * MultiFormatReader that holds the thread's hints. Each frame sends back one reply to the capture
 * handler: success with the Result, or failure, which makes that handler request the next frame. A
 * quit message ends the Looper so the thread can finish.
 */
package zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrania.kq360.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

import zxing.camera.CameraManager;

/**
 * 在解码线程上解码一帧预览数据，把结果（decode_succeeded）或失败（decode_failed）发回扫描界面的 handler
 */
final class DecodeHandler extends Handler {

	private final Handler mCaptureHandler;
	private final MultiFormatReader mMultiFormatReader = new MultiFormatReader();

	DecodeHandler(Handler captureHandler, Map<DecodeHintType, Object> hints) {
		mCaptureHandler = captureHandler;
		mMultiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			// Ending the loop lets DecodeThread.run return, which is what the join in
			// quitSynchronously waits for.
			Looper.myLooper().quit();
		}
	}

	/**
	 * 只解扫描框内的部分
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				CameraManager.get().buildLuminanceSource(data, width, height)));
		try {
			rawResult = mMultiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 这一帧没有可识别的码
		} finally {
			// Resetting in finally clears the reader's state after every attempt, whether or not a
			// code was found.
			mMultiFormatReader.reset();
		}
		if (rawResult != null) {
			Message.obtain(mCaptureHandler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(mCaptureHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
