/*
 * Base AsyncTask for the update tasks: the constructor stores the context and the TaskManager
 * singleton, then calls the subclass's template() hook. Because template() runs inside this
 * constructor, subclass field initializers and constructor bodies have not yet run when it
 * executes. getTaskId returns the shared static TASK_ID.
 */
package com.ralvalor.upgrade.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvalor.upgrade.exception.ContextNullException;
import com.ralvalor.upgrade.exception.UpdateModuleException;
import com.ralvalor.upgrade.util.TaskManager;

public abstract class UpdateModuleTask<Params,Progress,Result> extends AsyncTask<Params, Progress, Result> {
    /*任务ID，将不同类型Task做一定程度区分，防止任务重复启动
    * 如XML解析和下载Apk的ID就应该区分开*/
    public static String TASK_ID = UpdateModuleTask.class.getName();
    /**
     * 标识Task名称
     */
    public static String TAG=TASK_ID;
    TaskManager taskManager;
    Context context;
    public UpdateModuleTask(Context context) throws UpdateModuleException {
        super();
        //检测当前控件Context是否非法判断
        taskManager = TaskManager.getInstance();
        this.context=context;
        template();
    }
    public abstract void template() throws ContextNullException;
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
    }
    public String getTaskId(){
        return TASK_ID;
    }
}
