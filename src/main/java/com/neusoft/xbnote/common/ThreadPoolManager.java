package com.neusoft.xbnote.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One small fixed pool that runs the services' requests off the main thread.
 */
public class ThreadPoolManager {

	/**
	 * At most three requests run at once; more tasks wait in the pool's unbounded queue.
	 */
	private static final int POOL_SIZE = 3;
	private static ThreadPoolManager instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(POOL_SIZE);

	/**
	 * Synchronized so two first callers cannot create two pools.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * The task runs later on a pool thread; anything touching views must be posted back to the
	 * main thread.
	 */
	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
