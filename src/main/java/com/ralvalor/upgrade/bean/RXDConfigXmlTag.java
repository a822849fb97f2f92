/*
 * Tag names for the update configuration XML. A Root element holds version, date, comment and
 * update flag. A Files list holds File entries that give remote and local path, name, size,
 * action, state, downloaded size, a database-deletion flag, a check code and an id. UpdateInfo
 * uses five of these names as XStream aliases.
 */
package com.ralvalor.upgrade.bean;

public class RXDConfigXmlTag {

	// 配置文件标签值
	/**
	 * 根标签
	 */
	public static final String TAG_ROOT = "Root";

	/**
	 * 版本
	 */
	public static final String TAG_VERSION = "Version";

	/**
	 * 日期
	 */
	public static final String TAG_DATE = "Date";

	/**
	 * 信息
	 */
	public static final String TAG_COMMENT = "Comment";

	/**
	 * 更新标识
	 */
	public static final String TAG_UPDATE_TAG = "UpdateTag";

	/**
	 * 所有更新文件
	 */
	public static final String TAG_FILES = "Files";

	/**
	 * 单个文件信息
	 */
	public static final String TAG_FILE = "File";

	/**
	 * 远程路径
	 */
	public static final String TAG_REMOTE_PATH = "RPath";

	/**
	 * 本地路径
	 */
	public static final String TAG_LOCAL_PATH = "LPath";

	/**
	 * 文件名称
	 */
	public static final String TAG_FILE_NAME = "FName";

	/**
	 * 文件大小
	 */
	public static final String TAG_FILE_SIZE = "FSize";

	/**
	 * 处理类型
	 */
	public static final String TAG_ACTION = "Action";

	/**
	 * 文件状态
	 */
	public static final String TAG_STATE = "State";

	/**
	 * 当前已下载大小
	 */
	public static final String TAG_DOWNLOAD_SIZE = "CSize";

	/**
	 * 是否需要删除数据库
	 */
	public static final String TAG_DELETE_DB = "DeleteDb";

	/**
	 * 校验码
	 */
	public static final String TAG_CHECK_CODE = "CheckCode";

	/**
	 * 文件id
	 */
	public static final String TAG_FILE_ID = "Fileid";
}
