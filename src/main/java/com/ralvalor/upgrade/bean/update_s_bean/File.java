/*
 * Mirrors one File element of the update document. It records where the file lies on the server,
 * its name here, its full size and check code, and how many bytes are already stored. Only the
 * resume fields change in code: setDownloadSize and setState update a record that is then written
 * back to update_s.xml.
 */
package com.ralvalor.upgrade.bean.update_s_bean;

import com.ralvalor.upgrade.bean.RXDConfigXmlTag;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 单个更新文件的信息
 */
@XStreamAlias(RXDConfigXmlTag.TAG_FILE)
public class File {

	@XStreamAlias(RXDConfigXmlTag.TAG_REMOTE_PATH)
	String remotePath;
	@XStreamAlias(RXDConfigXmlTag.TAG_LOCAL_PATH)
	String localPath;
	@XStreamAlias(RXDConfigXmlTag.TAG_FILE_NAME)
	String fileName;
	@XStreamAlias(RXDConfigXmlTag.TAG_FILE_SIZE)
	long fileSize;
	@XStreamAlias(RXDConfigXmlTag.TAG_ACTION)
	String action;
	@XStreamAlias(RXDConfigXmlTag.TAG_STATE)
	String state;
	@XStreamAlias(RXDConfigXmlTag.TAG_DOWNLOAD_SIZE)
	long downloadSize;
	@XStreamAlias(RXDConfigXmlTag.TAG_DELETE_DB)
	String deleteDb;
	@XStreamAlias(RXDConfigXmlTag.TAG_CHECK_CODE)
	String checkCode;
	@XStreamAlias(RXDConfigXmlTag.TAG_FILE_ID)
	String fileId;

	public String getRemotePath() {
		return remotePath;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public String getFileId() {
		return fileId;
	}
}
