package com.mivolia.androidrecording.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 录音线程：用 AudioRecord 录麦克风声音（44.1kHz、单声道、16位PCM），写成 WAV 文件，
 * 调用 stopRecording 后写好文件头再回调 onRecordSuccess
 */
public class AudioRecordingThread extends Thread {

	private static final int SAMPLING_RATE = 44100;
	private static final int CHANNELS = 1;
	private static final int BITS_PER_SAMPLE = 16;
	private static final int WAV_HEADER_SIZE = 44;
	/** 一次做FFT的最多采样数 */
	private static final int MAX_FFT_SIZE = 1024;

	private final String mFileName;
	private final AudioRecordingHandler mHandler;
	private volatile boolean mIsRecording = true;

	public AudioRecordingThread(String fileName, AudioRecordingHandler handler) {
		mFileName = fileName;
		mHandler = handler;
	}

	@Override
	public void run() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize <= 0) {
			mHandler.onRecordingError();
			return;
		}
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLING_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			mHandler.onRecordingError();
			return;
		}

		RandomAccessFile out;
		try {
			out = new RandomAccessFile(mFileName, "rw");
			out.setLength(0);
			// 先空出文件头，录完知道数据长度后再写
			out.write(new byte[WAV_HEADER_SIZE]);
		} catch (IOException e) {
			record.release();
			mHandler.onRecordSaveError();
			return;
		}

		byte[] buffer = new byte[bufferSize];
		long dataLength = 0;
		boolean readError = false;
		boolean saveError = false;
		record.startRecording();
		while (mIsRecording) {
			int read = record.read(buffer, 0, buffer.length);
			if (read < 0) {
				readError = true;
				break;
			}
			try {
				out.write(buffer, 0, read);
			} catch (IOException e) {
				saveError = true;
				break;
			}
			dataLength += read;
			mHandler.onFftDataCapture(fft(buffer, read));
		}
		record.stop();
		record.release();

		try {
			if (!readError && !saveError) {
				out.seek(0);
				out.write(wavHeader(dataLength));
			}
			out.close();
		} catch (IOException e) {
			saveError = true;
		}

		if (readError || saveError) {
			// 写了一半的文件不留下
			new File(mFileName).delete();
			if (readError) {
				mHandler.onRecordingError();
			} else {
				mHandler.onRecordSaveError();
			}
		} else {
			mHandler.onRecordSuccess();
		}
	}

	/**
	 * 结束录音，线程写好文件后回调 onRecordSuccess
	 */
	public void stopRecording() {
		mIsRecording = false;
	}

	/**
	 * 44字节的 WAV（RIFF）文件头，PCM 格式
	 */
	private static byte[] wavHeader(long dataLength) {
		int blockAlign = CHANNELS * BITS_PER_SAMPLE / 8;
		ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes(StandardCharsets.US_ASCII));
		header.putInt((int) (36 + dataLength));
		header.put("WAVE".getBytes(StandardCharsets.US_ASCII));
		header.put("fmt ".getBytes(StandardCharsets.US_ASCII));
		header.putInt(16);
		header.putShort((short) 1);
		header.putShort((short) CHANNELS);
		header.putInt(SAMPLING_RATE);
		header.putInt(SAMPLING_RATE * blockAlign);
		header.putShort((short) blockAlign);
		header.putShort((short) BITS_PER_SAMPLE);
		header.put("data".getBytes(StandardCharsets.US_ASCII));
		header.putInt((int) dataLength);
		return header.array();
	}

	/**
	 * 对一段16位PCM数据做FFT，返回前一半频点的幅值（0~127）
	 */
	private static byte[] fft(byte[] pcm, int length) {
		int n = 1;
		while (n * 2 <= length / 2 && n * 2 <= MAX_FFT_SIZE) {
			n *= 2;
		}
		double[] re = new double[n];
		double[] im = new double[n];
		for (int i = 0; i < n; i++) {
			short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
			re[i] = sample / 32768.0;
		}
		// 位反转重排
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = re[i];
				re[i] = re[j];
				re[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double angle = -2 * Math.PI / len;
			for (int i = 0; i < n; i += len) {
				for (int k = 0; k < len / 2; k++) {
					double wr = Math.cos(angle * k);
					double wi = Math.sin(angle * k);
					int a = i + k;
					int b = i + k + len / 2;
					double vr = re[b] * wr - im[b] * wi;
					double vi = re[b] * wi + im[b] * wr;
					re[b] = re[a] - vr;
					im[b] = im[a] - vi;
					re[a] += vr;
					im[a] += vi;
				}
			}
		}
		byte[] magnitudes = new byte[n / 2];
		for (int k = 0; k < n / 2; k++) {
			double magnitude = Math.hypot(re[k], im[k]) * 2 / n;
			magnitudes[k] = (byte) Math.min(127, (int) (magnitude * 127));
		}
		return magnitudes;
	}
}
