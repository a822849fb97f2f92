/*
 * Reads and writes the server's update document. Reading prefers update_temp.xml, the copy kept
 * from a later check, and falls back to update_s.xml. Writing always goes to update_s.xml through
 * writeDefaultXml. Both share one XStream that accepts only the upgrade beans.
 */
package com.ralvalor.upgrade.storage;

import android.content.Context;

import com.ralvalor.upgrade.bean.RXDConfig;
import com.ralvalor.upgrade.exception.ReadRxdConfigException;
import com.ralvalor.upgrade.exception.UpdateModuleException;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 读写升级信息 update_s.xml 和 update_temp.xml
 */
public class RXDStorage implements IStorage<RXDConfig> {

	/**
	 * Built once: DownloadApkTask rewrites update_s.xml after every chunk it reads.
	 */
	private static final XStream X_STREAM = StorageIO.newXStream(RXDConfig.class);

	/**
	 * 读取 update_temp.xml，不存在时读取 update_s.xml
	 */
	@Override
	public RXDConfig read(Context context) throws UpdateModuleException {
		File file = StorageIO.getFile(context, StorageIO.UPDATE_TEMP_XML);
		if (!file.exists()) {
			file = StorageIO.getFile(context, StorageIO.UPDATE_S_XML);
		}
		try {
			return (RXDConfig) X_STREAM.fromXML(file);
		} catch (XStreamException e) {
			// A parse failure is reported as ReadRxdConfigException, whereas write wraps its
			// XStreamException in a plain UpdateModuleException.
			throw new ReadRxdConfigException();
		}
	}

	@Override
	public boolean write(Context context, RXDConfig data, OutputStream os) throws UpdateModuleException {
		try {
			// The stream is not closed here; writeDefaultXml closes it.
			X_STREAM.toXML(data, os);
			return true;
		} catch (XStreamException e) {
			throw new UpdateModuleException(e);
		}
	}

	/**
	 * 将升级信息写入 update_s.xml
	 */
	public static boolean writeDefaultXml(Context context, RXDConfig config) throws UpdateModuleException {
		// The file is truncated and fully rewritten on each call, and try-with-resources closes
		// the stream even when write throws.
		try (OutputStream os = new FileOutputStream(StorageIO.getFile(context, StorageIO.UPDATE_S_XML))) {
			return new RXDStorage().write(context, config, os);
		} catch (IOException e) {
			// Only opening or closing the file gives IOException here, because XStream failures
			// come out of write already wrapped.
			throw new UpdateModuleException(e);
		}
	}
}
