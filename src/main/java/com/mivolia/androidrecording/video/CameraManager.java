/*
 * Owns one android.hardware.Camera for recording. openCamera picks the first back-facing camera,
 * or camera 0 if none reports back-facing. setupCameraAndStartPreview stops any running preview,
 * applies the display orientation and a preview size chosen by CameraHelper from the video size,
 * then starts preview on the given SurfaceHolder. releaseCamera stops preview and frees the
 * device. mPreviewing tells stopPreview whether the camera needs a stop call, and
 * mDisplayOrientation is kept for the recorder's orientation hint. Setup does nothing until
 * openCamera has run.
 */
package com.mivolia.androidrecording.video;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 录像用的后置摄像头：打开、按录像尺寸设置预览并开始预览、释放
 */
public class CameraManager {

	private Camera mCamera;
	private int mCameraId;
	private int mDisplayOrientation;
	private boolean mPreviewing;

	/**
	 * 打开第一个后置摄像头
	 */
	public void openCamera() {
		if (mCamera == null) {
			// Camera 0 is the default and is kept when no camera reports CAMERA_FACING_BACK.
			mCameraId = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					mCameraId = i;
					break;
				}
			}
			mCamera = Camera.open(mCameraId);
		}
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * 预览方向：画面顺时针转过的角度，录像文件也按它标方向
	 */
	public int getDisplayOrientation() {
		return mDisplayOrientation;
	}

	public Camera.Size getPreviewSize() {
		return mCamera.getParameters().getPreviewSize();
	}

	/**
	 * 选与录像尺寸同比例的预览尺寸，转到屏幕方向，在 holder 上开始预览
	 */
	public void setupCameraAndStartPreview(SurfaceHolder holder, Camera.Size videoSize, int displayRotation) {
		if (mCamera == null) {
			return;
		}
		// Any running preview is stopped before the orientation and preview size are changed;
		// stopPreview only calls the camera when mPreviewing is set.
		stopPreview();
		mDisplayOrientation = CameraHelper.getCameraDisplayOrientation(mCameraId, displayRotation);
		mCamera.setDisplayOrientation(mDisplayOrientation);
		if (videoSize != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			Camera.Size previewSize = CameraHelper.getOptimalPreviewSize(
					parameters.getSupportedPreviewSizes(), videoSize.width, videoSize.height);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			mCamera.setParameters(parameters);
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			// When the surface can't be attached, preview is not started and mPreviewing stays
			// false.
			return;
		}
		mCamera.startPreview();
		mPreviewing = true;
	}

	private void stopPreview() {
		if (mPreviewing) {
			mCamera.stopPreview();
			mPreviewing = false;
		}
	}

	public void releaseCamera() {
		if (mCamera != null) {
			stopPreview();
			mCamera.release();
			// Cleared so that a later openCamera opens the device again.
			mCamera = null;
		}
	}
}
