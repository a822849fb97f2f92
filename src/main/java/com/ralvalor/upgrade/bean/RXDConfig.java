/*
 * Root of the update document the server returns; its UpdateTag decides whether the upgrade is
 * forced.
 */
package com.ralvalor.upgrade.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 服务器返回的升级信息，对应 update_s.xml 和 update_temp.xml
 */
@XStreamAlias(RXDConfigXmlTag.TAG_ROOT)
public class RXDConfig {

	/**
	 * 强制升级时 UpdateTag 的值
	 */
	public static final String FORCE_UPDATE = "1";

	@XStreamAlias("Update")
	UpdateInfo update;

	public UpdateInfo getUpdate() {
		return update;
	}

	public boolean isForceUpdate() {
		// Only the exact text "1" forces; "0", a missing tag or any other value lets the user
		// decline.
		return FORCE_UPDATE.equals(update.getUpdateTag());
	}
}
