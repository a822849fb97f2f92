/*
 * Loads the terminal settings from ClientVersion.xml in the app's files folder, seeding that file
 * from the copy packaged in assets the first time. It also serializes a ClientVersion to a
 * caller's stream. A file already present is used as it stands, which is how the tests put their
 * own settings in place. XStream failures come back as the module's own exceptions.
 */
package com.ralvalor.upgrade.storage;

import android.content.Context;

import com.ralvalor.upgrade.bean.ClientVersion;
import com.ralvalor.upgrade.exception.CopyFileException;
import com.ralvalor.upgrade.exception.ReadClientVersionException;
import com.ralvalor.upgrade.exception.UpdateModuleException;
import com.ralvalor.upgrade.exception.WriteClientVersionException;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读写应用目录下的 ClientVersion.xml，文件不存在时从 assets 拷贝
 */
public class ClientVersionStorage implements IStorage<ClientVersion> {

	/**
	 * Built once and shared, since XStream is costly to set up.
	 */
	private static final XStream X_STREAM = StorageIO.newXStream(ClientVersion.class);

	Context context;

	public ClientVersionStorage(Context context) {
		this.context = context;
	}

	@Override
	public ClientVersion read(Context context) throws UpdateModuleException {
		File file = StorageIO.getFile(context, StorageIO.CLIENT_VERSION_XML);
		// The asset is copied only when the file is missing, so later changes to the stored file
		// are kept across reads.
		if (!file.exists()) {
			copyFromAssets(context, file);
		}
		try {
			// XML that does not parse, or that names a class outside the upgrade beans, ends in
			// ReadClientVersionException.
			return (ClientVersion) X_STREAM.fromXML(file);
		} catch (XStreamException e) {
			throw new ReadClientVersionException();
		}
	}

	@Override
	public boolean write(Context context, ClientVersion data, OutputStream os) throws UpdateModuleException {
		try {
			// The stream is left open, because the caller owns it and closes it.
			X_STREAM.toXML(data, os);
			return true;
		} catch (XStreamException e) {
			throw new WriteClientVersionException();
		}
	}

	private void copyFromAssets(Context context, File file) throws CopyFileException {
		// Both streams are closed by try-with-resources, also when the copy fails.
		try (InputStream is = context.getAssets().open(StorageIO.CLIENT_VERSION_XML);
			 OutputStream os = new FileOutputStream(file)) {
			byte[] buffer = new byte[1024];
			int length;
			// read gives -1 at the end of the stream. A shorter count is written with its real
			// length, so the last partial buffer adds no stale bytes.
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (IOException e) {
			throw new CopyFileException();
		}
	}
}
