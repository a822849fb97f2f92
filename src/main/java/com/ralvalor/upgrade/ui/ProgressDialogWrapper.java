/*
 * Wraps one non-cancelable ProgressDialog, used either as a spinner or as a 0 to 100 bar. Showing
 * is gated by isShowLoading, which stays false after the one-argument constructor until it is set.
 * setProgress and dismiss act on the dialog either way.
 */
package com.ralvalor.upgrade.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.ralvalor.upgrade.R;

/**
 * 封装进度对话框：加载中或下载进度
 */
public class ProgressDialogWrapper {

	ProgressDialog dialog;

	/**
	 * 为true时才显示对话框
	 */
	boolean isShowLoading;

	public ProgressDialogWrapper(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
	}

	public ProgressDialogWrapper(Context context, boolean isShowLoading) {
		this(context);
		setIsShowLoading(isShowLoading);
	}

	public void setIsShowLoading(boolean isShowLoading) {
		this.isShowLoading = isShowLoading;
	}

	/**
	 * 显示加载中
	 */
	public void showLoading() {
		show(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * 显示0到100的下载进度
	 */
	public void showDownloading() {
		dialog.setMessage(dialog.getContext().getString(R.string.downloading));
		// The max is 100, so setProgress takes a percentage; the tests find this dialog by that
		// max.
		dialog.setMax(100);
		show(ProgressDialog.STYLE_HORIZONTAL);
	}

	private void show(int style) {
		if (isShowLoading) {
			dialog.setProgressStyle(style);
			dialog.show();
		}
	}

	public void setProgress(int progress) {
		dialog.setProgress(progress);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
