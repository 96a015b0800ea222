/*
 * Builds decode hints from the requested formats and character set, then runs a Looper on its own
 * thread, where a DecodeHandler decodes frames. The handler is created inside run, so getHandler
 * blocks on a one-shot latch until run has made it. Other threads may therefore call getHandler
 * right after start.
 */
package zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的 Looper 上用 DecodeHandler 解码预览帧
 */
final class DecodeThread extends Thread {

	private final Handler mCaptureHandler;
	private final Map<DecodeHintType, Object> mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private final CountDownLatch mHandlerInitLatch = new CountDownLatch(1);
	private Handler mHandler;

	/**
	 * @param captureHandler 接收解码结果的 handler
	 * @param decodeFormats  要识别的码制，为空时识别所有码制
	 * @param characterSet   内容的字符集，为空时由 zxing 判断
	 */
	DecodeThread(Handler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		mCaptureHandler = captureHandler;
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			mHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			mHints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	/**
	 * 等线程的 Looper 准备好后返回它的 handler
	 */
	Handler getHandler() {
		try {
			// If this wait is interrupted, the interrupt flag is restored and the field is
			// returned as it stands, which may still be null.
			mHandlerInitLatch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return mHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		mHandler = new DecodeHandler(mCaptureHandler, mHints);
		// The latch is counted down only after the handler is assigned, so it also makes that
		// write visible to the threads waiting in getHandler.
		mHandlerInitLatch.countDown();
		Looper.loop();
	}
}
