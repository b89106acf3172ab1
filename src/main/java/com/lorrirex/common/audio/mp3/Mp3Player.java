/*
 * Plays audio files through Android MediaPlayer, building a new MediaPlayer on every start and
 * releasing it on stop or failure. The source must be a file path String, opened as a
 * FileDescriptor, prepared synchronously and started. Completion goes to the base onCompletion
 * with the audio ID as the message object.
 */
package com.lorrirex.common.audio.mp3;

import android.media.MediaPlayer;
import android.os.Handler;

import com.lorrirex.common.audio.AudioPlayer;
import com.lorrirex.common.enums.FileType;
import com.lorrirex.common.log.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class Mp3Player extends AudioPlayer {
	private static final String TAG = "Mp3Player";
	
	private MediaPlayer mMediaPlayer;

	public Mp3Player() {
		super();
	}
	
	public Mp3Player(Handler handler) {
		super(handler);
	}
	
	@Override
	public FileType getType() {
		return FileType.MP3;
	}

	@Override
	protected boolean onStarting(Object dataSource) {
		// A fresh player per start; the base start has already stopped and released any earlier
		// one unless the status was Initial or Stoped.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Mp3Player.this.onCompletion(getAudioId());
			}
		});
		
		boolean success = false;
		if (dataSource instanceof String) {
			try {
				String filePath = (String) dataSource;
				
				File file = new File(filePath);
				FileInputStream fis = null;
				// The stream is closed in finally whether or not setDataSource succeeds; a close
				// error is ignored.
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
				// Reached only when opening and setDataSource threw nothing; otherwise success
				// stays false.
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
			// Failure releases the player and nulls the field, so later pause, resume and stop
			// skip it.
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
				// Continues from the paused spot; if start throws, the player is released and
				// false leaves the base status Paused.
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
