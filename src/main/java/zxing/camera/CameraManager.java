/*
 * A process-wide camera helper for scanning. init creates the single instance, and openDriver
 * opens the camera and fixes the preview area, preview size and focus mode. startPreview,
 * requestPreviewFrame and requestAutoFocus then hand results to a Handler through one-shot
 * callbacks. The framing square is computed lazily from the preview area and mapped into
 * camera-resolution coordinates for buildLuminanceSource. closeDriver drops the camera and the
 * cached rects so that the next open recomputes them. Callers must call init before get, and
 * openDriver and startPreview before requesting frames or focus.
 */
package zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 二维码扫描用的相机管理（单例）：打开/关闭相机、预览、自动对焦、取一帧预览数据，
 * 以及扫描框在预览区域和预览画面中的位置。
 */
public final class CameraManager {

	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 480;
	/** 两次自动对焦之间的间隔 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * Null until init runs, so get returns null before then.
	 */
	private static CameraManager sCameraManager;

	private final Context mContext;
	private final PreviewCallback mPreviewCallback = new PreviewCallback();
	private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
	private Camera mCamera;
	private Point mPreviewArea;
	private Point mCameraResolution;
	private Rect mFramingRect;
	private Rect mFramingRectInPreview;
	private boolean mPreviewing;
	private boolean mAutoFocus;

	public static void init(Context context) {
		// Only the first context is kept; later calls do nothing.
		if (sCameraManager == null) {
			sCameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return sCameraManager;
	}

	private CameraManager(Context context) {
		mContext = context;
	}

	/**
	 * 打开相机并把预览画到 holder 上，选定预览尺寸
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second openDriver while the camera is open does nothing and keeps the existing
		// parameters.
		if (mCamera == null) {
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new IOException("no camera");
			}
			mCamera.setPreviewDisplay(holder);
			setCameraParameters(holder);
		}
	}

	public void closeDriver() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			mPreviewing = false;
			mFramingRect = null;
			mFramingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			// Callbacks and handlers are cleared around the stop, so no frame or focus result
			// reaches a handler after preview ends.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewCallback.setHandler(null, 0);
			mAutoFocusCallback.setHandler(null, 0);
			mPreviewing = false;
		}
	}

	/**
	 * 请求一帧预览数据，到达后以 message 发给 handler（arg1 宽，arg2 高，obj 为NV21数据）
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (mCamera != null && mPreviewing) {
			mPreviewCallback.setHandler(handler, message);
			mCamera.setOneShotPreviewCallback(mPreviewCallback);
		}
	}

	/**
	 * 请求自动对焦，对焦完成一段时间后以 message 通知 handler
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (mCamera != null && mPreviewing && mAutoFocus) {
			mAutoFocusCallback.setHandler(handler, message);
			mCamera.autoFocus(mAutoFocusCallback);
		}
	}

	/**
	 * 扫描框在预览区域（取景框所盖的区域）中的位置（居中的正方形），相机未打开时为 null
	 */
	public Rect getFramingRect() {
		if (mFramingRect == null) {
			if (mCamera == null) {
				return null;
			}
			// A 1080x1920 preview area gives 1080*3/4 = 810, which is clamped to 480, so the
			// square's left edge is 300 and its top is 720.
			int size = Math.min(mPreviewArea.x, mPreviewArea.y) * 3 / 4;
			size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
			int left = (mPreviewArea.x - size) / 2;
			int top = (mPreviewArea.y - size) / 2;
			mFramingRect = new Rect(left, top, left + size, top + size);
		}
		return mFramingRect;
	}

	/**
	 * 扫描框在预览画面（相机传感器方向）中的位置。竖屏时画面顺时针转了90度显示：
	 * 预览的 x 对应预览区域的 y，预览的 y 对应预览区域从右往左的 x。
	 */
	private Rect getFramingRectInPreview() {
		if (mFramingRectInPreview == null) {
			Rect frame = getFramingRect();
			int sx = mPreviewArea.x;
			int sy = mPreviewArea.y;
			int px = mCameraResolution.x;
			int py = mCameraResolution.y;
			if (isPortrait()) {
				// Portrait example: with an area of 1080x1920, a camera resolution of 1920x1080,
				// and a frame of (300,720,780,1200), the result is (720,300,1200,780).
				mFramingRectInPreview = new Rect(frame.top * px / sy, (sx - frame.right) * py / sx,
						frame.bottom * px / sy, (sx - frame.left) * py / sx);
			} else {
				mFramingRectInPreview = new Rect(frame.left * px / sx, frame.top * py / sy,
						frame.right * px / sx, frame.bottom * py / sy);
			}
		}
		return mFramingRectInPreview;
	}

	/**
	 * 用一帧预览数据中扫描框内的亮度部分生成 zxing 的数据源
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		// Crops the luminance plane to the framing rect; the last argument, false, means no
		// horizontal mirroring.
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}

	private boolean isPortrait() {
		// Portrait means the area is taller than it is wide, so a square area counts as landscape.
		return mPreviewArea.y > mPreviewArea.x;
	}

	/**
	 * 选与预览区域最接近的预览尺寸（竖屏时按传感器方向比较），竖屏时预览转90度显示
	 */
	private void setCameraParameters(SurfaceHolder holder) {
		// 预览区域即预览表面；还取不到表面大小时按整个屏幕
		Rect surface = holder.getSurfaceFrame();
		// If the surface has no size yet, the screen size is used instead.
		if (surface != null && !surface.isEmpty()) {
			mPreviewArea = new Point(surface.width(), surface.height());
		} else {
			DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
			mPreviewArea = new Point(metrics.widthPixels, metrics.heightPixels);
		}
		// Sensor preview sizes are landscape-first, so in portrait the wanted width and height are
		// swapped before comparing.
		int wantX = isPortrait() ? mPreviewArea.y : mPreviewArea.x;
		int wantY = isPortrait() ? mPreviewArea.x : mPreviewArea.y;

		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size best = parameters.getPreviewSize();
		int bestDiff = Integer.MAX_VALUE;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			// The score is the sum of the width and height differences, and ties keep the earlier
			// size; for a target of 1920x1080, 1920x1080 scores 0 and 1280x720 scores 1000.
			int diff = Math.abs(size.width - wantX) + Math.abs(size.height - wantY);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = size;
			}
		}
		mCameraResolution = new Point(best.width, best.height);
		parameters.setPreviewSize(best.width, best.height);

		List<String> focusModes = parameters.getSupportedFocusModes();
		// mAutoFocus gates requestAutoFocus, so a camera without auto mode never receives focus
		// requests.
		mAutoFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
		if (mAutoFocus) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		mCamera.setParameters(parameters);
		// The 90 degree rotation in portrait matches the axis swap used in
		// getFramingRectInPreview.
		mCamera.setDisplayOrientation(isPortrait() ? 90 : 0);
	}

	/**
	 * 把一帧预览数据交给请求它的 handler，只交一次
	 */
	private final class PreviewCallback implements Camera.PreviewCallback {
		private Handler mPreviewHandler;
		private int mPreviewMessage;

		void setHandler(Handler handler, int message) {
			mPreviewHandler = handler;
			mPreviewMessage = message;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (mPreviewHandler != null) {
				// arg1 and arg2 carry the chosen preview resolution, not the surface size.
				mPreviewHandler.obtainMessage(mPreviewMessage, mCameraResolution.x,
						mCameraResolution.y, data).sendToTarget();
				// Clearing the handler makes each request deliver at most one frame.
				mPreviewHandler = null;
			}
		}
	}

	/**
	 * 对焦完成后隔一段时间通知 handler 再次对焦
	 */
	private static final class AutoFocusCallback implements Camera.AutoFocusCallback {
		private Handler mAutoFocusHandler;
		private int mAutoFocusMessage;

		void setHandler(Handler handler, int message) {
			mAutoFocusHandler = handler;
			mAutoFocusMessage = message;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (mAutoFocusHandler != null) {
				// The success flag travels as the message obj, and the message is delayed by the
				// interval, so a handler that requests focus again on receipt gets a paced focus
				// loop.
				mAutoFocusHandler.sendMessageDelayed(
						mAutoFocusHandler.obtainMessage(mAutoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
				mAutoFocusHandler = null;
			}
		}
	}
}
