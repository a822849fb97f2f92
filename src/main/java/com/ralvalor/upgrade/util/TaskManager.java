/*
 * Tracks tasks by name so that a second task of the same name is refused while the first runs. It
 * keeps a separate flag for the update check.
 */
package com.ralvalor.upgrade.util;

import android.os.AsyncTask;

import com.ralvalor.upgrade.task.CommonTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录运行中的任务，防止任务重复启动
 */
public class TaskManager {

	private static final TaskManager INSTANCE = new TaskManager();

	/**
	 * 检查更新任务是否在运行，同一时间只允许一个
	 */
	private static volatile boolean checkRunning;

	/**
	 * Guarded by the synchronized isTaskRunning; entries are replaced, never removed.
	 */
	private final Map<String, CommonTask> runningTasks = new HashMap<>();

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	public static boolean isCheckRunning() {
		return checkRunning;
	}

	public static void setCheckRunning(boolean running) {
		checkRunning = running;
	}

	/**
	 * 同名的另一个任务仍在运行时返回true；否则记录当前任务
	 */
	public synchronized boolean isTaskRunning(CommonTask task) {
		CommonTask running = runningTasks.get(task.getTaskName());
		// The same task asking again does not block, and neither does a finished earlier one; the
		// new task then replaces the entry.
		if (running != null && running != task && running.getStatus() != AsyncTask.Status.FINISHED) {
			return true;
		}
		runningTasks.put(task.getTaskName(), task);
		return false;
	}
}
