/*
 * A singleton, created when the class loads, that holds one fixed pool with twice as many threads
 * as there are processors. addTask queues a Runnable and prints the pool size on every call. Tasks
 * beyond that many threads wait in the pool's queue.
 */
package com.quavorio.jblmusicflow.common.music.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager
{
	private static final ThreadPoolManager manager = new ThreadPoolManager();
	//核心线程数量,即cpu中的cpu数
	private int num = Runtime.getRuntime().availableProcessors();
	//线程池
	private ExecutorService service = Executors.newFixedThreadPool(num * 2);

	private ThreadPoolManager()
	{

	}

	public static ThreadPoolManager getInstance()
	{
		return manager;
	}

	public void addTask(Runnable runnable)
	{
		System.out.println("线程池线程数=" + num * 2);
		service.execute(runnable);
	}
}
