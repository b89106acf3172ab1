/*
 * Records microphone audio to an MP3 file. onStarting opens an AudioRecord and the output file,
 * starts capture, initialises Mp3Lame and hands the record and stream to a new Mp3RecordThread
 * that encodes and writes until stopped. onStopping clears the thread's flag, interrupts it and
 * waits for it to end before closing the encoder, so Mp3Lame.close does not run while the thread
 * may still encode. The volume level is derived from the thread's last peak sample.
 */
package com.lorrirex.common.audio.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.lorrirex.common.audio.AudioRecorder;
import com.lorrirex.common.enums.FileType;
import com.lorrirex.common.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder extends AudioRecorder {
	private static final String TAG = "Mp3Recorder";

	private Mp3RecordThread mThread;
	
	public Mp3Recorder() {
		super();
	}
	
	public Mp3Recorder(int samplingRate, int maxDuration) {
		super(samplingRate, maxDuration);
	}
	
	public Mp3Recorder(int samplingRate, int maxDuration, Handler handler) {
		super(samplingRate, maxDuration, handler);
	}

	@Override
	public FileType getType() {
		return FileType.MP3;
	}
	
	@Override
	protected boolean onStarting(String filePath, int samplingRate, int maxDuration) {
		boolean success = true;
		final int audioChannel = 1;

		// 编码器属性
		int inChannel = audioChannel;
		// Passed to Mp3Lame.init, together with the sampling rate used for both rate arguments.
		int bitRate = 32;
		
		int minBufferSize = AudioRecord.getMinBufferSize(samplingRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// A negative size means the rate or format is not supported; nothing is opened and false
		// is returned.
		if (minBufferSize < 0) {
			Logger.w(TAG, "Failed to AudioRecord.getMinBufferSize");
			success = false;
		} else {

			AudioRecord audioRecord;

			// The record buffer is twice the reported minimum.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					samplingRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);

			FileOutputStream fileOutput;
			File file = new File(filePath);
			try {
				fileOutput = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				// On failure the AudioRecord is released and any file at the path is deleted
				// before returning false.
				Logger.w(TAG, "Failed to create file: " + filePath, e);
				audioRecord.release();
				if (file.exists())
					file.delete();
				return false;
			}

			try {
				audioRecord.startRecording();
			} catch (IllegalStateException e) {
				Logger.w(TAG, "Failed to startRecording.", e);
				audioRecord.release();
				try {
					fileOutput.close();
				} catch (IOException ex) {
					Logger.d(TAG, "", ex);
				}
				if (file.exists())
					file.delete();
				return false;
			}

			// The encoder is set up only after capture has started, so the failure paths above
			// never need Mp3Lame.close.
			Mp3Lame.init(samplingRate, inChannel, samplingRate, bitRate);

			mThread = new Mp3RecordThread(audioRecord, fileOutput,
					samplingRate, minBufferSize, maxDuration, getHandler());
			// The flag is set before start so the thread's loop does not exit at once.
			mThread.setRecording(true);
			mThread.start();
		}

		return success;
	}

	@Override
	protected void onStopping() {
		// Local copy keeps the reference for the join after the field is cleared.
		Mp3RecordThread thread = mThread;
		if (mThread != null) {
			mThread.setRecording(false);
			mThread.interrupt();
			mThread = null;
		}
		// Waits for the thread to leave its loop before Mp3Lame.close runs.
		boolean interrupted = false;
		// Skips joining from the record thread itself, which would wait forever; an interrupt
		// during join is remembered and restored afterwards so the caller still sees it.
		while (thread != null && thread != Thread.currentThread() && thread.isAlive()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
		Mp3Lame.close();
	}
	
	@Override
	protected double calculateVolumeLevel() {
		Mp3RecordThread thread = mThread;
		// Same 0 to 7 scale as the AMR recorder: a peak of 32767 gives 7 × 32767 / 32768 ≈ 6.9998.
		return thread != null ? 7*thread.getAmplitude()/32768. : 0;
	}
}
