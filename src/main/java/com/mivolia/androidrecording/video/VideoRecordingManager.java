/*
 * Runs a camera preview and MP4 recording on an AdaptiveSurfaceView. The surface callbacks drive
 * the lifecycle: surfaceCreated opens the camera, and surfaceChanged asks the
 * VideoRecordingHandler whether the UI will choose a size itself, otherwise starting preview at
 * getVideoSize. surfaceDestroyed stops any recording and releases the camera. startRecording
 * unlocks the camera and hands it to a new MediaRecorder, and releaseRecorder frees the recorder
 * and locks the camera again, so these two calls stay paired. A non-null mRecorder means a
 * recording is in progress.
 */
package com.mivolia.androidrecording.video;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 录像管理器：预览表面就绪时打开相机并预览，用 MediaRecorder 把相机画面和声音录成 MP4
 */
public class VideoRecordingManager implements SurfaceHolder.Callback {

	/** 视频码率 */
	private static final int VIDEO_BIT_RATE = 3 * 1024 * 1024;

	private final AdaptiveSurfaceView mVideoView;
	private final CameraManager mCameraManager = new CameraManager();
	private VideoRecordingHandler mRecordingHandler;
	private MediaRecorder mRecorder;

	public VideoRecordingManager(AdaptiveSurfaceView videoView, VideoRecordingHandler recordingHandler) {
		mVideoView = videoView;
		mRecordingHandler = recordingHandler;
		mVideoView.getHolder().addCallback(this);
	}

	public CameraManager getCameraManager() {
		return mCameraManager;
	}

	/**
	 * 按选定的录像尺寸重新开始预览，预览控件随画面比例调整
	 */
	public void setPreviewSize(Camera.Size videoSize) {
		if (mCameraManager.getCamera() == null) {
			return;
		}
		mCameraManager.setupCameraAndStartPreview(mVideoView.getHolder(), videoSize,
				mRecordingHandler.getDisplayRotation());
		Camera.Size previewSize = mCameraManager.getPreviewSize();
		// An orientation of 0 or 180 keeps the preview's width and height, while 90 or 270 swaps
		// them. For example, a 1280x720 preview shown at 90 degrees sizes the view as 720x1280.
		if (mCameraManager.getDisplayOrientation() % 180 == 0) {
			mVideoView.setPreviewSize(previewSize.width, previewSize.height);
		} else {
			mVideoView.setPreviewSize(previewSize.height, previewSize.width);
		}
	}

	/**
	 * 开始录像到 fileName
	 *
	 * @return 是否已开始录像
	 */
	public boolean startRecording(String fileName, Camera.Size videoSize) {
		Camera camera = mCameraManager.getCamera();
		// Returns false when no camera is open, and also while a recording is already running.
		if (camera == null || mRecorder != null) {
			return false;
		}
		// The camera is unlocked so that MediaRecorder.setCamera can use it; releaseRecorder locks
		// it again.
		camera.unlock();
		mRecorder = new MediaRecorder();
		mRecorder.setCamera(camera);
		// MediaRecorder needs its sources set before the output format, and the format before the
		// file, size and encoders. Reordering these calls makes them throw IllegalStateException.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setOutputFile(fileName);
		mRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
		mRecorder.setVideoSize(videoSize.width, videoSize.height);
		mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// 播放时按预览的方向转正
		mRecorder.setOrientationHint(mCameraManager.getDisplayOrientation());
		mRecorder.setPreviewDisplay(mVideoView.getHolder().getSurface());
		try {
			mRecorder.prepare();
			mRecorder.start();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Whenever prepare or start fails, the recorder is freed and the camera relocked, so a
		// later startRecording can try again.
		releaseRecorder();
		return false;
	}

	/**
	 * 停止录像
	 *
	 * @return 停止前是否正在录像
	 */
	public boolean stopRecording() {
		if (mRecorder == null) {
			return false;
		}
		try {
			// stop can throw a RuntimeException. The finally block still frees the recorder and
			// relocks the camera, and the exception then reaches the caller.
			mRecorder.stop();
		} finally {
			releaseRecorder();
		}
		return true;
	}

	private void releaseRecorder() {
		// mRecorder is set to null afterwards, which lets startRecording run again.
		mRecorder.reset();
		mRecorder.release();
		mRecorder = null;
		Camera camera = mCameraManager.getCamera();
		if (camera != null) {
			camera.lock();
		}
	}

	/**
	 * 停止录像、释放相机，不再响应预览表面的变化
	 */
	public void dispose() {
		try {
			stopRecording();
		} finally {
			mCameraManager.releaseCamera();
			mVideoView.getHolder().removeCallback(this);
			// The callback was already removed, so surfaceChanged will not reach the cleared
			// handler.
			mRecordingHandler = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCameraManager.openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 第一次回调时界面刚建好尺寸选择，由它选定尺寸后调用 setPreviewSize
		if (!mRecordingHandler.onPrepareRecording()) {
			setPreviewSize(mRecordingHandler.getVideoSize());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recording is stopped before the camera it uses is released.
		try {
			stopRecording();
		} finally {
			mCameraManager.releaseCamera();
		}
	}
}
