/*
 * Runs submitted tasks on one shared pool of three threads, created with the class. At most three
 * run at once; the rest wait in the pool's queue.
 */
package com.lansaren.android.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求的后台线程池
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance = new ThreadPoolManager();
	private ExecutorService service = Executors.newFixedThreadPool(3);

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable task) {
		service.execute(task);
	}
}
