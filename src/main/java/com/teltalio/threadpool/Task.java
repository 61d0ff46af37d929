package com.teltalio.threadpool;

import com.teltalio.util.LogUtil;

/**
 * Work for the ThreadPool. run() does taskCore() and queues the tasks it returns as follow-ups;
 * a task that needs to run at once gets a thread of its own instead of a place in the queue.
 */
public abstract class Task implements Runnable {

	@Override
	public void run() {
		try {
			Task[] next = taskCore();
			if (next != null) {
				for (Task t : next) {
					ThreadPool.getInstance().addTask(t);
				}
			}
		} catch (Exception e) {
			LogUtil.log("Task", info() + ": " + e);
		}
	}

	/**
	 * What the task does, for the log.
	 */
	public abstract String info();

	protected abstract boolean needExecuteImmediate();

	public abstract Task[] taskCore() throws Exception;
}
