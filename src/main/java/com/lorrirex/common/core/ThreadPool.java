/*
 * Runs submitted tasks on one shared cached thread pool, which reuses idle threads and creates new
 * ones when all of them are busy.
 */
package com.lorrirex.common.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用共用的后台线程池。
 */
public final class ThreadPool
{
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private ThreadPool()
	{
	}

	/**
	 * 在后台线程中执行指定任务。
	 * @param work 任务
	 */
	public static void queueWork(Runnable work)
	{
		EXECUTOR.execute(work);
	}
}
