/*
 * Abstract recorder state machine that keeps the output path, sampling rate, maximum duration in
 * milliseconds and an optional Handler, and passes them to the subclass's onStarting hook when
 * start is called. Unlike the player, start refuses to run from any status other than Initial or
 * Stoped and throws instead of stopping first. A successful start records the wall-clock start
 * time, which stop and getElapsedTime use to measure duration. stop calls onStopping and caps the
 * returned duration when a maximum is set. The volume level comes from calculateVolumeLevel only
 * while Started.
 */
package com.lorrirex.common.audio;

import android.os.Handler;

import com.lorrirex.common.enums.FileType;
import com.lorrirex.common.enums.MediaPlayerStatus;

import java.security.InvalidParameterException;
import java.util.Date;

public abstract class AudioRecorder {
	/**
	 * MSG_WHAT：录音达到最大播放时间
	 */
	public static final int AUDIO_RECORDER_MAX_DURATION_REACHED = 20000;

	/**
	 * MSG_WHAT：录音出错
	 */
	public static final int AUDIO_RECORDER_ERROR_RECORD = 20001;

	/**
	 * MSG_WHAT：录音结果文件出错
	 */
	public static final int AUDIO_RECORDER_ERROR_FILE = 20002;

	/**
	 * 录音器状态
	 */
	private volatile MediaPlayerStatus mStatus = MediaPlayerStatus.Initial;

	/**
	 * 录音原始文件存放路径
	 */
	private String mFilePath;

	/**
	 * 录音采样率
	 */
	private int mSamplingRate;

	/**
	 * 录音最长时长（ms）
	 */
	private int mMaxDuration;

	/**
	 * 录音开始时间
	 */
	private Date mTime;

	/**
	 * 消息处理器
	 */
	private Handler mHandler = null;

	/**
	 * Leaves sampling rate and maximum duration at 0; without a later setSamplingRate, onStarting
	 * receives a rate of 0.
	 */
	public AudioRecorder() {

	}

	public AudioRecorder(int samplingRate, int maxDuration) {
		// Rejects zero or negative rates; maxDuration is not checked, and 0 or below means no
		// limit both in stop and in the shown subclasses.
		if (samplingRate <= 0)
			throw new InvalidParameterException(
					"Invalid sample rate specified.");
		mSamplingRate = samplingRate;
		mMaxDuration = maxDuration;
	}

	public AudioRecorder(int samplingRate, int maxDuration, Handler handler) {
		if (samplingRate <= 0)
			throw new InvalidParameterException(
					"Invalid sample rate specified.");
		mSamplingRate = samplingRate;
		mMaxDuration = maxDuration;
		mHandler = handler;
	}

	/**
	 * 获取录音原始文件存放路径
	 * 
	 * @return
	 */
	public String getFilePath() {
		return mFilePath;
	}

	/**
	 * 设置录音原始文件存放路径
	 * 
	 * @param filePath
	 *            录音原始文件存放路径
	 */
	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	/**
	 * 获取录音采样率
	 * 
	 * @return
	 */
	public int getSamplingRate() {
		return mSamplingRate;
	}

	/**
	 * 设置录音采样率
	 * 
	 * @param samplingRate
	 */
	public void setSamplingRate(int samplingRate) {
		if (samplingRate <= 0)
			throw new InvalidParameterException(
					"Invalid sample rate specified.");
		mSamplingRate = samplingRate;
	}

	/**
	 * 获取录音最长时长（ms)
	 * 
	 * @return
	 */
	public int getMaxDuration() {
		return mMaxDuration;
	}

	/**
	 * 设置录音最长时长（ms)
	 * 
	 * @param maxDuration
	 */
	public void setMaxDuration(int maxDuration) {
		mMaxDuration = maxDuration;
	}

	/**
	 * 获取消息处理器
	 * 
	 * @return
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * 设置消息处理器
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 返回录音器状态
	 * 
	 * @return
	 */
	public synchronized MediaPlayerStatus getStatus() {
		return mStatus;
	}

	/**
	 * 获取文件的媒体类型
	 * 
	 * @return
	 */
	public abstract FileType getType();

	/**
	 * 开始录音，使用已设置的文件路径、采样率和最长时间（ms）
	 * 
	 * @return 是否成功
	 */
	public final synchronized boolean start() {
		// Calling start while already Started throws rather than restarting, so callers must stop
		// first.
		if (mStatus != MediaPlayerStatus.Initial
				&& mStatus != MediaPlayerStatus.Stoped) {
			throw new IllegalStateException(
					"AudioRecorder status is not MediaPlayerStatus.Initial or MediaPlayerStatus.Stoped.");
		}
		// On failure the status and the old mTime stay unchanged, so stop and getElapsedTime still
		// see a non-running recorder.
		boolean success = onStarting(mFilePath, mSamplingRate, mMaxDuration);
		if (success) {
			mStatus = MediaPlayerStatus.Started;
			// Taken after onStarting returns, so setup time inside the hook is not counted in the
			// duration.
			mTime = new Date();
		}
		return success;
	}

	/**
	 * 停止录音
	 * 
	 * @return 返回录音时间
	 */
	public final synchronized int stop() {
		// Stays 0 when the recorder was not running.
		int time = 0;
		if (mStatus != MediaPlayerStatus.Initial
				&& mStatus != MediaPlayerStatus.Stoped) {
			Date now = new Date();
			// Elapsed milliseconds truncated to int; e.g. a start at 1000 and a stop at 61500 give
			// 60500, which is then capped to 60000 when mMaxDuration is 60000.
			time = (int) (now.getTime() - mTime.getTime());
			// Duration is measured before onStopping, so time spent releasing the recorder is
			// excluded.
			onStopping();
			mStatus = MediaPlayerStatus.Stoped;
			if (mMaxDuration > 0)
				time = Math.min(mMaxDuration, time);
		}
		return time;
	}

	/**
	 * 获得声音音量等级（0~7）
	 * 
	 * @return 音量等级（0~7）
	 */
	public synchronized double getVolumeLevel() {
		double vol = 0;
		// Any status other than Started yields 0 without calling the subclass.
		if (mStatus == MediaPlayerStatus.Started)
			vol = calculateVolumeLevel();
		return vol;
	}

	/**
	 * 录音时长（ms）
	 * 
	 * @return
	 */
	public synchronized int getElapsedTime() {
		int time = 0;
		if (mStatus == MediaPlayerStatus.Started) {
			Date now = new Date();
			// Live duration in ms; unlike the value stop returns, it is not capped by
			// mMaxDuration.
			time = (int) (now.getTime() - mTime.getTime());
		}
		return time;
	}

	/**
	 * 根据具体录音文件类型，实现音量计算算法
	 * 
	 * @return 音量等级（0~7）
	 */
	protected abstract double calculateVolumeLevel();

	/**
	 * 内部虚方法：开始录音
	 * 
	 * @return 是否成功
	 */
	protected abstract boolean onStarting(String filePath, int samplingRate,
			int maxDuration);

	/**
	 * 内部虚方法：停止录音
	 */
	protected abstract void onStopping();
}
