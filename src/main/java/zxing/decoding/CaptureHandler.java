/*
 * Runs on the main thread and drives the scan loop. The constructor starts the decode thread and
 * the camera preview, then asks for the first frame and an autofocus. Each decode_failed reply
 * asks the decode thread for another frame, and each auto_focus reply asks for focus again while
 * the state is PREVIEW. A decode_succeeded reply moves to SUCCESS and passes the Result to the
 * activity; a later restart_preview resumes the loop from there. quitSynchronously stops the
 * preview and joins the decode thread.
 */
package zxing.decoding;

import android.os.Handler;
import android.os.Message;

import activity.MipcaCaptureActivity;

import com.fenrania.kq360.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import zxing.camera.CameraManager;

/**
 * 扫描界面的 handler（主线程）：驱动“取帧-解码”的循环和自动对焦，解码成功后把结果交给界面
 */
public final class CaptureHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final MipcaCaptureActivity mActivity;
	private final DecodeThread mDecodeThread;
	private State mState;

	public CaptureHandler(MipcaCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		mActivity = activity;
		mDecodeThread = new DecodeThread(this, decodeFormats, characterSet);
		mDecodeThread.start();
		// Starting in SUCCESS lets the first restartPreviewAndDecode pass its guard and move to
		// PREVIEW.
		mState = State.SUCCESS;
		// 开始预览并开始解码
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// 对焦结束后隔一段时间再对焦，直到不在预览
			if (mState == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			mState = State.SUCCESS;
			mActivity.handleDecode((Result) message.obj);
		} else if (message.what == R.id.decode_failed) {
			// 这一帧没解出来，马上取下一帧
			mState = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
		}
	}

	/**
	 * 停止预览和解码线程，等解码线程结束后再返回
	 */
	public void quitSynchronously() {
		// DONE is set first, so an auto_focus reply that arrives late no longer asks for focus
		// again.
		mState = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(mDecodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			mDecodeThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// 不再处理还在队列里的结果
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		// Any state but SUCCESS is ignored, so a restart while frames are already being decoded
		// does not queue a second frame request.
		if (mState == State.SUCCESS) {
			mState = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			mActivity.drawViewfinder();
		}
	}
}
