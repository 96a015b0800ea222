package com.mivolia.androidrecording.audio;

/**
 * 录音线程的回调，都在录音线程上调用
 */
public interface AudioRecordingHandler {

	/**
	 * 每读到一段声音数据时回调该段的频谱（各频点幅值，0~127）
	 */
	public void onFftDataCapture(byte[] bytes);

	/**
	 * 录音结束，WAV文件已写好
	 */
	public void onRecordSuccess();

	/**
	 * 无法开始录音或读取声音数据出错
	 */
	public void onRecordingError();

	/**
	 * 录音文件无法写入
	 */
	public void onRecordSaveError();

}
