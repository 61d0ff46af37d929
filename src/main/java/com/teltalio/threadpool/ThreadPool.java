package com.teltalio.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one pool of worker threads that CustomerAsyncTask.commit queues on.
 */
public class ThreadPool {
	private static final int THREAD_COUNT = 5;
	private static ThreadPool instance;

	// Daemon threads, so that queued work does not keep the process alive.
	private ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ThreadPool");
			t.setDaemon(true);
			return t;
		}
	});

	private ThreadPool() {
	}

	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	public void addTask(Task task) {
		if (task == null) {
			return;
		}
		if (task.needExecuteImmediate()) {
			new Thread(task).start();
		} else {
			mExecutor.execute(task);
		}
	}
}
