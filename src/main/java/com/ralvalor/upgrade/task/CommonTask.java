/*
 * Base for the module's AsyncTasks. It keeps the given context and builds a ProgressDialogWrapper
 * from it at construction, and each subclass must supply a task name.
 */
package com.ralvalor.upgrade.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvalor.upgrade.ui.ProgressDialogWrapper;

/**
 * 异步任务基类
 *
 * @param <Params> 参数
 * @param <Progress> 进度
 * @param <Result> 结果
 *
 */
public abstract class CommonTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	public Context context;

	public static int TASK_IS_RUNNING = -90;
	
	ProgressDialogWrapper progress;

	/**
	 * The context is stored as given, with no null check here, and the same object is handed to
	 * the progress wrapper.
	 */
	public CommonTask(Context context) {
		super();
		this.context = context;
		
		progress = new ProgressDialogWrapper(context);
			
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public abstract String getTaskName();
	
}
