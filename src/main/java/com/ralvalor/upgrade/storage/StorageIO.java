/*
 * Gathers the upgrade module's file work in one place. Through getFile, every file lives in the
 * app's files folder. ClientVersion.xml holds the terminal settings, update_s.xml the current
 * update document, and update_temp.xml one received by a later check. It also appends raw bytes to
 * any path, parses the server's confirm code and builds the XStream the storage classes share.
 */
package com.ralvalor.upgrade.storage;

import android.content.Context;

import com.ralvalor.upgrade.bean.ClientVersion;
import com.ralvalor.upgrade.bean.RXDConfig;
import com.ralvalor.upgrade.exception.UpdateModuleException;
import com.ralvalor.upgrade.util.AppUtil;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 升级模块的文件读写入口
 */
public class StorageIO {

	public static final String CLIENT_VERSION_XML = "ClientVersion.xml";
	public static final String UPDATE_S_XML = "update_s.xml";
	public static final String UPDATE_TEMP_XML = "update_temp.xml";

	/**
	 * 解析升级确认信息，无法解析时返回-1
	 */
	public static int parseConfirmInfo(byte[] confirmInfo) {
		try {
			// The bytes are decoded with the platform charset and trimmed, so " 4\n" gives 4. Any
			// other text that is not an integer, including empty text, gives -1.
			return Integer.parseInt(new String(confirmInfo).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static ClientVersion readClientVersion(Context context) throws UpdateModuleException {
		return new ClientVersionStorage(context).read(context);
	}

	/**
	 * 读取 update_temp.xml，不存在时读取 update_s.xml
	 */
	public static RXDConfig readRxdConfig(Context context) throws UpdateModuleException {
		return new RXDStorage().read(context);
	}

	public static boolean deleteUpdateTemp(Context context) {
		// Also gives false when the file was not there.
		return getFile(context, UPDATE_TEMP_XML).delete();
	}

	public static boolean deleteUpdateS(Context context) {
		return getFile(context, UPDATE_S_XML).delete();
	}

	public static boolean isUpdateSExist(Context context) {
		return getFile(context, UPDATE_S_XML).exists();
	}

	public static void writeUpdateTemp(Context context, byte[] data) throws UpdateModuleException {
		// Replaces any earlier content and writes the whole array.
		write(getFile(context, UPDATE_TEMP_XML).getPath(), data, data.length, false);
	}

	public static void writeUpdateS(Context context, byte[] data) throws UpdateModuleException {
		write(getFile(context, UPDATE_S_XML).getPath(), data, data.length, false);
	}

	public static void rewriteUpdateS(Context context, RXDConfig config) throws UpdateModuleException {
		RXDStorage.writeDefaultXml(context, config);
	}

	public static void writeFileAppend(String path, byte[] data, int length) throws UpdateModuleException {
		write(path, data, length, true);
	}

	private static void write(String path, byte[] data, int length, boolean append) throws UpdateModuleException {
		// With append false the file is truncated first; with true the bytes go after its current
		// end.
		try (FileOutputStream os = new FileOutputStream(path, append)) {
			// Only the first length bytes are written, so a reused read buffer can be passed
			// together with the count read into it.
			os.write(data, 0, length);
		} catch (IOException e) {
			throw new UpdateModuleException(e);
		}
	}

	static File getFile(Context context, String name) {
		return new File(AppUtil.getAppAbsolutePath(context), name);
	}

	/**
	 * 读写升级模块 xml 的 XStream，只允许本模块的 bean
	 */
	static XStream newXStream(Class<?> type) {
		XStream xStream = new XStream();
		// processAnnotations reads the XStreamAlias annotations of type and of the classes its
		// fields use, so the short tag names map onto the beans.
		xStream.processAnnotations(type);
		// The "**" pattern covers the bean package and its subpackages, so update_s_bean.File and
		// Files are allowed. XML that names any other class is refused when read.
		xStream.allowTypesByWildcard(new String[]{"com.ralvalor.upgrade.bean.**"});
		return xStream;
	}
}
