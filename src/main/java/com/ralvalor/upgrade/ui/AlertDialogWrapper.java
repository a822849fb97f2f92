/*
 * Shows the upgrade offer built from the server's update document and starts the download when the
 * user accepts. It also shows the download failure notice. A forced update leaves the user no way
 * to close the offer except accepting it.
 */
package com.ralvalor.upgrade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralvalor.upgrade.R;
import com.ralvalor.upgrade.bean.ClientVersion;
import com.ralvalor.upgrade.bean.RXDConfig;
import com.ralvalor.upgrade.task.DownloadApkTask;

/**
 * 封装升级对话框
 */
public class AlertDialogWrapper {

	Context context;

	/**
	 * 为true时才显示对话框
	 */
	boolean isShowDialog;

	public AlertDialogWrapper(Context context, boolean isShowDialog) {
		this.context = context;
		this.isShowDialog = isShowDialog;
	}

	public void showDialog(RXDConfig config) {
		showDialog(config, null);
	}

	/**
	 * 显示新版本及说明，确定后开始下载；强制升级时不能拒绝
	 *
	 * @param clientVersion 调用方定制的服务器参数，为null时读取 ClientVersion.xml
	 */
	public void showDialog(final RXDConfig config, final ClientVersion clientVersion) {
		// With isShowDialog false nothing is shown, so no download starts from here.
		if (!isShowDialog) {
			return;
		}
		boolean force = config.isForceUpdate();
		// The title formats the update's Version into new_version, for example "发现新版本 2.0" in the
		// tests, and the message is the update's Comment.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.new_version, config.getUpdate().getVersion()))
				.setMessage(config.getUpdate().getComment())
				.setCancelable(!force)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A new task is built on each click, and the caller's settings are passed
						// on only when they were given.
						DownloadApkTask task = clientVersion == null ? new DownloadApkTask(context, config)
								: new DownloadApkTask(context, config, clientVersion);
						task.execute();
					}
				});
		if (!force) {
			// A null listener still dismisses the dialog, so "later" just closes it.
			builder.setNegativeButton(R.string.update_later, null);
		}
		builder.show();
	}

	/**
	 * 下载失败提示
	 */
	public static void downloadFailureDialog(Context context) {
		// This is static and not gated by isShowDialog, so it shows whenever it is called.
		new AlertDialog.Builder(context)
				.setMessage(R.string.download_failure)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
