package com.mivolia.androidrecording.video;

import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * 相机尺寸与方向的工具方法
 */
public class CameraHelper {

	/**
	 * 相机支持的录像尺寸；相机不单独给出录像尺寸时，录像尺寸即预览尺寸
	 */
	public static List<Camera.Size> getCameraSupportedVideoSizes(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
		return sizes != null ? sizes : parameters.getSupportedPreviewSizes();
	}

	/**
	 * 在预览尺寸中选宽高比与录像尺寸最接近的，比例相同时选面积最接近的
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
		double targetRatio = (double) width / height;
		Camera.Size optimal = null;
		double bestRatioDiff = Double.MAX_VALUE;
		long bestAreaDiff = Long.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
			long areaDiff = Math.abs((long) size.width * size.height - (long) width * height);
			if (ratioDiff < bestRatioDiff - 0.01
					|| (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && areaDiff < bestAreaDiff)) {
				optimal = size;
				bestRatioDiff = ratioDiff;
				bestAreaDiff = areaDiff;
			}
		}
		return optimal;
	}

	/**
	 * 相机画面要顺时针转多少度才能在当前屏幕方向上正着显示
	 *
	 * @param displayRotation Display.getRotation() 的值
	 */
	public static int getCameraDisplayOrientation(int cameraId, int displayRotation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (displayRotation) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// 前置摄像头是镜像的
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}
}
