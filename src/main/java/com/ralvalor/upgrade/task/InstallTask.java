/*
 * Hands each downloaded file of an update to the system installer. The background step does no
 * work and always reports success. Afterwards, on the main thread, one ACTION_VIEW intent with the
 * APK MIME type is started for every File in the update. Each intent points at the file of that
 * name in the app's files folder.
 */
package com.ralvalor.upgrade.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvalor.upgrade.UpdateLog;
import com.ralvalor.upgrade.bean.RXDConfig;
import com.ralvalor.upgrade.bean.update_s_bean.File;
import com.ralvalor.upgrade.util.AppUtil;
import com.ralvalor.upgrade.util.UpdateConfigConst;

/**
 * 安装任务：将下载好的文件交给系统安装程序
 */
public class InstallTask extends CommonTask<String, Integer, Integer> {
    public static final String TAG = InstallTask.class.getName();

    RXDConfig config;

    public InstallTask(Context context, RXDConfig config) {
        super(context);
        this.config = config;
    }

    @Override
    public String getTaskName() {
        return InstallTask.class.getName();
    }

    @Override
    protected Integer doInBackground(String... params) {
        return UpdateConfigConst.SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The path is built from fileName in the files folder; localPath is not used.
        for (File file : config.getUpdate().getFiles().getFiles()) {
            java.io.File apk = new java.io.File(AppUtil.getAppAbsolutePath(context), file.getFileName());
            UpdateLog.d(TAG, "安装", apk.getPath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // The context need not be an Activity, and starting an activity from another context
            // without this flag can throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
