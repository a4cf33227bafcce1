/*
 * Keeps one ExecutorService per name in a singleton map, so tasks submitted under the same name
 * share a pool; both methods are synchronized because they read and replace entries in that map.
 */
package com.talmevan.medicineforum.system;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理：按名字保存线程池，同名任务在同一个线程池中执行
 */
public class ThreadManager {

	private static ThreadManager threadManager;
	/**
	 * 名字对应的线程池
	 */
	private Map<String, ExecutorService> executorServices = new HashMap<String, ExecutorService>();

	private ThreadManager() {
	}

	public static synchronized ThreadManager getThreadManager() {
		if (threadManager == null) {
			threadManager = new ThreadManager();
		}
		return threadManager;
	}

	/**
	 * 创建名为name、有threads个线程的线程池；同名的原线程池关闭，其中已提交的任务照常执行完，
	 * 新任务不必排在它们之后（如再次打开的界面不必等上一个界面的倒计时结束）
	 * 
	 * @param name
	 * @param threads
	 */
	public synchronized void initES(String name, int threads) {
		// put returns the pool previously stored under the name, if any, and that pool is then
		// shut down.
		ExecutorService executorService = executorServices.put(name, Executors.newFixedThreadPool(threads));
		if (executorService != null) {
			executorService.shutdown();
		}
	}

	/**
	 * 在名为name的线程池中执行任务；该名字还没有线程池时先建一个单线程的
	 * 
	 * @param name
	 * @param runnable
	 */
	public synchronized void submitRunnable(String name, Runnable runnable) {
		// A name first seen here gets a single-thread pool, so its tasks run one at a time in
		// submission order.
		if (!executorServices.containsKey(name)) {
			initES(name, 1);
		}
		executorServices.get(name).submit(runnable);
	}
}
