/*
 * Builds the XML request texts for the upgrade server. The check request carries the ClientVersion
 * terminal fields, and the resume request names one file and its recorded download size. Both go
 * through build, which wraps tag and value pairs in the root element.
 */
package com.ralvalor.upgrade.bean;

import android.text.TextUtils;

import com.ralvalor.upgrade.bean.update_s_bean.File;

/**
 * 组装发送给升级服务器的请求报文
 */
public class RequestHead {

	/**
	 * 检查更新请求：终端信息
	 */
	public static String buildRequest(ClientVersion version) {
		// The pairs are sent in a fixed order, and a null field still goes out as an empty
		// element.
		return build(ClientVersionXmlTag.TAG_SERVER_VER_KEY, version.ver,
				ClientVersionXmlTag.TAG_SERVER_FACTORY_KEY, version.factory,
				ClientVersionXmlTag.TAG_SERVER_MOD_KEY, version.mod,
				ClientVersionXmlTag.TAG_SERVER_VERSION_KEY, version.version,
				ClientVersionXmlTag.TAG_SERVER_USERNAME_KEY, version.userName,
				ClientVersionXmlTag.TAG_SERVER_DATE_KEY, version.date,
				ClientVersionXmlTag.TAG_SERVER_SOFT_KEY, version.soft,
				ClientVersionXmlTag.TAG_SERVER_OS_KEY, version.os,
				ClientVersionXmlTag.TAG_SERVER_NOTE_KEY, version.note);
	}

	/**
	 * 断点续传请求：文件及已下载大小
	 */
	public static String buildBreakPointTransmition(File file) {
		return build(RXDConfigXmlTag.TAG_FILE_ID, file.getFileId(),
				RXDConfigXmlTag.TAG_REMOTE_PATH, file.getRemotePath(),
				RXDConfigXmlTag.TAG_FILE_NAME, file.getFileName(),
				RXDConfigXmlTag.TAG_DOWNLOAD_SIZE, String.valueOf(file.getDownloadSize()));
	}

	/**
	 * 以标签、值成对的参数组成 Root 元素
	 */
	private static String build(String... tagAndValues) {
		StringBuilder xml = new StringBuilder("<" + ClientVersionXmlTag.TAG_ROOT + ">");
		// Arguments alternate tag and value, so the count must be even, and an odd count reads
		// past the end and throws ArrayIndexOutOfBoundsException. For build("a", "1", "b", null)
		// the loop adds <a>1</a><b></b> inside the root element.
		for (int i = 0; i < tagAndValues.length; i += 2) {
			// Values are escaped, so "x<y" becomes "x&lt;y" and cannot break the XML; tags are
			// used unescaped.
			String value = tagAndValues[i + 1] == null ? "" : TextUtils.htmlEncode(tagAndValues[i + 1]);
			xml.append('<').append(tagAndValues[i]).append('>').append(value)
					.append("</").append(tagAndValues[i]).append('>');
		}
		return xml.append("</" + ClientVersionXmlTag.TAG_ROOT + ">").toString();
	}
}
