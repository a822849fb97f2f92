/*
 * String constants naming XML tags and keys for client version data. They cover an update_config
 * block with server address and port, version identification fields and user name, and a Root
 * element with date, software, OS and note entries.
 */
package com.ralvalor.upgrade.bean;

public class ClientVersionXmlTag {
	public static final String TAG_UPDATE_CONFIG = "update_config";
	public static final String TAG_SERVER_IP_KEY = "ServerIP";
	public static final String TAG_SERVER_PORT_KEY = "ServerPort";

	public static final String TAG_SERVER_VER_KEY = "Ver";
	public static final String TAG_SERVER_FACTORY_KEY = "Factory";
	public static final String TAG_SERVER_MOD_KEY = "Mod";
	public static final String TAG_SERVER_VERSION_KEY = "Version";
	public static final String TAG_SERVER_USERNAME_KEY = "UserName";

	// 根标签
	public static final String TAG_ROOT = "Root";
	/**
	 * These four keys sit after the Root tag, apart from the server-side keys above.
	 */
	public static final String TAG_SERVER_DATE_KEY = "Date";
	public static final String TAG_SERVER_SOFT_KEY = "Soft";
	public static final String TAG_SERVER_OS_KEY = "OS";
	public static final String TAG_SERVER_NOTE_KEY = "Note";
}
