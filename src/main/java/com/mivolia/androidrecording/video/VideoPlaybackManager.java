/*
 * Plays one video, given as a local path or URL and parsed as a Uri, into an AdaptiveSurfaceView
 * through a single MediaPlayer. setupPlayback starts asynchronous preparation. onPrepared marks
 * the player ready, notifies the PlaybackHandler, resizes the view to the video's dimensions and
 * starts playback if start was already requested. mPrepared and mStartWhenPrepared carry start and
 * pause requests across the wait for preparation, while the surface callbacks attach and detach
 * the player's display. After dispose releases the player, mDisposed makes a late onPrepared or
 * surfaceDestroyed skip it.
 */
package com.mivolia.androidrecording.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 在 AdaptiveSurfaceView 上播放一个视频（本地路径或网址）。准备是异步的：
 * 准备好后回调 onPreparePlayback、按视频比例调整控件，已调用过 start 的就开始播放；播放完回调 OnCompletionBack
 */
public class VideoPlaybackManager implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	private final Context mContext;
	private final AdaptiveSurfaceView mVideoView;
	private final PlaybackHandler mPlaybackHandler;
	private final MediaPlayer mPlayer = new MediaPlayer();
	private boolean mPrepared;
	private boolean mStartWhenPrepared;
	private boolean mDisposed;

	public VideoPlaybackManager(Context context, AdaptiveSurfaceView videoView, PlaybackHandler playbackHandler) {
		mContext = context;
		mVideoView = videoView;
		mPlaybackHandler = playbackHandler;
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mVideoView.getHolder().addCallback(this);
	}

	/**
	 * 设置要播放的视频并开始准备
	 */
	public void setupPlayback(String url) {
		try {
			mPlayer.setDataSource(mContext, Uri.parse(url));
			mPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始播放；还没准备好时准备好后再开始
	 */
	public void start() {
		if (mPrepared) {
			mPlayer.start();
		} else {
			// The request is remembered until onPrepared; pause clears it.
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		// Cancels a start that is still waiting for preparation.
		mStartWhenPrepared = false;
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * 释放播放器，之后不能再用
	 */
	public void dispose() {
		mDisposed = true;
		mPrepared = false;
		mPlayer.release();
		mVideoView.getHolder().removeCallback(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A preparation that completes after dispose is ignored, because the player is already
		// released.
		if (mDisposed) {
			return;
		}
		mPrepared = true;
		mPlaybackHandler.onPreparePlayback();
		// A width or height of 0, for example when the video size isn't known, leaves the view
		// size unchanged.
		if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
			mVideoView.setPreviewSize(mp.getVideoWidth(), mp.getVideoHeight());
		}
		if (mStartWhenPrepared) {
			mPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlaybackHandler.OnCompletionBack();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Skipped after dispose, because the player has already been released.
		if (!mDisposed) {
			mPlayer.setDisplay(null);
		}
	}
}
