/*
 * Holds the terminal's upgrade settings as XStream maps them from ClientVersion.xml. The server
 * address and port are used to connect. The other fields are package-private with no getters, and
 * RequestHead reads them directly to build the check request. Only ip and port can be changed in
 * code, as the tests do for caller-supplied settings.
 */
package com.ralvalor.upgrade.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 升级配置：服务器地址、端口及终端信息，对应 ClientVersion.xml
 */
@XStreamAlias(ClientVersionXmlTag.TAG_UPDATE_CONFIG)
public class ClientVersion {

	/**
	 * Socket读取超时时间，单位毫秒
	 */
	public static final int TIME_OUT = 30000;

	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_IP_KEY)
	String ip;
	/**
	 * Kept as text as read, so an empty element gives an empty string rather than a number.
	 */
	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_PORT_KEY)
	String port;
	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_VER_KEY)
	String ver;
	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_FACTORY_KEY)
	String factory;
	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_MOD_KEY)
	String mod;
	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_VERSION_KEY)
	String version;
	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_USERNAME_KEY)
	String userName;
	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_DATE_KEY)
	String date;
	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_SOFT_KEY)
	String soft;
	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_OS_KEY)
	String os;
	@XStreamAlias(ClientVersionXmlTag.TAG_SERVER_NOTE_KEY)
	String note;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * Always the fixed TIME_OUT; being static, that value is never read from or written to the
	 * XML.
	 */
	public int getTimeOut() {
		return TIME_OUT;
	}
}
