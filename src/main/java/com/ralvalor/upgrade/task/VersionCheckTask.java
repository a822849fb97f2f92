package com.ralvalor.upgrade.task;

import android.content.Context;

import com.ralvalor.upgrade.UpdateLog;
import com.ralvalor.upgrade.UpgradeSettingCallback;
import com.ralvalor.upgrade.bean.ClientVersion;
import com.ralvalor.upgrade.bean.RXDConfig;
import com.ralvalor.upgrade.exception.UpdateModuleException;
import com.ralvalor.upgrade.storage.StorageIO;
import com.ralvalor.upgrade.ui.AlertDialogWrapper;
import com.ralvalor.upgrade.util.AppUtil;
import com.ralvalor.upgrade.util.TaskManager;
import com.ralvalor.upgrade.util.UpdateConfigConst;
import com.ralvalor.upgrade.util.UpdateToast;

/**
 * 检查更新任务类
 */
public class VersionCheckTask extends CommonTask<String, Integer, Integer> {
    public static final String TAG = VersionCheckTask.class.getName();

    UpgradeSettingCallback settingCallback;

    /**
     * 判断该服务是否已经在运行中
     */
    boolean alreadyRunning;

    /**
     * Claims the shared check flag only when no other check holds it. An instance that finds it
     * already set records alreadyRunning, reports TASK_IS_RUNNING from onPreExecute and is
     * cancelled there. The claiming check releases the flag in onPostExecute.
     */
    public VersionCheckTask(Context context) {
        super(context);
        progress.setIsShowLoading(true);
        alreadyRunning = TaskManager.isCheckRunning();
        UpdateLog.d(TAG, "alreadyRunning:" + alreadyRunning);

        if (!alreadyRunning) {
            TaskManager.setCheckRunning(true);
        }
    }

    /**
     * 创建版本检查任务类
     *
     * @param context  上下文环境
     * @param callback 缺省的IP地址和port端口
     */
    public VersionCheckTask(Context context, UpgradeSettingCallback callback) {
        // Delegating keeps the running-flag check to exactly once per instance, whichever
        // constructor is used.
        this(context);
        settingCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A duplicate check goes straight to the TASK_IS_RUNNING branch of onPostExecute, which
        // dismisses the loading view and returns with no dialog or toast. Cancelling it here keeps
        // doInBackground from running, so it ends without checking.
        if (alreadyRunning) {
            onPostExecute(TASK_IS_RUNNING);
            cancel(false);
            return;
        }
        progress.showLoading();
    }

    @Override
    public String getTaskName() {
        return VersionCheckTask.class.getName();
    }

    @Override
    protected Integer doInBackground(String... strings) {
        boolean isAlreadyRead = false;
        SocketService socketService = null;
        try {
            UpdateLog.d(TAG, "读取ip和端口号");

            ClientVersion clientVersion = null;
            // 从callback或者配置文件中获取服务器地址和端口号
            if (settingCallback != null) {
                // 已经设置
                clientVersion = settingCallback.getDefineBean();
            } else { // 从配置文件读取
                clientVersion = StorageIO.readClientVersion(context);
            }
            // 配置信息
            if (clientVersion != null) {
                UpdateLog.d(TAG, "当前配置信息", clientVersion.toString());
            } else {
                UpdateLog.d(TAG, "配置为空", String.valueOf(clientVersion == null));
            }

            // 获取版本号
            UpdateLog.d(TAG, "读取已安装的包的版本号");
            String versionName = AppUtil.getCurrentVersion(context);
            UpdateLog.d(TAG, "版本号为空" + String.valueOf(versionName == null)
                    , "当前版本号：", versionName);

            // 核心服务
            UpdateLog.d(TAG, "启动Socket连接");
            // A callback always takes precedence over the stored file. clientVersion may still be
            // null here, and it is passed on unchecked.
            socketService = new ClientVersionSocket(clientVersion);
            SocketService.SocketResult socketResult = socketService.executeSocket();
            int errorCode = socketResult.getResultCode();
            // Only CODE_DEFAULT_SUCCESS (-100) stores the response. Every other code is returned
            // unchanged for onPostExecute to turn into a message.
            if (errorCode == UpdateConfigConst.CODE_DEFAULT_SUCCESS) {
                // 删除临时文件
                UpdateLog.d(TAG, "删除update_temp.xml");
                // The temp file is removed first so that a leftover from an earlier check never
                // sits beside the new data.
                boolean delResult = StorageIO.deleteUpdateTemp(context);
                UpdateLog.d(TAG, "删除结果：" + delResult);
                // 下载socket读取到的xml信息
                UpdateLog.d(TAG, "update_s.xml是否存在");
                // The first response lands in update_s.xml. Once that file exists, later responses
                // go to update_temp.xml and update_s.xml is left untouched.
                if (StorageIO.isUpdateSExist(context)) {
                    UpdateLog.d(TAG, "存在，socket数据写入update_temp.xml");
                    StorageIO.writeUpdateTemp(context, socketResult.getResultBytes());
                } else {
                    UpdateLog.d(TAG, "不存在,Socket数据写入update_s.xml");
                    StorageIO.writeUpdateS(context, socketResult.getResultBytes());
                }
                UpdateLog.d(TAG, "写入文件正常");
                isAlreadyRead = true;
            }
            return errorCode;
        } catch (UpdateModuleException e) {
            isAlreadyRead = false;
            return UpdateConfigConst.CODE_UNKNOWN;
        } finally {
            // This runs on success, on an error code and on an exception alike, so the socket is
            // closed on every path.
            if (socketService != null) {
                socketService.close();
            }
            UpdateLog.d(TAG, "是否写入数据异常：" + isAlreadyRead);
        }
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        super.onPostExecute(errorCode);
        progress.dismiss();

        // This test must stay first so that a duplicate check neither toasts nor opens a dialog.
        if (errorCode == TASK_IS_RUNNING) {
            UpdateLog.d("alreadyRunning", "检测任务正在进行中");
            return;
        }
        // Only the check that claimed the flag gets here, and it releases it for the next check.
        TaskManager.setCheckRunning(false);

        UpdateLog.d(TAG, "执行结果" + errorCode);

        try {
            if (errorCode == UpdateConfigConst.CODE_DEFAULT_SUCCESS) {
                // 正常执行流程
                UpdateLog.d(TAG, "读取本地获取到的升级文件update_s.xml 或update_temp.xml");
                // 获取到XML数据
                RXDConfig rxdConfig = StorageIO.readRxdConfig(context);
                UpdateLog.d(TAG, "读取到的配置信息", rxdConfig.toString());
                // 判断是否需要升级
                UpdateLog.d("alreadyRunning", "弹出对话框");

                AlertDialogWrapper alertDialogWrapper =
                        new AlertDialogWrapper(context, true);
                if (settingCallback != null) {
                    alertDialogWrapper.showDialog(rxdConfig, settingCallback.getDefineBean());
                } else {
                    alertDialogWrapper.showDialog(rxdConfig);
                }

            } else {
                // 产生异常
                UpdateLog.d(TAG, "socket流程异常");
                UpdateToast.show(context,
                        UpdateConfigConst.ConfigWrapper.getErrorDescription(errorCode));
            }
        } catch (UpdateModuleException me) {
            // A failure while reading the config or building the dialog is printed and toasted
            // as an unknown error.
            me.printStackTrace();
            UpdateToast.show(context,
                    UpdateConfigConst.ConfigWrapper.getErrorDescription(UpdateConfigConst.CODE_UNKNOWN));
        }
    }
}
