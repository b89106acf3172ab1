/*
 * Plays audio files through Android MediaPlayer, creating a new MediaPlayer for every start and
 * releasing it on stop or on any failure. The data source must be a file path String; it is opened
 * as a FileDescriptor, handed to the player, prepared synchronously and started. Completion is
 * routed to the base onCompletion with the audio ID as the message object.
 */
package com.lorrirex.common.audio.amr;

import android.media.MediaPlayer;
import android.os.Handler;

import com.lorrirex.common.audio.AudioPlayer;
import com.lorrirex.common.enums.FileType;
import com.lorrirex.common.log.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class AmrPlayer extends AudioPlayer {
	private static final String TAG = "AmrPlayer";

	private MediaPlayer mMediaPlayer;

	public AmrPlayer() {
		super();
	}
	
	public AmrPlayer(Handler handler) {
		super(handler);
	}
	
	@Override
	public FileType getType() {
		return FileType.AMR;
	}

	@Override
	protected boolean onStarting(Object dataSource) {
		// A fresh player per start; the previous one has been released by the stop that the base
		// start runs first when the status is not Initial or Stoped.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				AmrPlayer.this.onCompletion(getAudioId());
			}
		});
		
		boolean success = false;
		if (dataSource instanceof String) {
			try {
				String filePath = (String) dataSource;
				
				File file = new File(filePath);
				FileInputStream fis = null;
				// The stream is closed in finally whether or not setDataSource succeeds, and a
				// failure to close is ignored.
				try {
					fis = new FileInputStream(file);
					FileDescriptor fd = fis.getFD();
					mMediaPlayer.setDataSource(fd);
				} finally {
					if (fis != null)
						try {
							fis.close();
						} catch (IOException e) {
						}
				}
				// Reached only when opening the file and setDataSource threw nothing; a missing
				// file or other exception leaves success false.
				success = true;
			} catch (Exception e) {
				Logger.e(TAG, "May not support playing: " + dataSource, e);
			}
		} else {
			Logger.w(TAG, "Unknown dataSource");
		}
		
		if (success) {
			try {
				// prepare is synchronous and runs while the base class lock is held.
				mMediaPlayer.prepare();
			} catch (Exception e) {
				Logger.e(TAG, "May not support playing.", e);
				success = false;
			}
		}
		
		if (success) {
			mMediaPlayer.start();
		} else {
			// Any failure releases the player and clears the field, so later pause, resume and
			// stop see null and skip.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		return success;
	}

	@Override
	protected void onPausing() {
		if (mMediaPlayer != null)
			mMediaPlayer.pause();
	}

	@Override
	protected boolean onResuming() {
		if (mMediaPlayer != null) {
			try {
				// Continues from the paused position; if start throws, the player is released and
				// false is returned, leaving the base status Paused.
				mMediaPlayer.start();
				return true;
			} catch (IllegalStateException e) {
				Logger.w(TAG, "May not support playing.", e);
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		return false;
	}

	@Override
	protected void onStopping() {
		if (mMediaPlayer != null) {
			try {
				// An IllegalStateException from stop is logged, and release still runs.
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				Logger.d(TAG, "", e);
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
