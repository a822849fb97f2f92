/*
 * Answers two network questions for the upgrade module: the address a host name resolves to, and
 * whether the active connection is Wi-Fi.
 */
package com.ralvalor.upgrade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 网络工具
 */
public class NetWorkUtil {

	/**
	 * 域名解析出的IP地址，无法解析时返回null
	 */
	public static String getHostAddress(String host) {
		try {
			// An IP literal is returned as is without a lookup, while a name is resolved to its
			// first address.
			return InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	/**
	 * 当前网络是否是wifi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, and that counts as not Wi-Fi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
