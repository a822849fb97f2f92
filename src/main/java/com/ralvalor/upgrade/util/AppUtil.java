/*
 * Reads the installed version name and the app's private files folder, where the upgrade module
 * keeps all its files.
 */
package com.ralvalor.upgrade.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {

	/**
	 * 已安装应用的版本名称，取不到时返回null
	 */
	public static String getCurrentVersion(Context context) {
		try {
			// versionName itself may be null when the manifest sets none.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 应用的文件目录
	 */
	public static String getAppAbsolutePath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}
