/*
 * Background loop that reads 16-bit mono PCM from an AudioRecord, encodes each block with Mp3Lame
 * and appends the bytes to a FileOutputStream, keeping the last peak sample for volume display. It
 * runs until its recording flag is cleared, the time limit passes, or a read, encode or write
 * fails; the timeout and failures post AUDIO_RECORDER_* codes to the Handler. On exit it flushes
 * the encoder only if still flagged as recording, then closes the stream and stops and releases
 * the AudioRecord.
 */
package com.lorrirex.common.audio.mp3;

import android.media.AudioRecord;
import android.os.Handler;

import com.lorrirex.common.audio.AudioRecorder;
import com.lorrirex.common.log.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

class Mp3RecordThread extends Thread {
	private static final String TAG = "Mp3RecordThread";

	/**
	 * Cleared from another thread to end the loop; volatile so the loop sees the change.
	 */
	private volatile boolean mRecording = false;
	private AudioRecord mAudioRecord;
	private FileOutputStream mFileOutput;
	private int mSamplingRate;
	private int mMinBufferSize;
	private int mMaxDuration;
	private Handler mHandler;

	/**
	 * Largest positive sample of the most recently written block; 0 until the first write.
	 */
	private double mAmplitude;

	public Mp3RecordThread(AudioRecord audioRecord,
			FileOutputStream fileOutput, int samplingRate, int minBufferSize,
			int maxDuration, Handler handler) {
		super("Mp3 Record Thread");
		mAudioRecord = audioRecord;
		mFileOutput = fileOutput;
		mSamplingRate = samplingRate;
		mMinBufferSize = minBufferSize;
		mMaxDuration = maxDuration;
		mHandler = handler;

		mAmplitude = 0.0;
	}

	public boolean isRecording() {
		return mRecording;
	}

	public void setRecording(boolean recording) {
		mRecording = recording;
	}

	public double getAmplitude() {
		return mAmplitude;
	}

	@Override
	public void run() {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		final int audioChannel = 1;

		// 缓冲区大小
		short[] buffer = new short[mSamplingRate * 2
				* audioChannel * 5];
		// 1.25 times the input byte count plus 7200; for 160000 shorts that is 7200 + 320000 ×
		// 1.25 = 407200 bytes.
		byte[] mp3Buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

		long startMilliseconds = new Date().getTime();
		while (mRecording) {
			// 录制超时
			boolean timeout;
			// Checked once per pass before reading, so the limit is enforced to within one read; 0
			// or below disables it.
			if (mMaxDuration > 0)
				timeout = new Date().getTime() - startMilliseconds > mMaxDuration;
			else
				timeout = false;
			if (timeout) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(AudioRecorder.AUDIO_RECORDER_MAX_DURATION_REACHED);
				break;
			}

			// 录制音频
			int bufferReadResult = mAudioRecord.read(buffer, 0, mMinBufferSize);
			if (bufferReadResult < 0) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(AudioRecorder.AUDIO_RECORDER_ERROR_RECORD);
				Logger.w(TAG, "Failed to mAudioRecord.read");
				break;
			}
			if (bufferReadResult > 0) {
				// Rechecks the flag after the read so data captured after stop was requested is
				// dropped and the loop exits.
				if (!mRecording)
					continue;
				int result = Mp3Lame.encode(buffer, buffer, bufferReadResult,
						mp3Buffer);
				if (result < 0) {
					if (mHandler != null)
						mHandler.sendEmptyMessage(AudioRecorder.AUDIO_RECORDER_ERROR_RECORD);
					Logger.w(TAG, "Failed to Mp3Lame.encode");
					break;
				}
				if (result > 0) {
					if (!mRecording)
						continue;
					try {
						mFileOutput.write(mp3Buffer, 0, result);
					} catch (IOException e) {
						if (mHandler != null)
							mHandler.sendEmptyMessage(AudioRecorder.AUDIO_RECORDER_ERROR_FILE);
						Logger.w(TAG, "Failed to write file.", e);
						break;
					}
					// Updated only after a successful write.
					mAmplitude = calculateAmplitude(buffer, bufferReadResult);
				}
			}
		}

		// The tail is flushed when the loop ended by timeout or error while still flagged; a stop
		// through setRecording(false) skips the flush.
		if (mRecording) {
			final int result = Mp3Lame.flush(mp3Buffer);
			if (result < 0) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(AudioRecorder.AUDIO_RECORDER_ERROR_RECORD);
				Logger.w(TAG, "Mp3Lame.flush");
			} else if (result > 0) {
				if (mRecording) {
					try {
						mFileOutput.write(mp3Buffer, 0, result);
					} catch (IOException e) {
						if (mHandler != null)
							mHandler.sendEmptyMessage(AudioRecorder.AUDIO_RECORDER_ERROR_FILE);
						Logger.w(TAG, "Failed to write file", e);
					}
				}
			}
		}

		// Cleanup runs on every exit path; the thread owns the stream and the AudioRecord from
		// here on.
		try {
			mFileOutput.close();
		} catch (IOException e) {
			Logger.d(TAG, "", e);
		}
		try {
			mAudioRecord.stop();
		} catch (IllegalStateException e) {
			Logger.d(TAG, "", e);
		} 
		mAudioRecord.release();
	}

	/**
	 * Largest positive sample, or 0 for silent or all-negative input; e.g. samples -30000, 1200,
	 * 800 give 1200.
	 */
	private double calculateAmplitude(short[] buffer, int len) {
		double amplitude = 0.0;
		for (int i = 0; i < len; i++)
			if (buffer[i] > amplitude)
				amplitude = buffer[i];
		return amplitude;
	}
	
}
