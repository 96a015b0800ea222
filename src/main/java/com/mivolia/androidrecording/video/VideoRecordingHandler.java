package com.mivolia.androidrecording.video;

import android.hardware.Camera;

/**
 * 录像管理器向界面要录像参数的回调
 */
public interface VideoRecordingHandler {

	/**
	 * 预览表面就绪、开始预览前回调。返回 true 表示界面这次刚建好尺寸选择，
	 * 由界面选定尺寸后调用 setPreviewSize 开始预览；返回 false 则按 getVideoSize 直接开始预览
	 */
	public boolean onPrepareRecording();

	/**
	 * 当前选定的录像尺寸
	 */
	public Camera.Size getVideoSize();

	/**
	 * 屏幕的旋转（Display.getRotation()）
	 */
	public int getDisplayRotation();

}
