/*
 * Callback contract for being told just before video playback starts and when it completes.
 */
package com.mivolia.androidrecording.video;

public interface PlaybackHandler {
	
	/**
	 * 播放完成回调方法
	 */
	public void OnCompletionBack();

	/**
	 * 开始播放前回调方法
	 */
	public void onPreparePlayback();

}
