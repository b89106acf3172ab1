/*
 * Abstract playback state machine: the public final start, pause, resume and stop methods check
 * and update a shared status under the object lock. They hand the actual media work to the
 * onStarting, onPausing, onResuming and onStopping hooks that subclasses implement, and the status
 * moves on only when the hook reports success, so a failed start leaves it Initial or Stoped.
 * Replacing the data source with a different one stops playback first. A subclass reports the end
 * of a track through onCompletion, which stops the player and then notifies the Handler.
 */
package com.lorrirex.common.audio;

import android.os.Handler;

import com.lorrirex.common.enums.FileType;
import com.lorrirex.common.enums.MediaPlayerStatus;

public abstract class AudioPlayer {
	/**
	 * MSG_WHAT：播放完毕
	 */
	public static final int AUDIO_PLAYER_COMPLETION = 10000;

	/**
	 * 播放器状态
	 */
	private volatile MediaPlayerStatus mStatus = MediaPlayerStatus.Initial;

	/**
	 * 音频数据源对象：String filePath
	 */
	private Object mDataSource;

	/**
	 * 音频ID
	 */
	private String mAudioId = null;

	/**
	 * 消息处理器
	 */
	private Handler mHandler = null;

	public AudioPlayer() {
		
	}
	
	public AudioPlayer(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * 获取音频ID
	 * @return
	 */
	public String getAudioId() {
		return mAudioId;
	}

	/**
	 * 设置音频ID
	 * @param audioId
	 */
	public void setAudioId(String audioId) {
		mAudioId = audioId;
	}
	
	/**
	 * 获取消息处理器
	 * @return
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * 设置消息处理器
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * 获取当前音频数据源对象
	 * @return
	 */
	public synchronized Object getDataSource() {
		return mDataSource;
	}
	
	/**
	 * 设置数据源对象
	 * @param dataSource
	 */
	public synchronized void setDataSource(Object dataSource) {
		// Stops playback only when the source really changes by equals: null to non-null, or a
		// non-null source to anything unequal; setting an equal source again keeps the current
		// playback.
		if((mDataSource == null && dataSource != null)
				|| (mDataSource != null && !mDataSource.equals(dataSource)))
			stop();
		mDataSource = dataSource;
	}
	
	/**
	 * 返回播放器状态
	 * @return
	 */
	public synchronized MediaPlayerStatus getStatus() {
		return mStatus;
	}
	
	/**
	 * 获取文件的媒体类型
	 * @return
	 */
	public abstract FileType getType();
	
	/**
	 * 开始、恢复/重新播放音频
	 * @return 是否成功
	 */
	public final synchronized boolean start() {
		// Started, Paused or Resumed players are stopped first, so start always runs onStarting
		// for a fresh playback rather than continuing; resume is the way to continue from a pause.
		if( mStatus != MediaPlayerStatus.Initial &&
				mStatus != MediaPlayerStatus.Stoped )
			stop();
		boolean success = onStarting(mDataSource);
		if(success)
			mStatus = MediaPlayerStatus.Started;
		return success;
	}
	
	/**
	 * 暂停播放
	 */
	public final synchronized void pause() {
		// Calls from any status other than Started do nothing, and onPausing is not invoked.
		if( mStatus == MediaPlayerStatus.Started ) {
			onPausing();
			mStatus = MediaPlayerStatus.Paused;
		}
	}
	
	/**
	 * 继续播放
	 */
	public final synchronized boolean resume() {
		boolean success = false;
		// Only a Paused player resumes; if onResuming fails, the status stays Paused and false is
		// returned.
		if (mStatus == MediaPlayerStatus.Paused) {
			success = onResuming();
			if(success)
				mStatus = MediaPlayerStatus.Resumed;
		}
		return success;
	}
	
	/**
	 * 结束播放
	 */
	public final synchronized void stop() {
		// Hooks run only for an active player; on Initial or Stoped this does nothing, which lets
		// setDataSource and onCompletion call it unconditionally.
		if(mStatus != MediaPlayerStatus.Initial &&
				mStatus != MediaPlayerStatus.Stoped) {
			onStopping();
			mStatus = MediaPlayerStatus.Stoped;
		}
	}
	
	/**
	 * 音频播放完毕时调用该方法
	 * @param obj 对象，将作为消息的obj发送给消息处理器
	 */
	protected <T> void onCompletion(T obj) {
		// Stops before posting so the status is already Stoped when the message is sent; obj
		// becomes Message.obj, and the subclasses here pass the audio ID.
		stop();
		if (mHandler != null)
			mHandler.obtainMessage(AUDIO_PLAYER_COMPLETION, obj)
		.sendToTarget();
	}
	
	/**
	 * 内部虚方法：启动播放
	 * @param dataSource 数据源对象
	 * @return 是否成功
	 */
	protected abstract boolean onStarting(Object dataSource);
	
	/**
	 * 内部虚方法：暂停播放
	 */
	protected abstract void onPausing();
	
	/**
	 * 内部虚方法：恢复/继续播放
	 * @return 是否成功
	 */
	protected abstract boolean onResuming();
	
	/**
	 * 内部虚方法：停止播放
	 */
	protected abstract void onStopping();
}
