/*
 * Starting points for the system upgrade check. Each method builds a new VersionCheckTask and runs
 * it at once. One passes only the context; the other also passes a callback that supplies the
 * caller's own ClientVersion bean.
 */
package com.ralvalor.upgrade;

import android.content.Context;

import com.ralvalor.upgrade.task.VersionCheckTask;

/**
 * 系统升级类
 * 
 */
public class XDJAUpdate {

	/**
	 * 启动系统升级功能
	 */
	public static void start(Context context) {
		VersionCheckTask checkTask = new VersionCheckTask(context);
		checkTask.execute();
	}

	/**
	 * 定制服务器参数
	 * 
	 * @param context
	 * @param callback
	 *            服务器UI接口，用来定制服务器参数
	 * 
	 * @see UpgradeSettingCallback
	 * @see VersionCheckTask
	 */
	public static void useDefinedUpgrade(Context context, UpgradeSettingCallback callback) {
		VersionCheckTask checkTask = new VersionCheckTask(context, callback);
		checkTask.execute();
	}
}
