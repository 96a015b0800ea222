package com.mivolia.androidrecording.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.mivolia.androidrecording.video.PlaybackHandler;

import java.io.IOException;

/**
 * 播放一个录音文件（MediaPlayer）。setupPlayback 同步准备好文件，之后即可取时长
 */
public class AudioPlaybackManager implements MediaPlayer.OnCompletionListener {

	private final Context mContext;
	private final PlaybackHandler mPlaybackHandler;
	private final MediaPlayer mPlayer = new MediaPlayer();
	private boolean mPrepared;

	public AudioPlaybackManager(Context context, PlaybackHandler playbackHandler) {
		mContext = context;
		mPlaybackHandler = playbackHandler;
		mPlayer.setOnCompletionListener(this);
	}

	/**
	 * 设置要播放的文件并准备好；文件无法打开时不能播放，时长为0
	 */
	public void setupPlayback(String path) {
		try {
			mPlayer.setDataSource(mContext, Uri.parse(path));
			mPlayer.prepare();
			mPrepared = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void start() {
		if (mPrepared) {
			mPlaybackHandler.onPreparePlayback();
			mPlayer.start();
		}
	}

	public void pause() {
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * 释放播放器，之后不能再用
	 */
	public void dispose() {
		mPrepared = false;
		mPlayer.release();
	}

	/** 时长（毫秒） */
	public int getDuration() {
		return mPrepared ? mPlayer.getDuration() : 0;
	}

	/** 当前位置（毫秒） */
	public int getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlaybackHandler.OnCompletionBack();
	}
}
