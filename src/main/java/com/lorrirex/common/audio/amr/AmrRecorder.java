/*
 * Records microphone audio to a file with Android MediaRecorder using the AMR-NB encoder, creating
 * and configuring a new recorder in each start and releasing it in stop. From
 * ICE_CREAM_SANDWICH_MR1 up the output format is AMR_NB, below it THREE_GPP. When a positive
 * maximum duration is set, reaching it posts AUDIO_RECORDER_MAX_DURATION_REACHED to the Handler.
 * The volume level is the recorder's peak amplitude scaled onto 0 to 7.
 */
package com.lorrirex.common.audio.amr;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import com.lorrirex.common.audio.AudioRecorder;
import com.lorrirex.common.enums.FileType;
import com.lorrirex.common.log.Logger;

public class AmrRecorder extends AudioRecorder {
	private static final String TAG = "AmrRecorder";

	private MediaRecorder mMediaRecorder;

	public AmrRecorder() {
		super();
	}

	public AmrRecorder(int samplingRate, int maxDuration) {
		super(samplingRate, maxDuration);
	}

	public AmrRecorder(int samplingRate, int maxDuration, Handler handler) {
		super(samplingRate, maxDuration, handler);
	}

	@Override
	public FileType getType() {
		return FileType.AMR;
	}

	@Override
	protected boolean onStarting(String filePath, int samplingRate,
			int maxDuration) {
		boolean success = true;
		mMediaRecorder = new MediaRecorder();
		// MediaRecorder requires the source, then the output format, then the encoder to be set,
		// all before prepare.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		else
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setOutputFile(filePath);
		// Passed even when 0 or negative; the listener below is attached only for a positive
		// limit.
		mMediaRecorder.setMaxDuration(maxDuration);
		mMediaRecorder.setAudioSamplingRate(samplingRate);
		if (maxDuration > 0) {
			mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					switch (what) {
					// 达到最大录音时间的处理
					case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
						// Only posts a message; the base status stays Started until someone calls
						// stop.
						Handler handler = getHandler();
						if (handler != null)
							handler.sendEmptyMessage(AUDIO_RECORDER_MAX_DURATION_REACHED);
						break;
					}
				}
			});
		}

		try {
			mMediaRecorder.prepare();
		} catch (Exception e) {
			Logger.e(TAG, "May not support recording.", e);
			// A prepare or start failure releases the recorder and returns false, so the base
			// status never becomes Started and onStopping is not reached with a null field.
			mMediaRecorder.release();
			mMediaRecorder = null;
			return false;
		}

		try {
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			Logger.e(TAG, "May not support recording.", e);
			mMediaRecorder.release();
			mMediaRecorder = null;
			success = false;
		}

		return success;
	}

	@Override
	protected void onStopping() {
		try {
			// Runs only from the base stop while Started, so the field is set; an
			// IllegalStateException is logged and release still runs.
			mMediaRecorder.stop();
		} catch (IllegalStateException e) {
			Logger.d(TAG, "", e);
		}
		mMediaRecorder.release();
		mMediaRecorder = null;
	}

	@Override
	protected double calculateVolumeLevel() {
		if (mMediaRecorder != null) {
			try {
				// getMaxAmplitude gives the peak since the previous call; e.g. 16384 maps to
				// 7*16384/32768 = 3.5.
				return 7 * mMediaRecorder.getMaxAmplitude() / 32768.;
			} catch (IllegalStateException e) {
				Logger.d(TAG, "", e);
			}
		}
		return 0;
	}

}
